// Stand-in for Minecraft's CrossbowItem.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public class CrossbowItem extends Item {
    @SafeVarargs
    public CrossbowItem(int maxDamage, TagKey<Item>... tags) {
        // Tags are fixed here when the item is built, while in the game data packs assign them.
        super(maxDamage, 0, tags);
    }
}
