/*
 * Maps values to comparable keys through an index: keys live in a list, and each value stores the
 * index of its key, so many values can share one key.
 */
package au.belrira.lady.tree;

import it.unimi.dsi.fastutil.objects.Object2IntArrayMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Palette<K extends Comparable<K>, T> {
    private final List<K> keys;
    private final Object2IntMap<T> map;

    public Palette(List<K> keys, Object2IntMap<T> map) {
        this.keys = keys;
        this.map = map;
    }

    public void put(K key, T value) {
        // A non-negative binary search result is reused as the key's index; otherwise the key is
        // appended and takes the next index, e.g. 0 for the first key.
        int index = Collections.binarySearch(keys, key);
        if (index < 0) {
            index = keys.size();
            keys.add(key);
        }
        map.put(value, index);
    }

    public K get(T value) {
        return keys.get(map.getInt(value));
    }

    /**
     * Rebuilds key to value pairs from the index map into a new unmodifiable set.
     */
    public Set<Map.Entry<K, T>> set() {
        Set<Map.Entry<K, T>> set = new HashSet<>(keys.size());
        for (Object2IntMap.Entry<T> entry : map.object2IntEntrySet()) {
            set.add(Map.entry(keys.get(entry.getIntValue()), entry.getKey()));
        }
        return Collections.unmodifiableSet(set);
    }

    public static <K extends Comparable<K>, T> Palette<K, T> palette() {
        return new Palette<>(new ArrayList<K>(), new Object2IntArrayMap<>());
    }
}
