/*
 * Decides whether a mob may wield a given bow or crossbow stack. An item whose registry id is
 * exactly the vanilla bow or crossbow always passes. Any other item passes only when the
 * experimental master switch and the matching weapon switch are both on, the mob's entity id is in
 * that weapon's users list, and the item id is not in that weapon's blacklist. Every check reads
 * config on each call, and the class keeps no state.
 */
package com.brarevex.forgottenechoes.logic;

import com.brarevex.forgottenechoes.config.FEConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ExperimentalRangedCompatService {

    public boolean isExperimentalEnabled() {
        return FEConfig.COMMON.enableExperimentalSettings.get();
    }

    public boolean isExperimentalBowCaptureEnabled() {
        // Both switches must be on. With the master switch off, the modded-bow flag is ignored.
        return isExperimentalEnabled() && FEConfig.COMMON.enableModdedBows.get();
    }

    public boolean isExperimentalCrossbowCaptureEnabled() {
        return isExperimentalEnabled() && FEConfig.COMMON.enableModdedCrossbows.get();
    }

    public boolean isSafeBow(ItemStack stack) {
        // Compares registry id strings, so only the item registered under exactly this id counts
        // as a plain bow.
        return "minecraft:bow".equals(getItemId(stack.m_41720_()));
    }

    public boolean isSafeCrossbow(ItemStack stack) {
        return "minecraft:crossbow".equals(getItemId(stack.m_41720_()));
    }

    public boolean isAllowedExperimentalBow(Mob mob, ItemStack stack) {
        if (!isExperimentalBowCaptureEnabled()) {
            return false;
        }

        String entityId = getEntityId(mob);
        String itemId = getItemId(stack.m_41720_());

        // The entity must be listed and the item must not be blacklisted. A listed mob holding a
        // blacklisted item is refused.
        return FEConfig.COMMON.moddedBowUsers.get().contains(entityId)
                && !FEConfig.COMMON.experimentalBowBlacklist.get().contains(itemId);
    }

    public boolean isAllowedExperimentalCrossbow(Mob mob, ItemStack stack) {
        if (!isExperimentalCrossbowCaptureEnabled()) {
            return false;
        }

        String entityId = getEntityId(mob);
        String itemId = getItemId(stack.m_41720_());

        // Crossbows use their own users list and blacklist, separate from the bow lists.
        return FEConfig.COMMON.moddedCrossbowUsersUnsafe.get().contains(entityId)
                && !FEConfig.COMMON.experimentalCrossbowBlacklist.get().contains(itemId);
    }

    public boolean canUseBowLikeWeapon(Mob mob, ItemStack stack) {
        // The vanilla check comes first, so a vanilla bow is accepted even when experimental
        // settings are off.
        return isSafeBow(stack) || isAllowedExperimentalBow(mob, stack);
    }

    public boolean canUseCrossbowLikeWeapon(Mob mob, ItemStack stack) {
        return isSafeCrossbow(stack) || isAllowedExperimentalCrossbow(mob, stack);
    }

    private String getEntityId(Mob mob) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // An entity type with no registry key gets a fixed placeholder id. It only matches a
        // config list if that placeholder is listed.
        return key != null ? key.toString() : "minecraft:unknown";
    }

    private String getItemId(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        // An item with no registry key gets a fixed fallback id. It can be blacklisted like any
        // other id.
        return key != null ? key.toString() : "minecraft:air";
    }
}
