// Stand-in for Forge's Tags: the bows tag only.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    private Tags() {
    }

    /**
     * Only the bows tag exists here.
     */
    public static final class Items {
        public static final TagKey<Item> TOOLS_BOWS = new TagKey<>(new ResourceLocation("forge:tools/bows"));

        private Items() {
        }
    }
}
