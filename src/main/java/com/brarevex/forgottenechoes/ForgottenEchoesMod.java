/*
 * Builds the mod's shared setup when the loader constructs the mod. It registers the common config
 * spec under the file name "yapi_forgotten_echoes-common.toml". It creates one JsonDatabaseManager
 * and puts that same instance on the Forge event bus, along with the item-despawn and mob-join
 * handlers. The static getter hands out that instance, so the handlers and any other caller all
 * work on one store.
 */
package com.brarevex.forgottenechoes;

import com.mojang.logging.LogUtils;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.event.ItemDespawnHandler;
import com.brarevex.forgottenechoes.event.MobJoinLevelHandler;
import com.brarevex.forgottenechoes.storage.JsonDatabaseManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ForgottenEchoesMod.MOD_ID)
public final class ForgottenEchoesMod {
    public static final String MOD_ID = "yapi_forgotten_echoes";
    public static final String MOD_NAME = "Yapi: Forgotten Echoes";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Static so that code with no reference to the mod object can reach the store. It stays null
     * until the constructor has run.
     */
    private static JsonDatabaseManager databaseManager;

    public ForgottenEchoesMod(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.COMMON, FEConfig.SPEC, MOD_ID + "-common.toml");

        databaseManager = new JsonDatabaseManager();
        MinecraftForge.EVENT_BUS.register(databaseManager);
        MinecraftForge.EVENT_BUS.register(new ItemDespawnHandler(databaseManager));
        MinecraftForge.EVENT_BUS.register(new MobJoinLevelHandler(databaseManager));

        LOGGER.info("{} initialized.", MOD_NAME);
    }

    /**
     * Returns the instance the constructor created and passed to both handlers. It returns null if
     * called before the mod is constructed.
     */
    public static JsonDatabaseManager getDatabaseManager() {
        return databaseManager;
    }
}
