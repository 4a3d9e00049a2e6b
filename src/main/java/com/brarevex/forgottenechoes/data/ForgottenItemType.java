/*
 * The four item categories the mod captures and equips, with a lowercase text form and a parser
 * from text.
 */
package com.brarevex.forgottenechoes.data;

import java.util.Locale;
import java.util.Optional;

public enum ForgottenItemType {
    ARMOR,
    MELEE,
    BOW,
    CROSSBOW;

    public String serializedName() {
        // Locale.ROOT keeps the lowercase form independent of the server's default locale, so it
        // matches the strings fromString accepts.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Parsing ignores case, so "Bow" or "BOW" both give BOW. Null, blank or unknown text gives an
     * empty Optional instead of an exception.
     */
    public static Optional<ForgottenItemType> fromString(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }

        return switch (value.toLowerCase(Locale.ROOT)) {
            case "armor" -> Optional.of(ARMOR);
            case "melee" -> Optional.of(MELEE);
            case "bow" -> Optional.of(BOW);
            case "crossbow" -> Optional.of(CROSSBOW);
            default -> Optional.empty();
        };
    }
}
