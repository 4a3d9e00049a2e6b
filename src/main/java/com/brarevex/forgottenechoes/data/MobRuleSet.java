/*
 * Binds one entity id to the item types it allows and answers membership checks. The constructor
 * copies the given set into its own EnumSet, so later changes to the caller's set leave the rule
 * unchanged.
 */
package com.brarevex.forgottenechoes.data;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

public final class MobRuleSet {
    private final String entityId;
    private final Set<ForgottenItemType> allowedTypes;

    public MobRuleSet(final String entityId, final Set<ForgottenItemType> allowedTypes) {
        this.entityId = Objects.requireNonNull(entityId);
        Objects.requireNonNull(allowedTypes);
        // EnumSet.copyOf rejects an empty non-EnumSet collection
        this.allowedTypes = allowedTypes.isEmpty()
                ? EnumSet.noneOf(ForgottenItemType.class)
                : EnumSet.copyOf(allowedTypes);
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * Returns a read-only view, so callers cannot modify the rule's set through it.
     */
    public Set<ForgottenItemType> getAllowedTypes() {
        return Collections.unmodifiableSet(allowedTypes);
    }

    /**
     * Returns false for a null type rather than throwing.
     */
    public boolean allows(final ForgottenItemType type) {
        return allowedTypes.contains(type);
    }
}
