// Stand-in for Minecraft's Attributes: the attack-damage attribute only.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage");

    private Attributes() {
    }
}
