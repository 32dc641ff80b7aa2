/*
 * Builds the text of values that name another entry: a Reference renders as its bare name, and its
 * Pattern renders a map block that picks a value by the referenced entry's value. Keys and values
 * are turned into text as they are added, using booleanString, quoteString or the boxed types'
 * toString, so a pattern holds only strings. The sealed interface admits only Reference and its
 * inner Pattern, and MutableSource and MutableModel.Builder consume either through asString().
 */
package au.belrira.lady.tree;

import java.util.HashMap;
import java.util.Map;

public sealed interface Mappable permits Mappable.Reference, Mappable.Reference.Pattern {

    String asString();

    /**
     * References are only created here, since the constructor is private; MutableSource's put
     * methods return one for the name they just stored.
     */
    static Reference reference(String name) {
        return new Reference(name);
    }

    /**
     * Renders a boolean the way the source text writes it, as true or false.
     */
    static String booleanString(boolean b) {
        return b ? "true" : "false";
    }

    /**
     * Wraps the text in double quotes with no other change, so hello becomes "hello".
     */
    static String quoteString(String s) {
        return String.format("\"%s\"", s);
    }

    /**
     * A named handle to an entry; its text is only the name, so it can stand wherever a value is
     * written.
     */
    final class Reference implements Mappable {
        private final String name;

        private Reference(String name) {
            this.name = name;
        }

        /**
         * Each call starts a new, empty Pattern bound to this reference, whose name it prints in
         * its header.
         */
        public Pattern map() {
            return new Pattern();
        }

        @Override
        public String asString() {
            return name;
        }

        /**
         * Collects key to value pairs plus an else value and prints them as a map block over the
         * referenced name.
         */
        public final class Pattern implements Mappable {
            /**
             * Keyed by the rendered key text, so keys that print the same collide: put(1, ...) and
             * put(1L, ...) share the key 1 and the later one wins, while put(1.0f, ...) gives 1.0
             * and put("1", ...) gives "1", both separate. HashMap keeps no insertion order.
             */
            private final Map<String, String> map;
            /**
             * Rendered else value; stays null until a patternElse overload is called.
             */
            private String patternElse;

            {
                map = new HashMap<>();
            }

            /**
             * Boolean keys render as true or false, so a pattern holds at most two boolean keys;
             * each put returns this so calls can chain.
             */
            public Pattern put(boolean key, boolean value) {
                map.put(booleanString(key), booleanString(value));
                return this;
            }

            public Pattern put(boolean key, int value) {
                map.put(booleanString(key), Integer.toString(value));
                return this;
            }

            public Pattern put(boolean key, long value) {
                map.put(booleanString(key), Long.toString(value));
                return this;
            }

            /**
             * Float.toString gives the shortest text that reads back as the same float, so 0.1f
             * becomes 0.1 and 1f becomes 1.0.
             */
            public Pattern put(boolean key, float value) {
                map.put(booleanString(key), Float.toString(value));
                return this;
            }

            public Pattern put(boolean key, double value) {
                map.put(booleanString(key), Double.toString(value));
                return this;
            }

            public Pattern put(boolean key, String value) {
                map.put(booleanString(key), quoteString(value));
                return this;
            }

            /**
             * The builder is turned into text now, so values added to it after this call do not
             * show up in the pattern.
             */
            public Pattern put(boolean key, MutableModel.Builder value) {
                map.put(booleanString(key), value.asString());
                return this;
            }

            public Pattern put(int key, boolean value) {
                map.put(Integer.toString(key), booleanString(value));
                return this;
            }

            public Pattern put(int key, int value) {
                map.put(Integer.toString(key), Integer.toString(value));
                return this;
            }

            public Pattern put(int key, long value) {
                map.put(Integer.toString(key), Long.toString(value));
                return this;
            }

            public Pattern put(int key, float value) {
                map.put(Integer.toString(key), Float.toString(value));
                return this;
            }

            public Pattern put(int key, double value) {
                map.put(Integer.toString(key), Double.toString(value));
                return this;
            }

            public Pattern put(int key, String value) {
                map.put(Integer.toString(key), quoteString(value));
                return this;
            }

            public Pattern put(int key, MutableModel.Builder value) {
                map.put(Integer.toString(key), value.asString());
                return this;
            }

            public Pattern put(long key, boolean value) {
                map.put(Long.toString(key), booleanString(value));
                return this;
            }

            public Pattern put(long key, int value) {
                map.put(Long.toString(key), Integer.toString(value));
                return this;
            }

            public Pattern put(long key, long value) {
                map.put(Long.toString(key), Long.toString(value));
                return this;
            }

            public Pattern put(long key, float value) {
                map.put(Long.toString(key), Float.toString(value));
                return this;
            }

            /**
             * Double.toString switches to exponent form for large or small magnitudes, so 1e10
             * becomes 1.0E10 in the output.
             */
            public Pattern put(long key, double value) {
                map.put(Long.toString(key), Double.toString(value));
                return this;
            }

            public Pattern put(long key, String value) {
                map.put(Long.toString(key), quoteString(value));
                return this;
            }

            public Pattern put(long key, MutableModel.Builder value) {
                map.put(Long.toString(key), value.asString());
                return this;
            }

            public Pattern put(float key, boolean value) {
                map.put(Float.toString(key), booleanString(value));
                return this;
            }

            public Pattern put(float key, int value) {
                map.put(Float.toString(key), Integer.toString(value));
                return this;
            }

            public Pattern put(float key, long value) {
                map.put(Float.toString(key), Long.toString(value));
                return this;
            }

            public Pattern put(float key, float value) {
                map.put(Float.toString(key), Float.toString(value));
                return this;
            }

            public Pattern put(float key, double value) {
                map.put(Float.toString(key), Double.toString(value));
                return this;
            }

            public Pattern put(float key, String value) {
                map.put(Float.toString(key), quoteString(value));
                return this;
            }

            public Pattern put(float key, MutableModel.Builder value) {
                map.put(Float.toString(key), value.asString());
                return this;
            }

            public Pattern put(double key, boolean value) {
                map.put(Double.toString(key), booleanString(value));
                return this;
            }

            public Pattern put(double key, int value) {
                map.put(Double.toString(key), Integer.toString(value));
                return this;
            }

            public Pattern put(double key, long value) {
                map.put(Double.toString(key), Long.toString(value));
                return this;
            }

            public Pattern put(double key, float value) {
                map.put(Double.toString(key), Float.toString(value));
                return this;
            }

            public Pattern put(double key, double value) {
                map.put(Double.toString(key), Double.toString(value));
                return this;
            }

            public Pattern put(double key, String value) {
                map.put(Double.toString(key), quoteString(value));
                return this;
            }

            public Pattern put(double key, MutableModel.Builder value) {
                map.put(Double.toString(key), value.asString());
                return this;
            }

            /**
             * String keys are quoted, so the key hello is stored and printed as "hello".
             */
            public Pattern put(String key, boolean value) {
                map.put(quoteString(key), booleanString(value));
                return this;
            }

            public Pattern put(String key, int value) {
                map.put(quoteString(key), Integer.toString(value));
                return this;
            }

            public Pattern put(String key, long value) {
                map.put(quoteString(key), Long.toString(value));
                return this;
            }

            public Pattern put(String key, float value) {
                map.put(quoteString(key), Float.toString(value));
                return this;
            }

            public Pattern put(String key, double value) {
                map.put(quoteString(key), Double.toString(value));
                return this;
            }

            public Pattern put(String key, String value) {
                map.put(quoteString(key), quoteString(value));
                return this;
            }

            public Pattern put(String key, MutableModel.Builder value) {
                map.put(quoteString(key), value.asString());
                return this;
            }

            /**
             * The patternElse overloads render their argument the same way put renders a value,
             * and a later call replaces the earlier else.
             */
            public Pattern patternElse(boolean b) {
                patternElse = booleanString(b);
                return this;
            }

            public Pattern patternElse(int i) {
                patternElse = Integer.toString(i);
                return this;
            }

            public Pattern patternElse(long l) {
                patternElse = Long.toString(l);
                return this;
            }

            public Pattern patternElse(float f) {
                patternElse = Float.toString(f);
                return this;
            }

            public Pattern patternElse(double d) {
                patternElse = Double.toString(d);
                return this;
            }

            public Pattern patternElse(String s) {
                patternElse = quoteString(s);
                return this;
            }

            /**
             * As with put, the builder's text is captured at this call.
             */
            public Pattern patternElse(MutableModel.Builder builder) {
                patternElse = builder.asString();
                return this;
            }

            /**
             * Prints the header, one indented key? value line per entry in HashMap order, then the
             * else line and a closing brace. For reference flag, put(true, 1) and patternElse(0)
             * the result is (flag).map {, then     true? 1, then     else 0, then }, joined by
             * newlines.
             */
            @Override
            public String asString() {
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(name);
                builder.append(").map {\n");
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builder.append("    ");
                    builder.append(entry.getKey());
                    builder.append("? ");
                    builder.append(entry.getValue());
                    builder.append("\n");
                }
                // The else line is written even when patternElse was never called; the null field
                // then appends the text null.
                builder.append("    ");
                builder.append("else ");
                builder.append(patternElse);
                builder.append("\n");
                builder.append("}");
                return builder.toString();
            }
        }
    }
}
