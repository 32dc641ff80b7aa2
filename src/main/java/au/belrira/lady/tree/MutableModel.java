/*
 * Describes a model as an ordered list of field names with type names, writes that description,
 * and builds value rows for it. A Builder is an inner instance tied to its model; it gathers field
 * values as text and asks a Palette for the name its model was registered under.
 */
package au.belrira.lady.tree;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MutableModel {
    /**
     * LinkedHashMap keeps fields in add order; adding a name again replaces its type but keeps its
     * first position.
     */
    private final Map<String, String> types;

    {
        types = new LinkedHashMap<>();
    }

    public void add(String name, String type) {
        types.put(name, type);
    }

    /**
     * Writes {, then one indented name type line per field in add order, then }. The caller owns
     * and closes the writer.
     */
    public void write(Writer writer) throws IOException {
        writer.append("{\n");
        for (Map.Entry<String, String> entry : types.entrySet()) {
            writer.append("    ");
            writer.append(entry.getKey());
            writer.append(" ");
            writer.append(entry.getValue());
            writer.append("\n");
        }
        writer.append("}");
    }

    public Builder builder() {
        return new Builder();
    }

    public final class Builder {
        private final List<String> values;

        {
            values = new ArrayList<>();
        }

        public void add(boolean b) {
            values.add(b ? "true" : "false");
        }

        public void add(int i) {
            values.add(Integer.toString(i));
        }

        public void add(long l) {
            values.add(Long.toString(l));
        }

        public void add(float f) {
            values.add(Float.toString(f));
        }

        public void add(double d) {
            values.add(Double.toString(d));
        }

        public void add(String s) {
            values.add(Mappable.quoteString(s));
        }

        public void add(Builder builder) {
            values.add(builder.asString());
        }

        public void add(Mappable mappable) {
            values.add(mappable.asString());
        }

        /**
         * Looks up this Builder's enclosing model, not the builder itself, in the palette, so the
         * model must have been put there first.
         */
        public String model(Palette<String, MutableModel> palette) {
            return palette.get(MutableModel.this);
        }

        /**
         * Values are separated by commas with a space on each side of the list: 1 and "a" give {
         * 1, "a" }, and no values give { }.
         */
        public String asString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            int size = values.size();
            for (int i = 0; i < size; i++) {
                builder.append(" ");
                builder.append(values.get(i));
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            builder.append(" }");
            return builder.toString();
        }
    }
}
