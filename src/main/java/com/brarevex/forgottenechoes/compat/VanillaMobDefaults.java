/*
 * Holds a fixed, unmodifiable map from mob entity ids to the item types each mob may carry by
 * default, covering zombies and skeletons.
 */
package com.brarevex.forgottenechoes.compat;

import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public final class VanillaMobDefaults {
    private VanillaMobDefaults() {
    }

    /**
     * Map.of returns null for any id not listed here.
     */
    public static final Map<String, Set<ForgottenItemType>> DEFAULT_RULES = Map.of(
            "minecraft:zombie", EnumSet.of(ForgottenItemType.ARMOR, ForgottenItemType.MELEE),
            "minecraft:skeleton", EnumSet.of(ForgottenItemType.ARMOR, ForgottenItemType.MELEE, ForgottenItemType.BOW, ForgottenItemType.CROSSBOW)
    );
}
