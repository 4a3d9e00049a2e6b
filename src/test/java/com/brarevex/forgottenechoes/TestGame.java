/*
 * Builds a small game around the mod for tests. On class load it creates a temporary folder and
 * constructs ForgottenEchoesMod once. Each instance then registers the COMMON config from its own
 * folder and creates a server rooted at dir/world with one overworld level. Helpers make stacks
 * and mobs from registry ids, post the item-expiry and entity-join events that drive the mod, and
 * read back what the database manager holds for a level.
 */
package com.brarevex.forgottenechoes;

import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemRecord;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The mod is constructed once, as Forge does; each instance loads the config from its own folder,
 * so every test starts from the defaults, and has an empty world there.
 */
public final class TestGame {
    /**
     * Folder of the single mod construction, created before the mod so the mod's config file lands
     * under it.
     */
    public static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("forgotten-echoes");
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IO failure is wrapped
            // as unchecked.
            throw new UncheckedIOException(e);
        }
        new ForgottenEchoesMod(new FMLJavaModLoadingContext(GAME_DIR));
    }

    public final ServerLevel overworld;

    public TestGame(Path dir) {
        // Registering again from the test's own folder makes FEConfig load from dir/config, which
        // the config test relies on to start from its own file.
        new FMLJavaModLoadingContext(dir).registerConfig(ModConfig.Type.COMMON, FEConfig.SPEC, ForgottenEchoesMod.MOD_ID + "-common.toml");
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        overworld = new ServerLevel(server, new ResourceKey<>(new ResourceLocation("minecraft:overworld")), RandomSource.m_216335_(1));
    }

    public static ItemStack stack(String itemId, int damage) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId)));
        stack.m_41721_(damage);
        return stack;
    }

    public static Mob mob(ServerLevel level, String entityId) {
        // The result is cast to Mob, so an id whose entity is not a Mob throws ClassCastException.
        return (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entityId)).m_20615_(level);
    }

    public void expire(ServerLevel level, ItemStack stack) {
        MinecraftForge.EVENT_BUS.post(new ItemExpireEvent(new ItemEntity(level, stack)));
    }

    public Mob spawn(ServerLevel level, String entityId) {
        Mob mob = mob(level, entityId);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, level));
        return mob;
    }

    public List<ForgottenItemRecord> stored(ServerLevel level) {
        // Draws up to 100 records for the level's own dimension, with the flag true, which in the
        // storage test keeps results to that one dimension; callers only compare contents and
        // sizes, so order does not matter.
        return ForgottenEchoesMod.getDatabaseManager().getRandomRecords(level, level.m_46472_().m_135782_().toString(), level.m_213780_(), true, 100);
    }
}
