// Stand-in for Forge's FMLJavaModLoadingContext: loads a mod's config file from the game folder's config/.
package net.minecraftforge.fml.javafmlmod;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class FMLJavaModLoadingContext {
    private final Path gameDir;

    public FMLJavaModLoadingContext(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * Reads config/fileName, or creates it; values that are missing or fail their check are set
     * to their defaults and the file is written back.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        Path file = gameDir.resolve("config").resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build();
        config.load();
        if (spec.setConfig(config)) {
            config.save();
        }
    }
}
