// Stand-in for Forge's ForgeRegistry: ids to entries and back.
package net.minecraftforge.registries;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistry<V> {
    private final BiMap<ResourceLocation, V> entries = HashBiMap.create();

    public void register(String id, V value) {
        entries.put(new ResourceLocation(id), value);
    }

    /**
     * Null for an entry that is not registered.
     */
    public ResourceLocation getKey(V value) {
        return entries.inverse().get(value);
    }

    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }
}
