/*
 * Rebuilds an ItemStack from a stored record and tries to place it on a mob. It returns a status
 * and slot so the caller can decide what to do with the record. tryEquipFromRecord checks in a
 * fixed order: restore, empty stack, mob type support, ranged weapon compat, free slot, then
 * applies wear and does the slot-specific equip. Problems with the record itself give
 * INVALID_RECORD, while mob- or slot-related refusals give NOT_COMPATIBLE.
 */
package com.brarevex.forgottenechoes.logic;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.brarevex.forgottenechoes.ForgottenEchoesMod;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemRecord;
import com.brarevex.forgottenechoes.data.ForgottenItemType;
import com.brarevex.forgottenechoes.util.NbtJsonUtil;

import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EquipmentService {
    private final DurabilityService durabilityService;
    private final ExperimentalRangedCompatService rangedCompatService = new ExperimentalRangedCompatService();

    public EquipmentService(DurabilityService durabilityService) {
        this.durabilityService = durabilityService;
    }

    /**
     * INVALID_RECORD means the stored data cannot yield a usable stack. NOT_COMPATIBLE means only
     * this mob or slot refused it, so the record may still suit another mob.
     */
    public enum EquipStatus {
        EQUIPPED,
        NOT_COMPATIBLE,
        INVALID_RECORD
    }

    /**
     * slot is non-null only for EQUIPPED, and MobJoinLevelHandler adds it to its filledSlots set.
     */
    public record EquipResult(EquipStatus status, EquipmentSlot slot) {
        public static EquipResult equipped(EquipmentSlot slot) {
            return new EquipResult(EquipStatus.EQUIPPED, slot);
        }

        public static EquipResult notCompatible() {
            return new EquipResult(EquipStatus.NOT_COMPATIBLE, null);
        }

        public static EquipResult invalid() {
            return new EquipResult(EquipStatus.INVALID_RECORD, null);
        }
    }

    /**
     * Passes an empty immutable set, so no slot counts as already filled by an earlier equip.
     */
    public EquipResult tryEquipFromRecord(Mob mob, ForgottenItemRecord record, MobCompatibilityService compatibilityService) {
        return tryEquipFromRecord(mob, record, compatibilityService, Set.of());
    }

    public EquipResult tryEquipFromRecord(Mob mob, ForgottenItemRecord record, MobCompatibilityService compatibilityService, Set<EquipmentSlot> blockedSlots) {
        Optional<ItemStack> optionalStack = restoreStack(record);
        if (optionalStack.isEmpty()) {
            debug("restore failed", mob, record);
            return EquipResult.invalid();
        }

        ItemStack stack = optionalStack.get();
        if (stack.m_41619_()) {
            debug("restored stack is empty", mob, record);
            return EquipResult.invalid();
        }

        ForgottenItemType type = record.getItemType();
        if (!compatibilityService.canUseType(mob, type)) {
            debug("mob cannot use type " + type, mob, record);
            return EquipResult.notCompatible();
        }

        if (!isWeaponCompatAllowed(mob, stack, type)) {
            debug("weapon compat denied for type " + type, mob, record);
            return EquipResult.notCompatible();
        }

        // This free-slot check runs before wear. equipArmor and equipMainHand still check
        // blockedSlots and the mob's current items afterwards.
        if (!compatibilityService.hasFreeSlotFor(mob, stack, type)) {
            debug("target armor slot is occupied", mob, record);
            return EquipResult.notCompatible();
        }

        // Wear comes after the compatibility checks but before the final slot checks. A stack
        // refused there is already worn but simply discarded, and the stored SNBT is unchanged.
        durabilityService.applyAdditionalWear(stack, mob.m_217043_());

        return switch (type) {
            case ARMOR -> equipArmor(mob, stack, record, blockedSlots);
            case MELEE, BOW, CROSSBOW -> equipMainHand(mob, stack, compatibilityService, record, blockedSlots);
        };
    }

    private boolean isWeaponCompatAllowed(Mob mob, ItemStack stack, ForgottenItemType type) {
        return switch (type) {
            case ARMOR, MELEE -> true;
            case BOW -> rangedCompatService.canUseBowLikeWeapon(mob, stack);
            case CROSSBOW -> rangedCompatService.canUseCrossbowLikeWeapon(mob, stack);
        };
    }

    private EquipResult equipArmor(Mob mob, ItemStack stack, ForgottenItemRecord record, Set<EquipmentSlot> blockedSlots) {
        Optional<EquipmentSlot> optionalSlot = EquipmentSlotResolver.getArmorSlot(stack);
        if (optionalSlot.isEmpty()) {
            debug("stack classified as armor but has no armor slot", mob, record);
            return EquipResult.invalid();
        }

        EquipmentSlot slot = optionalSlot.get();
        if (blockedSlots.contains(slot)) {
            debug("armor slot " + slot + " already filled during this spawn pass", mob, record);
            return EquipResult.notCompatible();
        }

        // Armor never replaces an existing piece: an occupied slot, or one filled earlier in this
        // pass, yields NOT_COMPATIBLE.
        if (!mob.m_6844_(slot).m_41619_()) {
            debug("armor slot " + slot + " already occupied", mob, record);
            return EquipResult.notCompatible();
        }

        mob.m_8061_(slot, stack);
        // The configured drop chance is converted to float for m_21409_.
        mob.m_21409_(slot, FEConfig.COMMON.armorDropChance.get().floatValue());
        return EquipResult.equipped(slot);
    }

    private EquipResult equipMainHand(Mob mob, ItemStack stack, MobCompatibilityService compatibilityService, ForgottenItemRecord record, Set<EquipmentSlot> blockedSlots) {
        if (blockedSlots.contains(EquipmentSlot.MAINHAND)) {
            debug("main hand already filled during this spawn pass", mob, record);
            return EquipResult.notCompatible();
        }

        // Unlike armor, the main hand may be overwritten when canReplaceMainHand allows it;
        // otherwise only an empty hand accepts the weapon.
        boolean canReplace = compatibilityService.canReplaceMainHand(mob);
        if (!canReplace && !mob.m_21205_().m_41619_()) {
            debug("main hand occupied and replacement not allowed", mob, record);
            return EquipResult.notCompatible();
        }

        mob.m_8061_(EquipmentSlot.MAINHAND, stack);
        mob.m_21409_(EquipmentSlot.MAINHAND, FEConfig.COMMON.mainHandDropChance.get().floatValue());
        return EquipResult.equipped(EquipmentSlot.MAINHAND);
    }

    private Optional<ItemStack> restoreStack(ForgottenItemRecord record) {
        try {
            CompoundTag tag = NbtJsonUtil.fromSnbt(record.getSnbt());
            // Any exception while parsing or building, not only a syntax error, is logged and
            // mapped to empty. One bad record therefore cannot abort the spawn handler.
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) {
                return Optional.empty();
            }

            // A stored count above one, e.g. 3, is cut to a single item for the mob.
            if (stack.m_41613_() > 1) {
                stack.m_41764_(1);
            }
            return Optional.of(stack);
        } catch (CommandSyntaxException e) {
            ForgottenEchoesMod.LOGGER.error("Failed to parse SNBT for forgotten item record: {}", record.getItemId(), e);
            return Optional.empty();
        } catch (Exception e) {
            ForgottenEchoesMod.LOGGER.error("Failed to restore ItemStack from forgotten item record: {}", record.getItemId(), e);
            return Optional.empty();
        }
    }

    /**
     * Logs only in debug mode, naming the mob by its entity type registry key.
     */
    private void debug(String reason, Mob mob, ForgottenItemRecord record) {
        if (FEConfig.isDebugMode()) {
            ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] Equip denied: reason='{}', mob={}, item={}, type={}", reason, ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()), record.getItemId(), record.getItemType());
        }
    }
}
