/*
 * Defines the mod's common TOML config and the validators that check its list entries. One static
 * initializer builds the Common value handles and the ForgeConfigSpec together, so each handle is
 * tied to the spec the mod registers. Common pushes and pops named sections (general, chances,
 * durability, mobs, experimental, items), and that order sets where each key lives in the file.
 * Each list entry is checked by isValidResourceLocation, or by isValidMobRuleLine for the item
 * rules, which in turn uses isValidTypeName. The two static getters read live values, and the
 * equip-chance getter switches source depending on the debug flag.
 */
package com.brarevex.forgottenechoes.config;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;

import org.apache.commons.lang3.tuple.Pair;

public final class FEConfig {
    /**
     * The namespace allows lowercase letters, digits, '_', '.' and '-', and the path also allows
     * '/'. There is no uppercase and there must be exactly one colon. So "minecraft:zombie" and
     * "mymod:weapons/blade" match, while "Minecraft:Zombie" and "zombie" (no namespace) do not.
     */
    private static final Pattern NAMESPACED_ID_PATTERN = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    public static final Common COMMON;
    public static final ForgeConfigSpec SPEC;

    static {
        // configure runs the Common constructor against the builder and then builds the spec from
        // everything it defined. That is why COMMON's handles and SPEC come from the same pass and
        // must be created together.
        Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Private constructor: the class offers only static state and helpers.
     */
    private FEConfig() {
    }

    /**
     * Each field is a handle whose TOML path is the section pushed at the time it was defined plus
     * its key. For example, debugMode lives at "general.debugMode" and mobWhitelist at
     * "mobs.whitelist".
     */
    public static final class Common {
        public final BooleanValue debugMode;
        public final BooleanValue oneItemPerMobSpawn;
        public final BooleanValue respectDimension;
        public final IntValue maxEquipAttempts;

        public final DoubleValue equipChance;
        public final DoubleValue equipChanceDebug;
        public final DoubleValue mainHandDropChance;
        public final DoubleValue armorDropChance;

        /**
         * Allowed range is 0..99 while the maximum allows 1..99. Both can pass validation with min
         * above max, for example min 80 and max 50. This class does not enforce any ordering
         * between the two.
         */
        public final IntValue extraDamageMinPercent;
        public final IntValue extraDamageMaxPercent;

        public final ConfigValue<List<? extends String>> mobWhitelist;
        public final ConfigValue<List<? extends String>> mobItemRules;
        public final ConfigValue<List<? extends String>> replaceMainHandWhitelist;

        public final BooleanValue enableExperimentalSettings;
        public final BooleanValue enableModdedBows;
        public final BooleanValue enableModdedCrossbows;
        public final ConfigValue<List<? extends String>> moddedBowUsers;
        public final ConfigValue<List<? extends String>> moddedCrossbowUsersUnsafe;
        public final ConfigValue<List<? extends String>> experimentalBowBlacklist;
        public final ConfigValue<List<? extends String>> experimentalCrossbowBlacklist;

        public final ConfigValue<List<? extends String>> meleeExtraItemIds;
        public final ConfigValue<List<? extends String>> itemBlacklist;

        /**
         * Every push must be matched by a pop before the next section starts. Otherwise later keys
         * nest under the earlier section, their paths change, and existing config files stop
         * lining up.
         */
        Common(ForgeConfigSpec.Builder builder) {
            builder.push("general");
            debugMode = builder
                    .comment("Writes extra information to the log.",
                            "Use this only while testing rules or troubleshooting. It is intentionally quiet by default.")
                    .define("debugMode", false);

            oneItemPerMobSpawn = builder
                    .comment("Limits each mob spawn to one restored item.",
                            "true = a mob can receive only one forgotten item.",
                            "false = the mod may keep trying during the same spawn and can fill several compatible slots.")
                    .define("oneItemPerMobSpawn", true);

            respectDimension = builder
                    .comment("Controls whether forgotten items stay in the dimension where they expired.",
                            "true = Nether items return only in the Nether, Overworld items only in the Overworld, etc.",
                            "false = all stored items in this world save share one global pool.")
                    .define("respectDimension", true);

            // Range is 1 to 100 with a default of 5, so at least one stored record is always
            // checked per eligible spawn.
            maxEquipAttempts = builder
                    .comment("Maximum number of stored records checked when a whitelisted mob spawns.",
                            "Higher values make successful equipment more likely when the storage contains many incompatible items,",
                            "but they also do a little more work during mob spawn.")
                    .defineInRange("maxEquipAttempts", 5, 1, 100);
            builder.pop();

            builder.push("chances");
            // Stored as a fraction from 0.0 to 1.0, not a percent. The default 0.005 means about
            // one eligible spawn in 200.
            equipChance = builder
                    .comment("Chance that a whitelisted mob will try to receive forgotten equipment when it spawns.",
                            "0.005 = 0.5%, 0.01 = 1%, 1.0 = always.")
                    .defineInRange("equipChance", 0.005D, 0.0D, 1.0D);

            // Only read through getActiveEquipChance, which picks it over equipChance while
            // debugMode is true.
            equipChanceDebug = builder
                    .comment("Chance used instead of equipChance while debugMode is enabled.",
                            "This lets you test the feature quickly without changing the normal balance.")
                    .defineInRange("equipChanceDebug", 0.5D, 0.0D, 1.0D);

            mainHandDropChance = builder
                    .comment("Drop chance for restored weapons held in the main hand.",
                            "0.08 = 8%, 1.0 = always drops.")
                    .defineInRange("mainHandDropChance", 0.08D, 0.0D, 1.0D);

            armorDropChance = builder
                    .comment("Drop chance for restored armor pieces.",
                            "0.04 = 4%, 1.0 = always drops.")
                    .defineInRange("armorDropChance", 0.04D, 0.0D, 1.0D);
            builder.pop();

            builder.push("durability");
            // The config comment defines this as a share of the item's remaining durability, not
            // its maximum. The range stops at 99 so the loss is never defined as a full 100
            // percent.
            extraDamageMinPercent = builder
                    .comment("Minimum extra durability loss applied before an item returns.",
                            "This is a percent of the item's current remaining durability, not max durability.")
                    .defineInRange("extraDamageMinPercent", 35, 0, 99);

            extraDamageMaxPercent = builder
                    .comment("Maximum extra durability loss applied before an item returns.",
                            "If this is lower than extraDamageMinPercent, the mod swaps the two values safely.")
                    .defineInRange("extraDamageMaxPercent", 99, 1, 99);
            builder.pop();

            builder.push("mobs");
            // The TOML key is "whitelist", not the field name, so the file entry is
            // mobs.whitelist. The list may be empty, and each element must pass
            // isValidResourceLocation.
            mobWhitelist = builder
                    .comment("Mobs allowed to receive forgotten items.",
                            "Use full entity ids such as minecraft:zombie or anothermod:custom_mob.",
                            "A mob listed here also needs an entry in itemRules, otherwise it has no allowed item types.")
                    .defineListAllowEmpty(
                            List.of("whitelist"),
                            List.of(
                                    "minecraft:zombie",
                                    "minecraft:husk",
                                    "minecraft:drowned",
                                    "minecraft:zombie_villager",
                                    "minecraft:zombified_piglin",
                                    "minecraft:piglin",
                                    "minecraft:piglin_brute",
                                    "minecraft:skeleton",
                                    "minecraft:stray",
                                    "minecraft:wither_skeleton",
                                    "minecraft:pillager",
                                    "minecraft:vindicator",
                                    "minecraft:illusioner",
                                    "minecraft:vex"
                            ),
                            FEConfig::isValidResourceLocation
                    );

            // The default list is the same fourteen ids as the whitelist. Key and field name match
            // here.
            replaceMainHandWhitelist = builder
                    .comment("Mobs allowed to replace an item they already spawned with in the main hand.",
                            "This is useful for skeletons, strays, wither skeletons, and pillagers that often spawn with weapons.",
                            "Mobs not listed here only receive a main-hand item when their hand is empty.")
                    .defineListAllowEmpty(
                            List.of("replaceMainHandWhitelist"),
                            List.of(
                                    "minecraft:zombie",
                                    "minecraft:husk",
                                    "minecraft:drowned",
                                    "minecraft:zombie_villager",
                                    "minecraft:zombified_piglin",
                                    "minecraft:piglin",
                                    "minecraft:piglin_brute",
                                    "minecraft:skeleton",
                                    "minecraft:stray",
                                    "minecraft:wither_skeleton",
                                    "minecraft:pillager",
                                    "minecraft:vindicator",
                                    "minecraft:illusioner",
                                    "minecraft:vex"
                            ),
                            FEConfig::isValidResourceLocation
                    );

            // The TOML key is "itemRules", which is also how the experimental comments refer to it
            // as mobs.itemRules. Each line is checked as a whole by isValidMobRuleLine, so one bad
            // type name rejects that entire line.
            mobItemRules = builder
                    .comment("Which item types each mob is allowed to receive.",
                            "Format: entity_id=type1,type2,...",
                            "Allowed types: armor, melee, bow, crossbow.",
                            "Examples:",
                            "  minecraft:zombie=armor,melee",
                            "  minecraft:skeleton=armor,melee,bow",
                            "  minecraft:pillager=crossbow")
                    .defineListAllowEmpty(
                            List.of("itemRules"),
                            List.of(
                                    "minecraft:zombie=armor,melee",
                                    "minecraft:husk=armor,melee",
                                    "minecraft:drowned=armor,melee",
                                    "minecraft:zombie_villager=armor,melee",
                                    "minecraft:zombified_piglin=armor,melee",
                                    "minecraft:piglin=armor,melee,crossbow",
                                    "minecraft:piglin_brute=armor,melee",
                                    "minecraft:skeleton=armor,melee,bow",
                                    "minecraft:stray=armor,melee,bow",
                                    "minecraft:wither_skeleton=armor,melee",
                                    "minecraft:pillager=crossbow",
                                    "minecraft:vindicator=melee",
                                    "minecraft:illusioner=bow",
                                    "minecraft:vex=melee"
                            ),
                            FEConfig::isValidMobRuleLine
                    );
            builder.pop();

            builder.push("experimental");
            // The config comments describe this as a gate for enableModdedBows and
            // enableModdedCrossbows. The three flags are independent values here, and combining
            // them is left to whoever reads them.
            enableExperimentalSettings = builder
                    .comment("Master switch for experimental ranged-weapon support.",
                            "Keep this disabled unless you know the mobs can actually use the modded ranged weapons.",
                            "Some modded bows/crossbows render in a mob's hand but do not work with vanilla mob AI.")
                    .define("enableExperimentalSettings", false);

            enableModdedBows = builder
                    .comment("Allows non-vanilla bow-like items to be captured and restored.",
                            "Requires enableExperimentalSettings = true.")
                    .define("enableModdedBows", false);

            enableModdedCrossbows = builder
                    .comment("Allows non-vanilla crossbow-like items to be captured and restored.",
                            "Requires enableExperimentalSettings = true.")
                    .define("enableModdedCrossbows", false);

            // Each entry is checked only as a well-formed id. Nothing here cross-checks that it
            // also appears in mobs.whitelist or mobs.itemRules as the comment asks.
            moddedBowUsers = builder
                    .comment("Mobs allowed to receive experimental modded bows.",
                            "These mobs must also be present in mobs.whitelist and mobs.itemRules.")
                    .defineListAllowEmpty(
                            List.of("moddedBowUsers"),
                            List.of("minecraft:skeleton", "minecraft:stray", "minecraft:illusioner"),
                            FEConfig::isValidResourceLocation
                    );

            moddedCrossbowUsersUnsafe = builder
                    .comment("Mobs allowed to receive experimental modded crossbows.",
                            "Pillagers are included by default because illagers already know how to use crossbows.",
                            "Use other mobs cautiously: many cannot fire crossbows correctly without extra compatibility fixes.")
                    .defineListAllowEmpty(
                            List.of("moddedCrossbowUsersUnsafe"),
                            List.of("minecraft:pillager", "minecraft:piglin"),
                            FEConfig::isValidResourceLocation
                    );

            // Both blacklists default to empty lists and still validate each entry as a namespaced
            // id.
            experimentalBowBlacklist = builder
                    .comment("Bow item ids that must never be captured by experimental bow support.",
                            "Use this for weapons that crash, render badly, or cannot be used by mobs.")
                    .defineListAllowEmpty(List.of("experimentalBowBlacklist"), List.of(), FEConfig::isValidResourceLocation);

            experimentalCrossbowBlacklist = builder
                    .comment("Crossbow item ids that must never be captured by experimental crossbow support.",
                            "Use this for weapons that crash, render badly, or cannot be used by mobs.")
                    .defineListAllowEmpty(List.of("experimentalCrossbowBlacklist"), List.of(), FEConfig::isValidResourceLocation);
            builder.pop();

            builder.push("items");
            // Item ids are validated by format only. Whether they name a real item is not checked
            // here.
            meleeExtraItemIds = builder
                    .comment("Additional item ids to treat as melee weapons.",
                            "Use this for modded weapons that do not expose normal attack-damage attributes.")
                    .defineListAllowEmpty(List.of("meleeExtraItemIds"), List.of(), FEConfig::isValidResourceLocation);

            itemBlacklist = builder
                    .comment("Item ids that must never be stored or restored by Forgotten Echoes.",
                            "Use this for quest items, unstable modded gear, or items that should stay permanently lost.")
                    .defineListAllowEmpty(List.of("itemBlacklist"), List.of(), FEConfig::isValidResourceLocation);
            builder.pop();
        }
    }

    /**
     * Takes Object because the list validator is handed raw elements, so anything that is not a
     * String fails. The value is trimmed only for the check: " minecraft:zombie " passes, but the
     * stored entry keeps its spaces. Both the pattern and the m_135820_ call must accept the
     * value.
     */
    static boolean isValidResourceLocation(Object obj) {
        if (obj instanceof String s) {
            String value = s.trim();
            return NAMESPACED_ID_PATTERN.matcher(value).matches() && ResourceLocation.m_135820_(value) != null;
        }
        return false;
    }

    /**
     * Lowercases and trims before the lookup, so " Bow" and "MELEE" are accepted. Callers must not
     * pass null; split output never contains null.
     */
    static boolean isValidTypeName(String s) {
        return Set.of("armor", "melee", "bow", "crossbow").contains(s.toLowerCase(Locale.ROOT).trim());
    }

    /**
     * Accepts lines shaped like entity_id=type1,type2. The id must be a valid namespaced id and
     * every comma-separated type must be armor, melee, bow or crossbow. Null, non-strings and
     * blank strings fail immediately.
     */
    static boolean isValidMobRuleLine(Object obj) {
        if (!(obj instanceof String s) || s.isBlank()) {
            return false;
        }

        int idx = s.indexOf('=');
        // Returning -1 (no '=') or 0 (as in "=armor") rejects a line with no id. An '=' as the
        // last character, as in "minecraft:zombie=", rejects a line with no types.
        if (idx <= 0 || idx >= s.length() - 1) {
            return false;
        }

        // Only the first '=' splits the line. In "a:b=armor=x" the right side is "armor=x", which
        // then fails the type check.
        String entityId = s.substring(0, idx).trim();
        String right = s.substring(idx + 1).trim();

        if (!isValidResourceLocation(entityId) || right.isBlank()) {
            return false;
        }

        // The limit of -1 keeps trailing empty strings. So "armor," splits to ["armor", ""] and
        // "armor,,melee" keeps an empty middle part, and both are rejected because an empty name
        // is not a valid type. Spaces around commas are fine because each part is trimmed.
        String[] parts = right.split(",", -1);
        if (parts.length == 0) {
            return false;
        }

        for (String part : parts) {
            if (!isValidTypeName(part)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the handle on every call, so a config reload changes the result without a restart.
     */
    public static boolean isDebugMode() {
        return COMMON.debugMode.get();
    }

    /**
     * With the defaults this returns 0.5 while debugMode is true and 0.005 otherwise. The normal
     * equipChance value is left untouched while debugging.
     */
    public static double getActiveEquipChance() {
        return isDebugMode() ? COMMON.equipChanceDebug.get() : COMMON.equipChance.get();
    }
}
