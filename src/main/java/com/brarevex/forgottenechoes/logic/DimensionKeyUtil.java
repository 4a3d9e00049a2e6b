/*
 * Static helpers that turn a level key into a string dimension id, and turn that id into a form
 * usable in file names.
 */
package com.brarevex.forgottenechoes.logic;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class DimensionKeyUtil {
    private DimensionKeyUtil() {
    }

    public static String toDimensionId(ResourceKey<Level> key) {
        return key.m_135782_().toString();
    }

    /**
     * Both ':' and '/' become '_', so minecraft:the_nether turns into minecraft_the_nether.
     */
    public static String sanitizeForFileName(String dimensionId) {
        return dimensionId.replace(':', '_').replace('/', '_');
    }
}
