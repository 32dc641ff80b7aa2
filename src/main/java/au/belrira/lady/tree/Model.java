package au.belrira.lady.tree;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

public final class Model {
    private final List<String> names;
    private final Int2ObjectMap<String> types;

    public Model(List<String> names, Int2ObjectMap<String> types) {
        this.names = names;
        this.types = types;
    }

    public String getType(String name) {
        return types.get(indexOf(name));
    }

    /**
     * The name's position in declared order; a missing name gives -1, which getType passes to the
     * map unchanged.
     */
    public int indexOf(String name) {
        return names.indexOf(name);
    }
}
