// Stand-in for Minecraft's Item: a maximum durability, a main-hand attack damage and item tags.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Item {
    final int maxDamage;
    final double attackDamage;
    final Set<TagKey<Item>> tags;

    /**
     * A maximum damage of 0 means the item does not wear; an attack damage of 0 means it has no
     * attack-damage modifier.
     */
    @SafeVarargs
    public Item(int maxDamage, double attackDamage, TagKey<Item>... tags) {
        this.maxDamage = maxDamage;
        this.attackDamage = attackDamage;
        this.tags = Set.of(tags);
    }
}
