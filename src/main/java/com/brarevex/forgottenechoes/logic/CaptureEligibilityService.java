/*
 * Decides whether an expiring stack of a given type may be stored. Armor and melee are always
 * allowed. A bow or crossbow is refused when its registry id is on the matching config blacklist.
 * Otherwise it is allowed when the ranged-compat service treats it as safe, or when experimental
 * capture for that type is enabled.
 */
package com.brarevex.forgottenechoes.logic;

import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class CaptureEligibilityService {
    private final ExperimentalRangedCompatService rangedCompatService = new ExperimentalRangedCompatService();

    public boolean shouldCapture(ItemStack stack, ForgottenItemType type) {
        return switch (type) {
            // The switch has no default and covers every constant, so a new enum type will not
            // compile until it gets a case here.
            case ARMOR, MELEE -> true;
            case BOW -> shouldCaptureBow(stack);
            case CROSSBOW -> shouldCaptureCrossbow(stack);
        };
    }

    private boolean shouldCaptureBow(ItemStack stack) {
        // The blacklist is checked first, so a listed bow is refused even when it counts as safe
        // or experimental capture is on.
        if (isBlacklistedBow(stack)) {
            return false;
        }

        return rangedCompatService.isSafeBow(stack) || rangedCompatService.isExperimentalBowCaptureEnabled();
    }

    private boolean shouldCaptureCrossbow(ItemStack stack) {
        if (isBlacklistedCrossbow(stack)) {
            return false;
        }

        return rangedCompatService.isSafeCrossbow(stack) || rangedCompatService.isExperimentalCrossbowCaptureEnabled();
    }

    private boolean isBlacklistedBow(ItemStack stack) {
        String itemId = getItemId(stack.m_41720_());
        return FEConfig.COMMON.experimentalBowBlacklist.get().contains(itemId);
    }

    private boolean isBlacklistedCrossbow(ItemStack stack) {
        String itemId = getItemId(stack.m_41720_());
        return FEConfig.COMMON.experimentalCrossbowBlacklist.get().contains(itemId);
    }

    /**
     * Ids take the form namespace:path, e.g. minecraft:bow, and must appear in exactly that text
     * in the blacklist. An item with no registry key becomes "minecraft:air".
     */
    private String getItemId(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key != null ? key.toString() : "minecraft:air";
    }
}
