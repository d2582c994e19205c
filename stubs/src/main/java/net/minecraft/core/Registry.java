// Stand-in for the game's Registry: values by id, and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public <V extends T> V register(String path, V value) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /**
     * Unknown ids give null; in the game, the block and item registries give air.
     */
    public T getValue(Identifier id) {
        return byId.get(id);
    }
}
