// Stand-in for Minecraft's ArmorItem: worn in one armor slot.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item implements Equipable {
    private final EquipmentSlot slot;

    public ArmorItem(int maxDamage, EquipmentSlot slot) {
        super(maxDamage, 0);
        this.slot = slot;
    }

    @Override
    public EquipmentSlot m_40402_() {
        return slot;
    }
}
