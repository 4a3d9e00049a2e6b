/*
 * Maps an item stack to a ForgottenItemType, or to nothing, by testing rules in a fixed order
 * where the first match wins. Empty stacks and blacklisted ids are rejected first. Then come
 * armor, crossbow, bow (by class or tag), sword or axe, and items with a main-hand attribute
 * modifier. A configured list of extra melee ids is tried last. isSupported just reports whether
 * classify found a type.
 */
package com.brarevex.forgottenechoes.logic;

import com.google.common.collect.Multimap;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemClassifier {

    public boolean isSupported(ItemStack stack) {
        return classify(stack).isPresent();
    }

    public Optional<ForgottenItemType> classify(ItemStack stack) {
        if (stack.m_41619_()) {
            return Optional.empty();
        }

        Item item = stack.m_41720_();
        String itemId = getItemId(item);
        if (FEConfig.COMMON.itemBlacklist.get().contains(itemId)) {
            return Optional.empty();
        }

        // Armor is tested before every weapon rule, so an item that is both armor-like and a
        // weapon is classed as ARMOR.
        if (EquipmentSlotResolver.isArmorLike(stack)) {
            return Optional.of(ForgottenItemType.ARMOR);
        }

        // Tested before the bow rule, so a crossbow that also carries the bows tag is still
        // classed as CROSSBOW.
        if (item instanceof CrossbowItem) {
            return Optional.of(ForgottenItemType.CROSSBOW);
        }

        // The tag lets bows that do not extend BowItem still classify as BOW.
        if (item instanceof BowItem || stack.m_204117_(Tags.Items.TOOLS_BOWS)) {
            return Optional.of(ForgottenItemType.BOW);
        }

        if (item instanceof SwordItem || item instanceof AxeItem) {
            return Optional.of(ForgottenItemType.MELEE);
        }

        // Catches weapons outside the sword and axe classes, based on the stack's own main-hand
        // modifiers.
        if (hasMainHandAttackDamage(stack)) {
            return Optional.of(ForgottenItemType.MELEE);
        }

        // This config list is checked last, so it only matters when no earlier rule matched. The
        // blacklist above still overrides it.
        if (FEConfig.COMMON.meleeExtraItemIds.get().contains(itemId)) {
            return Optional.of(ForgottenItemType.MELEE);
        }

        return Optional.empty();
    }

    private boolean hasMainHandAttackDamage(ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
        // The attribute key must be present and its modifier collection must be non-empty.
        return modifiers.containsKey(Attributes.f_22281_) && !modifiers.get(Attributes.f_22281_).isEmpty();
    }

    public String getItemId(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        // An item with no registry key gets a fixed fallback id, so blacklist lookups still
        // receive a string.
        return key != null ? key.toString() : "minecraft:air";
    }
}
