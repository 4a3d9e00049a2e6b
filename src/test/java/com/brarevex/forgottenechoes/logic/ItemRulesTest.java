/*
 * Tests the item side of the rules. It covers how ItemClassifier maps stacks to ForgottenItemType,
 * how CaptureEligibilityService gates bows by config switches and blacklists, and which mobs
 * ExperimentalRangedCompatService lets have a crossbow-like weapon. Each test builds a TestGame
 * first so the config starts from defaults in its own folder, then changes values and checks
 * results.
 */
package com.brarevex.forgottenechoes.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarevex.forgottenechoes.TestGame;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.Tags;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemRulesTest {
    /**
     * A sword that is also Equipable on the head, used to show that the armor check runs before
     * the melee check.
     */
    private static final class SwordHelmet extends SwordItem implements Equipable {
        SwordHelmet() {
            super(250, 5);
        }

        @Override
        public EquipmentSlot m_40402_() {
            return EquipmentSlot.HEAD;
        }
    }

    @Test
    void classifierChecksInOrder(@TempDir Path dir) {
        new TestGame(dir);
        ItemClassifier classifier = new ItemClassifier();

        // Traced order: armor comes first, so SwordHelmet is ARMOR. A CrossbowItem is CROSSBOW
        // despite carrying the bows tag, and a plain Item with that tag is BOW. A trident counts
        // as melee, while a shield and a stick match nothing.
        assertEquals(Optional.of(ForgottenItemType.ARMOR), classifier.classify(new ItemStack(new SwordHelmet())));
        assertEquals(Optional.of(ForgottenItemType.CROSSBOW), classifier.classify(new ItemStack(new CrossbowItem(465, Tags.Items.TOOLS_BOWS))));
        assertEquals(Optional.of(ForgottenItemType.BOW), classifier.classify(new ItemStack(new Item(384, 0, Tags.Items.TOOLS_BOWS))));
        assertEquals(Optional.of(ForgottenItemType.MELEE), classifier.classify(TestGame.stack("minecraft:trident", 0)));
        assertEquals(Optional.empty(), classifier.classify(TestGame.stack("minecraft:shield", 0)));
        assertEquals(Optional.empty(), classifier.classify(TestGame.stack("minecraft:stick", 0)));

        // Listing the stick in meleeExtraItemIds makes it MELEE, and blacklisting the iron helmet
        // overrides its armor type.
        FEConfig.COMMON.meleeExtraItemIds.set(List.of("minecraft:stick"));
        FEConfig.COMMON.itemBlacklist.set(List.of("minecraft:iron_helmet"));
        assertEquals(Optional.of(ForgottenItemType.MELEE), classifier.classify(TestGame.stack("minecraft:stick", 0)));
        assertEquals(Optional.empty(), classifier.classify(TestGame.stack("minecraft:iron_helmet", 0)));
    }

    @Test
    void moddedBowIsCapturedOnlyWithBothSwitchesAndTheBlacklistWins(@TempDir Path dir) {
        new TestGame(dir);
        CaptureEligibilityService capture = new CaptureEligibilityService();
        ItemStack moddedBow = TestGame.stack("examplemod:bow", 0);

        // A vanilla bow is captured with defaults. A bow from another namespace needs both
        // enableModdedBows and enableExperimentalSettings, and the experimental blacklist then
        // blocks even the vanilla bow.
        assertTrue(capture.shouldCapture(TestGame.stack("minecraft:bow", 0), ForgottenItemType.BOW));
        assertFalse(capture.shouldCapture(moddedBow, ForgottenItemType.BOW));
        FEConfig.COMMON.enableModdedBows.set(true);
        assertFalse(capture.shouldCapture(moddedBow, ForgottenItemType.BOW));
        FEConfig.COMMON.enableExperimentalSettings.set(true);
        assertTrue(capture.shouldCapture(moddedBow, ForgottenItemType.BOW));

        FEConfig.COMMON.experimentalBowBlacklist.set(List.of("minecraft:bow"));
        assertFalse(capture.shouldCapture(TestGame.stack("minecraft:bow", 0), ForgottenItemType.BOW));
    }

    @Test
    void moddedCrossbowGoesOnlyToListedMobs(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        ExperimentalRangedCompatService compat = new ExperimentalRangedCompatService();
        ItemStack moddedCrossbow = TestGame.stack("examplemod:crossbow", 0);
        FEConfig.COMMON.enableExperimentalSettings.set(true);
        FEConfig.COMMON.enableModdedCrossbows.set(true);

        // With both switches on, a modded crossbow suits a pillager but not a zombie, while the
        // vanilla crossbow passes even for a zombie. Blacklisting the modded id removes the
        // pillager's permission too.
        assertTrue(compat.canUseCrossbowLikeWeapon(TestGame.mob(game.overworld, "minecraft:pillager"), moddedCrossbow));
        assertFalse(compat.canUseCrossbowLikeWeapon(TestGame.mob(game.overworld, "minecraft:zombie"), moddedCrossbow));
        assertTrue(compat.canUseCrossbowLikeWeapon(TestGame.mob(game.overworld, "minecraft:zombie"), TestGame.stack("minecraft:crossbow", 0)));

        FEConfig.COMMON.experimentalCrossbowBlacklist.set(List.of("examplemod:crossbow"));
        assertFalse(compat.canUseCrossbowLikeWeapon(TestGame.mob(game.overworld, "minecraft:pillager"), moddedCrossbow));
    }
}
