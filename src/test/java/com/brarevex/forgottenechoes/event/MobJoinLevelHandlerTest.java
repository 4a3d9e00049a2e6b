/*
 * Tests what a spawning zombie does to stored records when equipChance is 1.0. An unreadable
 * record should be removed and one the zombie cannot use kept. With oneItemPerMobSpawn off,
 * several records can be used in one spawn.
 */
package com.brarevex.forgottenechoes.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.brarevex.forgottenechoes.ForgottenEchoesMod;
import com.brarevex.forgottenechoes.TestGame;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemRecord;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobJoinLevelHandlerTest {
    @Test
    void anUnreadableRecordIsDeletedAndOneTheMobCannotUseStays(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        FEConfig.COMMON.equipChance.set(1.0);
        // The SNBT stops after id:, so parsing it fails; this record is expected to be gone after
        // the spawn.
        ForgottenItemRecord broken = new ForgottenItemRecord("minecraft:overworld", ForgottenItemType.ARMOR, "minecraft:iron_helmet", "{Count:1b,id:", 1L);
        ForgottenEchoesMod.getDatabaseManager().addRecord(game.overworld, broken);
        // The default zombie rule allows only armor and melee, so this captured bow should remain
        // as the only record.
        game.expire(game.overworld, TestGame.stack("minecraft:bow", 0));

        game.spawn(game.overworld, "minecraft:zombie");

        List<ForgottenItemRecord> stored = game.stored(game.overworld);
        assertEquals(1, stored.size());
        assertEquals("minecraft:bow", stored.get(0).getItemId());
    }

    @Test
    void severalItemsFillSeveralSlotsButNeverOneSlotTwice(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        FEConfig.COMMON.equipChance.set(1.0);
        FEConfig.COMMON.oneItemPerMobSpawn.set(false);
        game.expire(game.overworld, TestGame.stack("minecraft:iron_helmet", 0));
        game.expire(game.overworld, TestGame.stack("minecraft:iron_sword", 0));
        game.expire(game.overworld, TestGame.stack("minecraft:iron_axe", 0));

        Mob zombie = game.spawn(game.overworld, "minecraft:zombie");

        assertFalse(zombie.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertFalse(zombie.m_6844_(EquipmentSlot.MAINHAND).m_41619_());
        // Both weapons need the main hand, so the helmet and one weapon go on and exactly one
        // record is left.
        assertEquals(1, game.stored(game.overworld).size());
    }
}
