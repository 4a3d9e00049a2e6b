/*
 * Listens for entities joining a server level and may give whitelisted mobs equipment rebuilt from
 * stored records. After a configured chance check, it fetches up to maxEquipAttempts random
 * records for the mob's dimension, with respectDimension passed to the lookup. Each record is
 * tried in order through EquipmentService. Records that equip, or that prove invalid, are passed
 * to removeRecord; incompatible ones stay stored for other mobs. A filledSlots set shared across
 * the loop keeps one pass from filling the same slot twice.
 */
package com.brarevex.forgottenechoes.event;

import com.brarevex.forgottenechoes.ForgottenEchoesMod;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemRecord;
import com.brarevex.forgottenechoes.logic.DimensionKeyUtil;
import com.brarevex.forgottenechoes.logic.DurabilityService;
import com.brarevex.forgottenechoes.logic.EquipmentService;
import com.brarevex.forgottenechoes.logic.MobCompatibilityService;
import com.brarevex.forgottenechoes.storage.JsonDatabaseManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MobJoinLevelHandler {
    private final JsonDatabaseManager databaseManager;
    private final MobCompatibilityService compatibilityService = new MobCompatibilityService();
    private final EquipmentService equipmentService = new EquipmentService(new DurabilityService());

    public MobJoinLevelHandler(JsonDatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Both the m_5776_ check and the ServerLevel binding gate the handler. The binding is also
        // needed for the database calls below.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        // Cheap filters run first, so non-mobs and non-whitelisted mobs exit before any random
        // draw or database access.
        if (!compatibilityService.isWhitelisted(mob)) {
            return;
        }

        double chance = FEConfig.getActiveEquipChance();
        // A draw above the configured chance skips the mob. With a chance of 0.25, a draw of 0.3
        // exits and a draw of 0.2 proceeds.
        if (mob.m_217043_().m_188500_() > chance) {
            return;
        }

        String dimensionId = DimensionKeyUtil.toDimensionId(mob.m_9236_().m_46472_());
        int maxAttempts = FEConfig.COMMON.maxEquipAttempts.get();
        // filledSlots goes into every tryEquipFromRecord call and grows after each success. A
        // second item for a slot already filled in this pass is therefore refused as not
        // compatible.
        Set<EquipmentSlot> filledSlots = new HashSet<>();
        int equippedCount = 0;
        List<ForgottenItemRecord> candidates = databaseManager.getRandomRecords(
            serverLevel,
            dimensionId,
            mob.m_217043_(),
            FEConfig.COMMON.respectDimension.get(),
            maxAttempts
        );
        if (candidates.isEmpty()) {
            if (FEConfig.isDebugMode()) {
                ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] No forgotten items found for dimension {}", dimensionId);
            }
            return;
        }

        // The loop covers only the returned candidates, which may be fewer than maxAttempts, and
        // no candidate is retried.
        for (int attempt = 0; attempt < candidates.size(); attempt++) {
            ForgottenItemRecord record = candidates.get(attempt);
            EquipmentService.EquipResult result = equipmentService.tryEquipFromRecord(mob, record, compatibilityService, filledSlots);
            // An invalid record (unreadable SNBT, empty stack, or armor with no armor slot) is
            // removed so later spawns do not draw it again. The loop then moves on to the next
            // candidate.
            if (result.status() == EquipmentService.EquipStatus.INVALID_RECORD) {
                boolean removed = databaseManager.removeRecord(serverLevel, record);
                if (FEConfig.isDebugMode()) {
                    ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] Removed invalid record: item={}, dimension={}, removed={}, attempt={}", record.getItemId(), record.getDimensionId(), removed, attempt + 1);
                }
                continue;
            }

            // NOT_COMPATIBLE matches neither branch, so that record stays in storage.
            if (result.status() == EquipmentService.EquipStatus.EQUIPPED) {
                boolean removed = databaseManager.removeRecord(serverLevel, record);
                filledSlots.add(result.slot());
                equippedCount++;
                if (FEConfig.isDebugMode()) {
                    ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] Equipped and removed record: item={}, dimension={}, removed={}, attempt={}", record.getItemId(), dimensionId, removed, attempt + 1);
                }
                // With oneItemPerMobSpawn on, the first success ends the handler and the summary
                // log is skipped.
                if (FEConfig.COMMON.oneItemPerMobSpawn.get()) {
                    return;
                }
            }
        }

        if (FEConfig.isDebugMode()) {
            ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] Finished equip attempts: candidates={}, equipped={}, mob={}, dimension={}", candidates.size(), equippedCount, compatibilityService.getEntityId(mob), dimensionId);
        }
    }
}
