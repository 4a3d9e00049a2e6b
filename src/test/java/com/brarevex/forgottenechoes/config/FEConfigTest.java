/*
 * Checks FEConfig's static validators for resource ids and mob rule lines on plain values, with no
 * config loaded.
 */
package com.brarevex.forgottenechoes.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FEConfigTest {
    @Test
    void idsNeedALowerCaseNamespace() {
        // Surrounding spaces pass; an upper-case namespace, a missing namespace or a non-string
        // value fails.
        assertTrue(FEConfig.isValidResourceLocation(" minecraft:zombie "));
        assertFalse(FEConfig.isValidResourceLocation("Minecraft:zombie"));
        assertFalse(FEConfig.isValidResourceLocation("zombie"));
        assertFalse(FEConfig.isValidResourceLocation(42));
    }

    @Test
    void ruleLinesNeedAnIdAndOnlyKnownTypes() {
        // A line is id=types with comma-separated types, spaces and case tolerated; an empty side,
        // a trailing comma or a second = fails.
        assertTrue(FEConfig.isValidMobRuleLine("minecraft:zombie=armor, Melee"));
        assertFalse(FEConfig.isValidMobRuleLine("=armor"));
        assertFalse(FEConfig.isValidMobRuleLine("minecraft:zombie="));
        assertFalse(FEConfig.isValidMobRuleLine("zombie=armor"));
        assertFalse(FEConfig.isValidMobRuleLine("minecraft:zombie=armor,"));
        assertFalse(FEConfig.isValidMobRuleLine("minecraft:zombie=armor=melee"));
    }
}
