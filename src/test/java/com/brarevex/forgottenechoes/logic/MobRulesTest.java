/*
 * Tests the mob side of the rules: how MobCompatibilityService parses rule lines and checks free
 * equipment slots, and how DurabilityService adds wear. HIGHEST returns the top of every range, so
 * the wear results are exact.
 */
package com.brarevex.forgottenechoes.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarevex.forgottenechoes.TestGame;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobRulesTest {
    /** Always rolls the highest value. */
    private static final RandomSource HIGHEST = new RandomSource() {
        @Override
        public int m_188503_(int bound) {
            return bound - 1;
        }

        @Override
        public double m_188500_() {
            return 0.999;
        }
    };

    @Test
    void ruleLinesSkipMalformedOnesAndALaterLineReplacesAnEarlierOne(@TempDir Path dir) {
        new TestGame(dir);
        // The second zombie line replaces the first, and the lines with no types or no id are
        // skipped, so only BOW remains.
        FEConfig.COMMON.mobItemRules.set(List.of("minecraft:zombie=armor,melee", "minecraft:zombie=bow", "minecraft:zombie=", "=armor"));

        assertEquals(EnumSet.of(ForgottenItemType.BOW), new MobCompatibilityService().getAllowedTypes("minecraft:zombie"));
    }

    @Test
    void anOccupiedArmorSlotIsNotFree(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        Mob zombie = TestGame.mob(game.overworld, "minecraft:zombie");
        zombie.m_8061_(EquipmentSlot.HEAD, TestGame.stack("minecraft:iron_helmet", 0));
        MobCompatibilityService compatibility = new MobCompatibilityService();

        // The head slot already holds a helmet, so another helmet has no free slot, while boots
        // still fit the empty feet slot.
        assertFalse(compatibility.hasFreeSlotFor(zombie, TestGame.stack("minecraft:iron_helmet", 0), ForgottenItemType.ARMOR));
        assertTrue(compatibility.hasFreeSlotFor(zombie, TestGame.stack("minecraft:iron_boots", 0), ForgottenItemType.ARMOR));
    }

    @Test
    void wearSwapsReversedBoundsAndAlwaysLeavesOnePoint(@TempDir Path dir) {
        new TestGame(dir);
        DurabilityService durability = new DurabilityService();
        // Bounds of 50 and 10 are used as 10 to 50 percent. An iron sword has 250 durability, so
        // with damage 50 there are 200 points left; the top roll takes 50% of them, adding 100,
        // for damage 150.
        FEConfig.COMMON.extraDamageMinPercent.set(50);
        FEConfig.COMMON.extraDamageMaxPercent.set(10);

        ItemStack sword = TestGame.stack("minecraft:iron_sword", 50);
        durability.applyAdditionalWear(sword, HIGHEST);
        assertEquals(150, sword.m_41773_());

        // At 248 of 250 only 2 points remain; 99% would take nearly all of them, but the damage is
        // expected to stop at 249, one point short of breaking.
        FEConfig.COMMON.extraDamageMinPercent.set(99);
        FEConfig.COMMON.extraDamageMaxPercent.set(99);
        ItemStack worn = TestGame.stack("minecraft:iron_sword", 248);
        durability.applyAdditionalWear(worn, HIGHEST);
        assertEquals(249, worn.m_41773_());
    }
}
