// Stand-in for Minecraft's AttributeModifier: a named amount added to an attribute.
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(String name, double amount) {
}
