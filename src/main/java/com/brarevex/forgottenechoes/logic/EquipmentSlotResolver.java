/*
 * Finds the armor slot a stack declares through the Equipable interface, accepting only HEAD,
 * CHEST, LEGS and FEET. Empty stacks, items that are not Equipable and items that declare any
 * other slot all give an empty result.
 */
package com.brarevex.forgottenechoes.logic;

import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;

public final class EquipmentSlotResolver {
    private EquipmentSlotResolver() {
    }

    public static Optional<EquipmentSlot> getArmorSlot(ItemStack stack) {
        if (stack.m_41619_()) {
            return Optional.empty();
        }

        if (stack.m_41720_() instanceof Equipable equipable) {
            EquipmentSlot slot = equipable.m_40402_();
            if (isArmorSlot(slot)) {
                return Optional.of(slot);
            }
        }

        return Optional.empty();
    }

    public static boolean isArmorSlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.HEAD
            || slot == EquipmentSlot.CHEST
            || slot == EquipmentSlot.LEGS
            || slot == EquipmentSlot.FEET;
    }

    /**
     * True exactly when getArmorSlot finds a slot. equipArmor uses the same lookup, so an item
     * judged armor-like here also resolves to a slot there.
     */
    public static boolean isArmorLike(ItemStack stack) {
        return getArmorSlot(stack).isPresent();
    }
}
