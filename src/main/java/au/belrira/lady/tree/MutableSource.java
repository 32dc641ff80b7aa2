/*
 * Collects named models and named typed values, then writes them out as text. Each scalar put
 * stores a Tag of type name and rendered value under the given name, replacing any earlier entry
 * of that name, while model builders take their type from the palette name of their model. write
 * prints all models before all tags.
 */
package au.belrira.lady.tree;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class MutableSource {
    /**
     * Maps each model to the name it was put under; Builder.model reads it to type a builder's
     * entry.
     */
    private final Palette<String, MutableModel> models;
    private final Map<String, Tag> tags;

    {
        models = Palette.palette();
        tags = new HashMap<>();
    }

    /**
     * The returned Reference names the entry just stored, so it can be mapped into a Pattern for
     * another entry.
     */
    public Mappable.Reference putBool(String name, boolean b) {
        tags.put(name, new Tag("bool", Mappable.booleanString(b)));
        return Mappable.reference(name);
    }

    /**
     * These overloads store the mappable's text instead of a literal, such as a Reference name or
     * a whole map block.
     */
    public void putBool(String name, Mappable mappable) {
        tags.put(name, new Tag("bool", mappable.asString()));
    }

    public Mappable putInt(String name, int i) {
        tags.put(name, new Tag("int", Integer.toString(i)));
        return Mappable.reference(name);
    }

    public void putInt(String name, Mappable mappable) {
        tags.put(name, new Tag("int", mappable.asString()));
    }

    public Mappable putLong(String name, long l) {
        tags.put(name, new Tag("long", Long.toString(l)));
        return Mappable.reference(name);
    }

    public void putLong(String name, Mappable mappable) {
        tags.put(name, new Tag("long", mappable.asString()));
    }

    public Mappable.Reference putFloat(String name, float f) {
        tags.put(name, new Tag("float", Float.toString(f)));
        return Mappable.reference(name);
    }

    public void putFloat(String name, Mappable mappable) {
        tags.put(name, new Tag("float", mappable.asString()));
    }

    public Mappable putDouble(String name, double d) {
        tags.put(name, new Tag("double", Double.toString(d)));
        return Mappable.reference(name);
    }

    public void putDouble(String name, Mappable mappable) {
        tags.put(name, new Tag("double", mappable.asString()));
    }

    public Mappable putString(String name, String s) {
        tags.put(name, new Tag("string", Mappable.quoteString(s)));
        return Mappable.reference(name);
    }

    public void putString(String name, Mappable mappable) {
        tags.put(name, new Tag("string", mappable.asString()));
    }

    /**
     * The type is the palette name of the builder's model, so put(String, MutableModel) for that
     * model must come first.
     */
    public void put(String name, MutableModel.Builder builder) {
        tags.put(name, new Tag(builder.model(models), builder.asString()));
    }

    public void put(String name, MutableModel model) {
        models.put(name, model);
    }

    public String name(MutableModel model) {
        return models.get(model);
    }

    /**
     * Each model prints as its block, a space, its name and model, then a blank line; each tag
     * prints as name type value, e.g. putInt("x", 3) gives x int 3. Both come from hash-based
     * collections, so their order is not fixed.
     */
    public void write(OutputStream outputStream) throws IOException {
        // Closing the writer at the end of the try also closes the given stream.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {
            for (Map.Entry<String, MutableModel> entry : models.set()) {
                entry.getValue().write(writer);
                writer.append(" ");
                writer.append(entry.getKey());
                writer.append(" model\n\n");
            }
            for (Map.Entry<String, Tag> entry : tags.entrySet()) {
                Tag tag = entry.getValue();
                writer.write(entry.getKey());
                writer.write(" ");
                writer.write(tag.type);
                writer.write(" ");
                writer.write(tag.value);
                writer.write("\n");
            }
            writer.flush();
        }
    }

    private final class Tag {
        private final String type;
        private final String value;

        private Tag(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }
}
