/*
 * Tests JsonDatabaseManager directly on a temporary folder. Records written and flushed by one
 * manager should be read back by a new one, a file that fails to parse should be renamed aside,
 * and each dimension is capped at MAX_RECORDS_PER_DIMENSION.
 */
package com.brarevex.forgottenechoes.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarevex.forgottenechoes.data.ForgottenItemRecord;
import com.brarevex.forgottenechoes.data.ForgottenItemType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonDatabaseManagerTest {
    private static final RandomSource RANDOM = RandomSource.m_216335_(7);

    private static ForgottenItemRecord record(String dimensionId, long timestamp) {
        return new ForgottenItemRecord(dimensionId, ForgottenItemType.MELEE, "minecraft:iron_sword", "{Count:1b,id:\"minecraft:iron_sword\"}", timestamp);
    }

    @Test
    void recordsReloadFromAnEarlierRunAndEveryDimensionIsDrawnWithoutRespectDimension(@TempDir Path dir) {
        JsonDatabaseManager earlier = new JsonDatabaseManager();
        earlier.addRecord(dir, record("minecraft:overworld", 1), RANDOM);
        earlier.addRecord(dir, record("minecraft:the_nether", 2), RANDOM);
        // flushAll is called first, so whatever the later manager returns must come from the files
        // in dir.
        earlier.flushAll();

        JsonDatabaseManager later = new JsonDatabaseManager();
        // With the flag true only the overworld record comes back; with false, records of both
        // dimensions are drawn, 2 under the limit of 10.
        assertEquals(List.of(record("minecraft:overworld", 1)), later.getRandomRecords(dir, "minecraft:overworld", RANDOM, true, 10));
        assertEquals(2, later.getRandomRecords(dir, "minecraft:overworld", RANDOM, false, 10).size());
    }

    @Test
    void aCorruptFileIsMovedAside(@TempDir Path dir) throws IOException {
        // The records array is never closed, so parsing fails. The manager should report 0 records
        // and rename the file with a .corrupt. suffix rather than leave it in place.
        Files.writeString(dir.resolve("minecraft_overworld.json"), "{\"records\": [");

        assertEquals(0, new JsonDatabaseManager().getRecordCount(dir, "minecraft:overworld"));
        assertFalse(Files.exists(dir.resolve("minecraft_overworld.json")));
        try (Stream<Path> files = Files.list(dir)) {
            assertTrue(files.anyMatch(path -> path.getFileName().toString().startsWith("minecraft_overworld.json.corrupt.")));
        }
    }

    @Test
    void aDimensionKeepsAtMostOneHundredRecords(@TempDir Path dir) {
        JsonDatabaseManager manager = new JsonDatabaseManager();
        // The loop runs MAX_RECORDS_PER_DIMENSION plus one times, 101 adds, yet the count should
        // stay at 100.
        for (int i = 0; i <= JsonDatabaseManager.MAX_RECORDS_PER_DIMENSION; i++) {
            manager.addRecord(dir, record("minecraft:overworld", i), RANDOM);
        }

        assertEquals(100, manager.getRecordCount(dir, "minecraft:overworld"));
    }
}
