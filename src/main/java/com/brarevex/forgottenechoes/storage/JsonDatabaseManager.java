/*
 * Keeps forgotten item records per world and per dimension, caching DimensionStorage objects in
 * memory and saving each dimension as a pretty-printed JSON file in the world's data folder. A
 * dimension is loaded from disk the first time it is touched, and a cross-dimension lookup lists
 * the whole folder once per world. Each add, and each successful remove, marks its dimension dirty
 * and bumps a shared counter. After 20 such changes, or when the server stops, all dirty
 * dimensions are written through a temp file and a move. Public methods are synchronized on the
 * manager, and the ServerLevel overloads only resolve the world folder before delegating to the
 * Path overloads.
 */
package com.brarevex.forgottenechoes.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brarevex.forgottenechoes.ForgottenEchoesMod;
import com.brarevex.forgottenechoes.config.FEConfig;
import com.brarevex.forgottenechoes.data.ForgottenItemRecord;
import com.brarevex.forgottenechoes.logic.DimensionKeyUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class JsonDatabaseManager {

    /**
     * Cap per dimension. Adding the 101st record evicts one random record, which may be the record
     * just added.
     */
    public static final int MAX_RECORDS_PER_DIMENSION = 100;
    /**
     * Counted across all worlds and dimensions together, not per dimension.
     */
    private static final int MUTATIONS_BEFORE_FLUSH = 20;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Gson needs this Type to serialize and deserialize the private FileModel shape.
     */
    private static final Type FILE_MODEL_TYPE = new TypeToken<FileModel>() {}.getType();

    /**
     * Keyed by the absolute normalized world folder, then by dimension id. Nothing ever removes
     * entries, so a storage stays cached once loaded.
     */
    private final Map<Path, Map<String, DimensionStorage>> storagesByWorld = new HashMap<>();
    /**
     * Dimensions changed since the last flush, keyed like storagesByWorld. flushAll clears it
     * entirely.
     */
    private final Map<Path, Set<String>> dirtyDimensionsByWorld = new HashMap<>();
    /**
     * Worlds whose folder loadAllStorages has already listed, so each world's folder is scanned
     * only once.
     */
    private final Set<Path> scannedWorlds = new HashSet<>();
    /**
     * Reset to zero by flushAll. markDirty triggers a flush when it reaches
     * MUTATIONS_BEFORE_FLUSH.
     */
    private int pendingMutations;

    public synchronized void addRecord(ServerLevel level, ForgottenItemRecord record) {
        Path baseDir = getBaseDir(level);
        addRecord(baseDir, record, level.m_213780_());
    }

    synchronized void addRecord(Path baseDir, ForgottenItemRecord record, RandomSource random) {
        Map<String, DimensionStorage> storages = getWorldStorages(baseDir);
        // Loads the dimension's file on first use, so new records join what is already on disk
        // instead of overwriting it at the next save.
        DimensionStorage storage = storages.computeIfAbsent(record.getDimensionId(), dimensionId -> loadOrCreateStorage(baseDir, dimensionId));
        storage.add(record);

        // Checked after adding, so the size drops back to the cap at once. The random pick
        // includes the new record.
        if (storage.size() > MAX_RECORDS_PER_DIMENSION) {
            ForgottenItemRecord removed = storage.removeRandom(random);
            if (isDebugModeSafe() && removed != null) {
                ForgottenEchoesMod.LOGGER.info(
                        "[Forgotten Echoes] Storage limit reached for {}; removed random record item={}",
                        record.getDimensionId(),
                        removed.getItemId()
                );
            }
        }

        // May run flushAll and write every dirty dimension to disk inside this same synchronized
        // call.
        markDirty(baseDir, storage.getDimensionId());
        debugStorageSize(record.getDimensionId(), storage.size());
    }

    public synchronized boolean removeRecord(ServerLevel level, ForgottenItemRecord record) {
        Path baseDir = getBaseDir(level);
        return removeRecord(baseDir, record);
    }

    synchronized boolean removeRecord(Path baseDir, ForgottenItemRecord record) {
        Map<String, DimensionStorage> storages = getWorldStorages(baseDir);
        // Loads from disk if needed, so records saved in an earlier session can be removed.
        DimensionStorage storage = storages.computeIfAbsent(record.getDimensionId(), dimensionId -> loadOrCreateStorage(baseDir, dimensionId));
        boolean removed = storage.remove(record);
        // A failed removal leaves the dirty set and the counter unchanged.
        if (removed) {
            markDirty(baseDir, storage.getDimensionId());
            debugStorageSize(record.getDimensionId(), storage.size());
        }
        return removed;
    }

    public synchronized List<ForgottenItemRecord> getRandomRecords(
            ServerLevel level,
            String dimensionId,
            RandomSource random,
            boolean respectDimension,
            int limit
    ) {
        Path baseDir = getBaseDir(level);
        return getRandomRecords(baseDir, dimensionId, random, respectDimension, limit);
    }

    synchronized List<ForgottenItemRecord> getRandomRecords(
            Path baseDir,
            String dimensionId,
            RandomSource random,
            boolean respectDimension,
            int limit
    ) {
        // A zero or negative limit returns an empty immutable list without loading any storage.
        if (limit <= 0) {
            return List.of();
        }

        List<ForgottenItemRecord> candidates = respectDimension
                ? getRecordsForDimension(baseDir, dimensionId)
                : getRecordsFromAnyDimension(baseDir);

        if (candidates.isEmpty()) {
            return List.of();
        }

        // Both candidate sources return fresh lists, so shuffling never reorders a stored list.
        // For example, 30 candidates with limit 5 yield the first 5 after the shuffle.
        shuffle(candidates, random);
        // Copied so the result does not stay a view over the shuffled candidate list.
        return new ArrayList<>(candidates.subList(0, Math.min(limit, candidates.size())));
    }

    private List<ForgottenItemRecord> getRecordsForDimension(Path baseDir, String dimensionId) {
        Map<String, DimensionStorage> storages = getWorldStorages(baseDir);
        DimensionStorage storage = storages.computeIfAbsent(dimensionId, id -> loadOrCreateStorage(baseDir, id));
        return new ArrayList<>(storage.getRecords());
    }

    public synchronized int getRecordCount(ServerLevel level, String dimensionId) {
        Path baseDir = getBaseDir(level);
        return getRecordCount(baseDir, dimensionId);
    }

    synchronized int getRecordCount(Path baseDir, String dimensionId) {
        Map<String, DimensionStorage> storages = getWorldStorages(baseDir);
        // Counting loads the dimension from disk if needed and leaves it cached.
        DimensionStorage storage = storages.computeIfAbsent(dimensionId, id -> loadOrCreateStorage(baseDir, id));
        return storage.size();
    }

    private List<ForgottenItemRecord> getRecordsFromAnyDimension(Path baseDir) {
        // Combines dimensions already cached with any found on disk. Cached storages win because
        // loadAllStorages uses putIfAbsent.
        Collection<DimensionStorage> storages = loadAllStorages(baseDir).values();
        List<ForgottenItemRecord> allRecords = new ArrayList<>();
        for (DimensionStorage storage : storages) {
            allRecords.addAll(storage.getRecords());
        }
        return allRecords;
    }

    private Map<String, DimensionStorage> loadAllStorages(Path baseDir) {
        Map<String, DimensionStorage> storages = getWorldStorages(baseDir);
        Path normalizedBaseDir = baseDir.toAbsolutePath().normalize();
        // A missing folder is not added to scannedWorlds, so a later call will try the scan again.
        if (scannedWorlds.contains(normalizedBaseDir) || !Files.exists(baseDir)) {
            return storages;
        }

        try (Stream<Path> files = Files.list(baseDir)) {
            files
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .forEach(path -> {
                        Optional<DimensionStorage> loaded = loadStorageFile(path);
                        // Keyed by the id read from inside the file, which can differ from the
                        // sanitized file name. A file that fails to parse here is moved aside by
                        // loadStorageFile.
                        loaded.ifPresent(storage -> storages.putIfAbsent(storage.getDimensionId(), storage));
                    });
        } catch (IOException e) {
            ForgottenEchoesMod.LOGGER.error("Failed to list forgotten echoes storage directory {}", baseDir, e);
        }

        // The world is marked scanned even when listing failed, so the listing is not retried for
        // that world.
        scannedWorlds.add(normalizedBaseDir);
        return storages;
    }

    public synchronized void flushAll() {
        for (Map.Entry<Path, Set<String>> entry : new ArrayList<>(dirtyDimensionsByWorld.entrySet())) {
            flushDirtyStorages(entry.getKey(), entry.getValue());
        }
        // Save failures are only logged and the dirty set is cleared anyway. A dimension whose
        // write failed is only saved again after it next changes.
        dirtyDimensionsByWorld.clear();
        pendingMutations = 0;
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Runs only if this instance is registered on the Forge event bus. It writes any pending
        // changes at shutdown.
        flushAll();
    }

    private DimensionStorage loadOrCreateStorage(Path baseDir, String dimensionId) {
        Path path = getFilePath(baseDir, dimensionId);
        if (!Files.exists(path)) {
            return new DimensionStorage(dimensionId);
        }

        // A corrupt file has already been backed up by loadStorageFile. An empty storage takes its
        // place, and the next save writes that out.
        return loadStorageFile(path).orElseGet(() -> new DimensionStorage(dimensionId));
    }

    private Optional<DimensionStorage> loadStorageFile(Path path) {
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            FileModel model = GSON.fromJson(reader, FILE_MODEL_TYPE);
            // Prefers the id stored in the file. Otherwise it strips .json from the file name: a
            // file overworld.json with no dimension field yields "overworld".
            String dimensionId = model != null && model.dimension != null && !model.dimension.isBlank()
                    ? model.dimension
                    : path.getFileName().toString().replaceFirst("\\.json$", "");
            DimensionStorage storage = new DimensionStorage(dimensionId);
            if (model != null && model.records != null) {
                storage.clearAndReplace(model.records);
            }
            return Optional.of(storage);
        } catch (Exception e) {
            ForgottenEchoesMod.LOGGER.error("Failed to load forgotten echoes storage file {}", path, e);
            backupCorruptFile(path);
            return Optional.empty();
        }
    }

    private void saveStorage(Path baseDir, DimensionStorage storage) {
        ensureBaseDir(baseDir);
        Path path = getFilePath(baseDir, storage.getDimensionId());
        // The temp file sits next to the target, so the move stays within one folder.
        Path tempPath = path.resolveSibling(path.getFileName() + ".tmp");

        FileModel model = new FileModel();
        model.dimension = storage.getDimensionId();
        model.records = new ArrayList<>(storage.getRecords());

        // Write to a temp file first, then move it over the real file.
        try (BufferedWriter writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
            GSON.toJson(model, FILE_MODEL_TYPE, writer);
        } catch (IOException e) {
            ForgottenEchoesMod.LOGGER.error("Failed to write forgotten echoes temp storage for dimension {}", storage.getDimensionId(), e);
            // If the temp write fails, the previous file is left untouched.
            return;
        }

        try {
            // Tries an atomic replace first, so readers never see a half-written file.
            Files.move(tempPath, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException e) {
            try {
                // On file systems without atomic moves, falls back to a plain replacing move.
                Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException fallback) {
                ForgottenEchoesMod.LOGGER.error("Failed to replace forgotten echoes storage for dimension {}", storage.getDimensionId(), fallback);
            }
        } catch (IOException e) {
            ForgottenEchoesMod.LOGGER.error("Failed to save forgotten echoes storage for dimension {}", storage.getDimensionId(), e);
        }
    }

    private void markDirty(Path baseDir, String dimensionId) {
        Path normalizedBaseDir = baseDir.toAbsolutePath().normalize();
        dirtyDimensionsByWorld.computeIfAbsent(normalizedBaseDir, ignored -> new HashSet<>()).add(dimensionId);
        pendingMutations++;
        // The counter is shared by all worlds, so 20 changes spread over several worlds also flush
        // everything.
        if (pendingMutations >= MUTATIONS_BEFORE_FLUSH) {
            flushAll();
        }
    }

    private void flushDirtyStorages(Path baseDir, Set<String> dimensionIds) {
        Map<String, DimensionStorage> storages = getWorldStorages(baseDir);
        for (String dimensionId : new ArrayList<>(dimensionIds)) {
            // Dimensions not cached for this world are skipped.
            DimensionStorage storage = storages.get(dimensionId);
            if (storage != null) {
                saveStorage(baseDir, storage);
            }
        }
    }

    private void shuffle(List<ForgottenItemRecord> records, RandomSource random) {
        // Walks from the last index down to 1, swapping each position with an index drawn from
        // random with i + 1.
        for (int i = records.size() - 1; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            ForgottenItemRecord tmp = records.get(i);
            records.set(i, records.get(j));
            records.set(j, tmp);
        }
    }

    private Path getBaseDir(ServerLevel level) {
        Path worldRoot = level.m_7654_().m_129843_(LevelResource.f_78182_);
        // Every dimension file for a world lives in this folder under the world root's data
        // directory.
        return worldRoot.resolve("data").resolve("yapi_forgotten_echoes");
    }

    private Map<String, DimensionStorage> getWorldStorages(Path baseDir) {
        ensureBaseDir(baseDir);
        // Creates the folder on every lookup. The cache key is the normalized absolute path, so
        // different spellings of the same folder share one entry.
        return storagesByWorld.computeIfAbsent(baseDir.toAbsolutePath().normalize(), ignored -> new HashMap<>());
    }

    private Path getFilePath(Path baseDir, String dimensionId) {
        // Ids are sanitized for use as a file name, so the file name may not match the id. The
        // real id is also stored inside the JSON.
        String fileName = DimensionKeyUtil.sanitizeForFileName(dimensionId) + ".json";
        return baseDir.resolve(fileName);
    }

    private void ensureBaseDir(Path baseDir) {
        try {
            Files.createDirectories(baseDir);
        } catch (IOException e) {
            // Unlike read and write errors, which are only logged, a failure to create the folder
            // is thrown to the caller.
            throw new IllegalStateException("Failed to create yapi_forgotten_echoes world data directory", e);
        }
    }

    private void backupCorruptFile(Path path) {
        if (!Files.exists(path)) {
            return;
        }

        // The millisecond timestamp keeps successive backups of the same file from overwriting
        // each other.
        Path backupPath = path.resolveSibling(path.getFileName() + ".corrupt." + System.currentTimeMillis());
        try {
            Files.move(path, backupPath, StandardCopyOption.REPLACE_EXISTING);
            ForgottenEchoesMod.LOGGER.warn("Moved corrupt forgotten echoes storage to {}", backupPath);
        } catch (IOException e) {
            ForgottenEchoesMod.LOGGER.error("Failed to move corrupt forgotten echoes storage {}", path, e);
        }
    }

    private void debugStorageSize(String dimensionId, int size) {
        if (isDebugModeSafe()) {
            ForgottenEchoesMod.LOGGER.info("[Forgotten Echoes] Storage size for {} is now {}", dimensionId, size);
        }
    }

    private boolean isDebugModeSafe() {
        try {
            // Config access may throw IllegalStateException. That case counts as debug off, so
            // storage work still goes on.
            return FEConfig.isDebugMode();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * The on-disk shape of each file: the dimension id and its record list.
     */
    private static final class FileModel {
        String dimension;
        /**
         * Starts as an empty list. A file that sets records to null is still handled by the null
         * check in loadStorageFile.
         */
        List<ForgottenItemRecord> records = new ArrayList<>();
    }
}
