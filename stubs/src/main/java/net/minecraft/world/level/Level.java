// Stand-in for Minecraft's Level: its dimension, side and random.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

/**
 * Holds only dimension, side and random, with no blocks or entities.
 */
public class Level {
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random;

    public Level(ResourceKey<Level> dimension, boolean clientSide, RandomSource random) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = random;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RandomSource m_213780_() {
        return random;
    }
}
