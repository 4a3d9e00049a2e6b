/*
 * Adds random extra wear to a stack before a mob receives it. The stack is left unchanged when
 * m_41763_ is false. Otherwise the remaining durability (maxDamage minus currentDamage) is cut by
 * a configured random percentage, and one point is always left.
 */
package com.brarevex.forgottenechoes.logic;

import com.brarevex.forgottenechoes.config.FEConfig;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class DurabilityService {
    public void applyAdditionalWear(ItemStack stack, RandomSource random) {
        if (!stack.m_41763_()) {
            return;
        }

        int maxDamage = stack.m_41776_();
        int currentDamage = stack.m_41773_();
        int currentRemaining = maxDamage - currentDamage;
        // With one point or fewer remaining, damage is set straight to maxDamage - 1 and the
        // percentage roll is skipped.
        if (currentRemaining <= 1) {
            stack.m_41721_(maxDamage - 1);
            return;
        }

        int minPercent = FEConfig.COMMON.extraDamageMinPercent.get();
        int maxPercent = FEConfig.COMMON.extraDamageMaxPercent.get();
        // A config minimum above the maximum is tolerated by swapping, so 40/10 acts as 10/40.
        if (maxPercent < minPercent) {
            int swap = minPercent;
            minPercent = maxPercent;
            maxPercent = swap;
        }

        // Always leaves at least one point of durability so the item never breaks
        int rolledPercent = random.m_188503_((maxPercent - minPercent) + 1) + minPercent;
        // Example: maxDamage 100 and currentDamage 40 leave 60 remaining. A roll of 20 gives
        // floor(12.0) = 12 loss, so 48 remain and damage becomes 52. With 3 remaining at 10%, the
        // floor is 0 and is raised to a 1-point loss.
        int extraLoss = Math.max(1, (int) Math.floor(currentRemaining * (rolledPercent / 100.0)));
        int newRemaining = Math.max(1, currentRemaining - extraLoss);
        int newDamage = maxDamage - newRemaining;
        // Capping at maxDamage - 1 enforces the one-point floor again on the final damage value.
        stack.m_41721_(Math.min(newDamage, maxDamage - 1));
    }
}
