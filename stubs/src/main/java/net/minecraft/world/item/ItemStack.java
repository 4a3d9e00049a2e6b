// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag holding the damage.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Reads what m_41739_ saved. An unknown item id gives the empty stack.
     */
    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128441_("tag")) {
            stack.tag = saved.m_128469_("tag");
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128344_("Count", (byte) count);
        if (tag != null) {
            out.m_128365_("tag", tag);
        }
        return out;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public Item m_41720_() {
        // Gives null for the empty constant, while the game gives air for any empty stack.
        return item;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public boolean m_41763_() {
        // Ignores the Unbreakable tag, which makes the game's check false.
        return !m_41619_() && item.maxDamage > 0;
    }

    public int m_41776_() {
        return m_41619_() ? 0 : item.maxDamage;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        if (tag == null) {
            tag = new CompoundTag();
        }
        tag.m_128405_("Damage", Math.max(0, damage));
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // Ignores an AttributeModifiers tag on the stack, which the game uses instead of the
        // item's own modifiers.
        if (slot == EquipmentSlot.MAINHAND && !m_41619_() && item.attackDamage > 0) {
            modifiers.put(Attributes.f_22281_, new AttributeModifier("Weapon modifier", item.attackDamage));
        }
        return modifiers;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return !m_41619_() && item.tags.contains(tagKey);
    }
}
