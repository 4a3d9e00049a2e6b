/*
 * Immutable value object for one captured item: its dimension id, item type, item id, the SNBT
 * text of the whole stack and a capture time in milliseconds. ItemDespawnHandler builds these
 * records when items expire. EquipmentService later reads them back to rebuild the stack for a
 * mob.
 */
package com.brarevex.forgottenechoes.data;

import java.util.Objects;

public final class ForgottenItemRecord {
    private final String dimensionId;
    private final ForgottenItemType itemType;
    private final String itemId;
    private final String snbt;
    private final long timestamp;

    /**
     * Null in any of the four reference fields is rejected with a NullPointerException. This lets
     * equals call methods on them without null checks; the primitive timestamp needs no check.
     */
    public ForgottenItemRecord(String dimensionId, ForgottenItemType itemType, String itemId, String snbt, long timestamp) {
        this.dimensionId = Objects.requireNonNull(dimensionId);
        this.itemType = Objects.requireNonNull(itemType);
        this.itemId = Objects.requireNonNull(itemId);
        this.snbt = Objects.requireNonNull(snbt);
        this.timestamp = timestamp;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public ForgottenItemType getItemType() {
        return itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSnbt() {
        return snbt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Equality compares all five fields. Two records built from the same stack in the same
     * dimension during the same millisecond are equal; the same stack captured a millisecond later
     * is not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ForgottenItemRecord that)) return false;
        return timestamp == that.timestamp
                && dimensionId.equals(that.dimensionId)
                && itemType == that.itemType
                && itemId.equals(that.itemId)
                && snbt.equals(that.snbt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dimensionId, itemType, itemId, snbt, timestamp);
    }
}
