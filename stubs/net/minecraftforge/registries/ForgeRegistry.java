// Stand-in for Forge 47's registry: things registered under their ids.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Unknown ids give null here; Forge's item registry gives air.
 */
public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new HashMap<>();

    public void register(ResourceLocation id, V value) { entries.put(id, value); }

    /** The registered value, or null. */
    public V getValue(ResourceLocation id) { return entries.get(id); }
}
