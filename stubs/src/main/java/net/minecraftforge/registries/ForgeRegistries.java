// Stand-in for Forge's ForgeRegistries: the items and mobs the mod is tried with, at the game's real durabilities.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.Tags;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();

    static {
        ITEMS.register("minecraft:iron_helmet", new ArmorItem(165, EquipmentSlot.HEAD));
        ITEMS.register("minecraft:iron_chestplate", new ArmorItem(240, EquipmentSlot.CHEST));
        ITEMS.register("minecraft:iron_leggings", new ArmorItem(225, EquipmentSlot.LEGS));
        ITEMS.register("minecraft:iron_boots", new ArmorItem(195, EquipmentSlot.FEET));
        ITEMS.register("minecraft:iron_sword", new SwordItem(250, 5));
        ITEMS.register("minecraft:iron_axe", new AxeItem(250, 8));
        ITEMS.register("minecraft:trident", new Item(250, 8));
        ITEMS.register("minecraft:bow", new BowItem(384, Tags.Items.TOOLS_BOWS));
        // No tag here, though Forge puts the crossbow in its forge:tools/crossbows tag.
        ITEMS.register("minecraft:crossbow", new CrossbowItem(465));
        ITEMS.register("minecraft:shield", new ShieldItem(336));
        ITEMS.register("minecraft:stick", new Item(0, 0));
        // Another mod's ranged weapons, for the experimental switches.
        ITEMS.register("examplemod:bow", new BowItem(384, Tags.Items.TOOLS_BOWS));
        ITEMS.register("examplemod:crossbow", new CrossbowItem(465));

        for (String mob : List.of("zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "piglin",
                "piglin_brute", "skeleton", "stray", "wither_skeleton", "pillager", "vindicator", "illusioner", "vex",
                "creeper")) {
            // Each type here builds a plain Mob, while the game builds each mob's own class.
            ENTITY_TYPES.register("minecraft:" + mob, new EntityType<Mob>(Mob::new));
        }
    }

    private ForgeRegistries() {
    }
}
