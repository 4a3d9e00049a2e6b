/*
 * Drives the whole mod by posting Forge events against a TestGame. The tests cover loading and
 * correcting the common config, capturing an expiring item and writing it out when the server
 * stops, and handing a stored item to a spawning mob. Each test builds its TestGame on its own
 * temporary folder.
 */
package com.brarevex.forgottenechoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemRecord;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgottenEchoesModTest {
    @Test
    void loadingWritesDefaultsAndPutsBackAFailingRuleLine(@TempDir Path dir) throws IOException {
        // Reading GAME_DIR runs TestGame's static block first, so by this point the mod has been
        // constructed and its default config written under that folder.
        String written = Files.readString(TestGame.GAME_DIR.resolve("config/yapi_forgotten_echoes-common.toml"));
        assertTrue(written.contains("equipChance = 0.005"), written);
        assertTrue(written.contains("\"minecraft:pillager=crossbow\""), written);

        Path file = dir.resolve("config/yapi_forgotten_echoes-common.toml");
        Files.createDirectories(file.getParent());
        // sword is not a known type, so this line should fail validation; after loading, the
        // default zombie rule is expected back in memory and the bad line gone from the file.
        Files.writeString(file, "[mobs]\nitemRules = [\"minecraft:zombie=sword\"]\n");
        new TestGame(dir);

        assertTrue(FEConfig.COMMON.mobItemRules.get().contains("minecraft:zombie=armor,melee"));
        assertFalse(Files.readString(file).contains("minecraft:zombie=sword"));
    }

    @Test
    void captureStoresAnExpiringHelmetAndWritesItOnStop(@TempDir Path dir) throws IOException {
        TestGame game = new TestGame(dir);
        game.expire(game.overworld, TestGame.stack("minecraft:iron_helmet", 10));

        // The helmet is expected as one ARMOR record whose SNBT keeps its damage of 10.
        List<ForgottenItemRecord> stored = game.stored(game.overworld);
        assertEquals(1, stored.size());
        assertEquals(ForgottenItemType.ARMOR, stored.get(0).getItemType());
        assertTrue(stored.get(0).getSnbt().contains("Damage:10"), stored.get(0).getSnbt());

        // Stopping the server is what should write the overworld's records to
        // minecraft_overworld.json under world/data.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        String file = Files.readString(dir.resolve("world/data/yapi_forgotten_echoes/minecraft_overworld.json"));
        assertTrue(file.contains("minecraft:iron_helmet"), file);
    }

    @Test
    void equipPutsTheStoredHelmetOnASpawningZombieMoreWorn(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        game.expire(game.overworld, TestGame.stack("minecraft:iron_helmet", 10));
        FEConfig.COMMON.equipChance.set(1.0);

        Mob zombie = game.spawn(game.overworld, "minecraft:zombie");

        ItemStack head = zombie.m_6844_(EquipmentSlot.HEAD);
        assertEquals(TestGame.stack("minecraft:iron_helmet", 0).m_41720_(), head.m_41720_());
        // Damage above 10 means wear was added on equipping; the head drop chance should be 0.04
        // and the record used up.
        assertTrue(head.m_41773_() > 10, "damage " + head.m_41773_());
        assertEquals(0.04F, zombie.m_21519_(EquipmentSlot.HEAD));
        assertTrue(game.stored(game.overworld).isEmpty());
    }
}
