// Stand-in for Minecraft's BowItem.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public class BowItem extends Item {
    @SafeVarargs
    public BowItem(int maxDamage, TagKey<Item>... tags) {
        // Tags are fixed here when the item is built, while in the game data packs assign them.
        super(maxDamage, 0, tags);
    }
}
