/*
 * Answers per-mob questions from config. It reports whether the entity type is whitelisted, which
 * item types it may take, whether it may replace its main-hand item, and whether an armor piece
 * has an empty slot to go into. Entity types are identified by registry id strings. Allowed types
 * come from text rules shaped id=type,type. These rules are parsed again from config on every
 * lookup, so edits take effect at once but the whole list is parsed per call.
 */
package com.brarevex.forgottenechoes.logic;

import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobCompatibilityService {

    public boolean isWhitelisted(Mob mob) {
        String entityId = getEntityId(mob);
        return FEConfig.COMMON.mobWhitelist.get().contains(entityId);
    }

    public boolean canUseType(Mob mob, ForgottenItemType type) {
        return getAllowedTypes(getEntityId(mob)).contains(type);
    }

    public boolean hasFreeSlotFor(Mob mob, ItemStack stack, ForgottenItemType type) {
        // Only armor needs a specific empty slot. Every other type returns true here.
        if (type != ForgottenItemType.ARMOR) {
            return true;
        }

        Optional<EquipmentSlot> optionalSlot = EquipmentSlotResolver.getArmorSlot(stack);
        if (optionalSlot.isEmpty()) {
            // Armor whose slot cannot be resolved is treated as having nowhere to go.
            return false;
        }

        // True only when the mob's item in that slot is empty, using the same empty-stack check
        // ItemClassifier uses.
        return mob.m_6844_(optionalSlot.get()).m_41619_();
    }

    public String getEntityId(Mob mob) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        return key != null ? key.toString() : "minecraft:unknown";
    }

    public Set<ForgottenItemType> getAllowedTypes(String entityId) {
        // An entity with no rule line gets an empty set, so canUseType is false for every type.
        return parseMobRules(FEConfig.COMMON.mobItemRules.get()).getOrDefault(entityId, Collections.emptySet());
    }

    public boolean canReplaceMainHand(Mob mob) {
        String entityId = getEntityId(mob);
        return FEConfig.COMMON.replaceMainHandWhitelist.get().contains(entityId);
    }

    // Each rule line has the form "entity_id=type1,type2,..."; malformed lines are skipped.
    private Map<String, Set<ForgottenItemType>> parseMobRules(List<? extends String> lines) {
        Map<String, Set<ForgottenItemType>> result = new HashMap<>();

        for (String line : lines) {
            if (line == null || line.isBlank()) {
                continue;
            }

            int idx = line.indexOf('=');
            // Skips lines with no '=', an '=' at index 0 (no id), or '=' as the last character (no
            // types). For example, "zombie=" has idx 6 equal to length - 1, so it is skipped.
            if (idx <= 0 || idx >= line.length() - 1) {
                continue;
            }

            String entityId = line.substring(0, idx).trim();
            String typeList = line.substring(idx + 1).trim();

            EnumSet<ForgottenItemType> types = EnumSet.noneOf(ForgottenItemType.class);
            for (String rawType : typeList.split(",")) {
                // Unknown type names are dropped silently, so a line with only bad names still
                // registers the entity with an empty set.
                ForgottenItemType.fromString(rawType.trim()).ifPresent(types::add);
            }
            // A later line for the same entity id replaces the earlier one instead of merging with
            // it.
            result.put(entityId, types);
        }

        return result;
    }
}
