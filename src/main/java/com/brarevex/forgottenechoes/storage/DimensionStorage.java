/*
 * Holds the in-memory list of forgotten item records for one dimension id, in insertion order.
 * Outside code sees the list only through a read-only view, and all changes go through the methods
 * here. It enforces no size cap and does no file I/O. JsonDatabaseManager uses removeRandom to
 * evict records over its limit.
 */
package com.brarevex.forgottenechoes.storage;

import com.brarevex.forgottenechoes.data.ForgottenItemRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.util.RandomSource;

public final class DimensionStorage {

    private final String dimensionId;
    private final List<ForgottenItemRecord> records = new ArrayList<>();

    public DimensionStorage(String dimensionId) {
        this.dimensionId = Objects.requireNonNull(dimensionId);
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public List<ForgottenItemRecord> getRecords() {
        // A read-only view over the live list, not a copy, so later changes show through. Callers
        // that keep or iterate it across changes copy it first.
        return Collections.unmodifiableList(records);
    }

    public void add(ForgottenItemRecord record) {
        records.add(Objects.requireNonNull(record));
    }

    /**
     * Returns null when empty. Otherwise it removes and returns the record at the index that
     * random picks from the current size.
     */
    public ForgottenItemRecord removeRandom(RandomSource random) {
        if (records.isEmpty()) {
            return null;
        }
        return records.remove(random.m_188503_(records.size()));
    }

    public boolean isEmpty() {
        return records.isEmpty();
    }

    public int size() {
        return records.size();
    }

    public void clearAndReplace(List<ForgottenItemRecord> newRecords) {
        // Replaces the whole list with the elements of newRecords. The argument list itself is not
        // kept, so later changes to it do not affect this storage.
        records.clear();
        records.addAll(newRecords);
    }

    public boolean remove(ForgottenItemRecord record) {
        // Removes only the first record equal to the argument under its equals method.
        return records.remove(record);
    }
}
