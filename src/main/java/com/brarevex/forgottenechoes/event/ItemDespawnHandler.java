/*
 * Listens for Forge item-expire events and turns eligible expiring stacks into stored records.
 * Each event passes a chain of early exits: m_5776_ on the level, an empty stack, no classified
 * type, a config-based refusal, or a level that is not a ServerLevel. A surviving stack is written
 * whole into a CompoundTag and converted to SNBT. It is then added to the JsonDatabaseManager for
 * that level, together with its dimension id, item id and the current time.
 */
package com.brarevex.forgottenechoes.event;

import com.brarevex.forgottenechoes.ForgottenEchoesMod;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemRecord;
import com.brarevex.forgottenechoes.data.ForgottenItemType;
import com.brarevex.forgottenechoes.logic.CaptureEligibilityService;
import com.brarevex.forgottenechoes.logic.DimensionKeyUtil;
import com.brarevex.forgottenechoes.logic.ItemClassifier;
import com.brarevex.forgottenechoes.storage.JsonDatabaseManager;
import com.brarevex.forgottenechoes.util.NbtJsonUtil;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ItemDespawnHandler {
    private final JsonDatabaseManager databaseManager;
    private final ItemClassifier classifier = new ItemClassifier();
    private final CaptureEligibilityService captureEligibilityService = new CaptureEligibilityService();

    public ItemDespawnHandler(JsonDatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    @SubscribeEvent
    public void onItemExpire(ItemExpireEvent event) {
        ItemEntity itemEntity = event.getEntity();
        if (itemEntity.m_9236_().m_5776_()) {
            return;
        }

        ItemStack stack = itemEntity.m_32055_();
        if (stack.m_41619_()) {
            return;
        }

        // Only stacks the classifier maps to one of the four types are considered. Anything else
        // is dropped silently, even in debug mode.
        Optional<ForgottenItemType> typeOptional = classifier.classify(stack);
        if (typeOptional.isEmpty()) {
            return;
        }

        ForgottenItemType itemType = typeOptional.get();
        // ARMOR and MELEE always pass this check. BOW and CROSSBOW depend on the blacklists and
        // ranged-compat settings in CaptureEligibilityService.
        if (!captureEligibilityService.shouldCapture(stack, itemType)) {
            if (FEConfig.isDebugMode()) {
                ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] Skipped capture for item={} type={} because current config does not allow storing it.", classifier.getItemId(stack.m_41720_()), itemType);
            }
            return;
        }

        // The ServerLevel binding supplies the level that both the dimension id and
        // databaseManager.addRecord need.
        if (!(itemEntity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        String dimensionId = DimensionKeyUtil.toDimensionId(serverLevel.m_46472_());
        // The whole stack is saved, not just its id, so EquipmentService can rebuild it with its
        // tag data. The saved count is kept in the SNBT but cut to 1 on restore.
        CompoundTag fullStackTag = new CompoundTag();
        stack.m_41739_(fullStackTag);

        ForgottenItemRecord record = new ForgottenItemRecord(
            dimensionId,
            itemType,
            classifier.getItemId(stack.m_41720_()),
            NbtJsonUtil.toSnbt(fullStackTag),
            System.currentTimeMillis()
        );

        databaseManager.addRecord(serverLevel, record);
        if (FEConfig.isDebugMode()) {
            ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] Captured expired item: item={}, type={}, dimension={}, count={}", record.getItemId(), record.getItemType(), record.getDimensionId(), stack.m_41613_());
        }
    }
}
