/*
 * Parses a token stream into named tags and record-like models, then serves typed reads of tag
 * values. parse walks the top level: a parent directive merges another resolved source's tags and
 * models, a brace block defines a model, and any other name-type pair defines a tag whose value
 * parseMap and acceptTree turn into a Tree. Tag objects are inner instances that read the
 * enclosing maps, so a value that names another tag, or tag.field, is resolved when read rather
 * than when parsed. Lookup checks in get also run at read time, against whatever the maps then
 * hold.
 */
package au.belrira.lady.tree;

import au.belrira.lady.ParentResolver;
import au.belrira.lady.Tokens;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Source {
    /**
     * Tag name to definition; a later definition of the same name, including one brought in by a
     * parent merge, replaces the earlier one.
     */
    private final Map<String, Tag> tags = new HashMap<>();
    /**
     * Model name to its ordered field names and types, filled by parseModel and by parent merges.
     */
    private final Map<String, Model> models = new HashMap<>();

    public void parse(Tokens tokens, ParentResolver resolver) throws IOException {
        // Tokens that fit no rule are skipped one at a time, so unknown text never stops the loop.
        while (tokens.hasRemaining()) {
            final String token = tokens.get();

            if (token.equals("parent")) {
                tokens.skip();

                // The name is passed through TokenTree.trim, which drops its first and last
                // characters before it is resolved.
                final var parent = tokens.get();

                tokens.skip();

                // Inherit the parent's tags and models
                final var source = resolver.resolve(TokenTree.trim(parent));

                // putAll overwrites same-named entries, so a parent merged later overrides an
                // earlier one, and definitions after the directive override both.
                tags.putAll(source.tags);
                models.putAll(source.models);
            } else if (token.equals("{")) {
                parseModel(tokens);
            } else {
                // A tag needs a name token followed by a type token; position()+1 is the type's
                // index, and a final lone token with nothing after it is skipped.
                int i = tokens.position() + 1;

                if (tokens.contains(i)) {
                    final var name = tokens.get(i - 1);
                    final var type = tokens.get(i);

                    tokens.skip();
                    tokens.skip();

                    // The value after the type is parsed according to that type, e.g. x int 5
                    // yields a Tag of type int holding TokenTree 5.
                    final var tag = new Tag(type, parseMap(type, tokens));

                    tags.put(name, tag);
                } else {
                    tokens.skip();
                }
            }
        }
    }

    /**
     * Reads a model written as { field type ... } Name model; only fields typed with one of the
     * six primitive names are recorded, and other tokens are skipped singly. E.g. { a int b string
     * } P model maps P to names [a, b] and types {0: int, 1: string}.
     */
    private void parseModel(Tokens tokens) {
        tokens.expect("{");

        var names = new ArrayList<String>();
        var types = new Int2ObjectArrayMap<String>();

        while (tokens.hasRemaining() && !tokens.get().equals("}")) {
            int i = tokens.position() + 1;

            if (tokens.contains(i)) {
                final var name = tokens.get(i - 1);
                final var type = tokens.get(i);

                if (isType(type)) {
                    tokens.skip();
                    tokens.skip();

                    names.add(name);

                    // The key is the field's position, the same index Tag.get uses to pick a child
                    // of the tag's tree.
                    types.put(names.size() - 1, type);
                    continue;
                }
            }

            tokens.skip();
        }

        tokens.expect("}");

        // The model name comes after the closing brace, and the model keyword after the name.
        final var name = tokens.get();

        tokens.skip();
        tokens.expect("model");

        Model model = new Model(
            Collections.unmodifiableList(names),
            Int2ObjectMaps.unmodifiable(types)
        );

        models.put(name, model);
    }

    /**
     * Parses one tag value. A value starting with ( is a mapping form (ref).map { ... } that must
     * contain an else case; the MapTree keeps only ref and the else tree. Otherwise a primitive
     * type takes the single current token, and a model type or null type falls back to acceptTree.
     */
    public Tree parseMap(String type, Tokens tokens) {
        String token = tokens.get();
        if (token.equals("(")) {
            tokens.skip();
            final String ref = tokens.get();
            tokens.skip();
            tokens.expect(")");
            tokens.expect(".map");

            Tree elseTree = null;

            tokens.expect("{");

            // Non-else cases are parsed by acceptTree and discarded only so their tokens are
            // consumed; each pass takes one tree, so a case key and its value use separate passes.
            while (tokens.hasRemaining() && !tokens.get().equals("}")) {
                final String caseToken = tokens.get();

                if (caseToken.equals("else")) {
                    tokens.skip();
                    elseTree = acceptTree(tokens);
                } else {
                    acceptTree(tokens);
                }
            }
            tokens.expect("}");

            if (elseTree == null) {
                throw new RuntimeException("Missing else argument");
            }

            return new MapTree(ref, elseTree);
        } else {
            return switch (type) {
                case "bool",
                    "int",
                    "long",
                    "float",
                    "double",
                    "string" ->
                {
                    tokens.skip();
                    yield new TokenTree(token);
                }
                default -> acceptTree(tokens);
            };
        }
    }

    /**
     * Parses one value of any shape: a nested mapping form, a brace list, or a single token; e.g.
     * { 1, 2 } gives a ListTree of two TokenTrees.
     */
    private Tree acceptTree(Tokens tokens) {
        String token = tokens.get();

        if (token.equals("(")) {
            return parseMap(null, tokens);
        }
        if (token.equals("{")) {
            tokens.skip();
            final var trees =
                new ArrayList<Tree>();

            while (tokens.hasRemaining() && !tokens.get().equals("}")) {
                final var tree = acceptTree(tokens);

                trees.add(tree);

                // Commas only separate items; repeated commas are skipped, and a list without
                // commas parses the same.
                while (tokens.hasRemaining() && tokens.get().equals(",")) {
                    tokens.skip();
                }
            }
            tokens.expect("}");

            return new ListTree(
                Collections.unmodifiableList(trees)
            );
        }
        tokens.skip();
        return new TokenTree(token);
    }

    /**
     * The six primitive type names; any other tag type must name a model.
     */
    private boolean isType(final String type) {
        return type.equals("bool") ||
            type.equals("int") ||
            type.equals("long") ||
            type.equals("float") ||
            type.equals("double") ||
            type.equals("string");
    }

    /**
     * Checks run on lookup, not during parse: the tag must exist and its type must be primitive or
     * a known model, so a model defined after the tag still passes once parsing is done.
     */
    public Tag get(final String name) {
        if (!tags.containsKey(name)) {
            throw new RuntimeException(String.format("Missing tag %s", name));
        }
        final var tag = tags.get(name);
        final var type = tag.type;
        if (!isType(type) && !models.containsKey(type)) {
            throw new RuntimeException(String.format("Missing %s model for %s", type, name));
        }
        return tag;
    }

    public boolean has(final String name) {
        return tags.containsKey(name);
    }

    /**
     * Non-static so value resolution can read the enclosing source's tags and models.
     */
    public class Tag {

        private final String type;
        private final Tree tree;

        public Tag(final String type, final Tree tree) {
            this.type = type;
            this.tree = tree;
        }

        public boolean asBoolean() {
            if (type.equals("bool")) {
                // Only the exact token true gives true; any other token of a bool tag gives false.
                return getToken().equals("true");
            } else {
                throw new RuntimeException(String.format("Tag is %s", type));
            }
        }

        public int asInt() {
            if (type.equals("int")) {
                return Integer.parseInt(getToken());
            } else {
                throw new RuntimeException(String.format("Tag is %s", type));
            }
        }

        public long asLong() {
            if (type.equals("long")) {
                return Long.parseLong(getToken());
            } else {
                throw new RuntimeException(String.format("Tag is %s", type));
            }
        }

        public float asFloat() {
            if (type.equals("float")) {
                return Float.parseFloat(getToken());
            } else {
                throw new RuntimeException(String.format("Tag is %s", type));
            }
        }

        public double asDouble() {
            if (type.equals("double")) {
                return Double.parseDouble(getToken());
            } else {
                throw new RuntimeException(String.format("Tag is %s", type));
            }
        }

        public String asString() {
            if (type.equals("string")) {
                // trim removes the first and last character of the resolved token.
                return TokenTree.trim(getToken());
            } else {
                throw new RuntimeException(String.format("Tag is %s", type));
            }
        }

        /**
         * Reads one field of a model-typed tag: the field's index in the model picks the child
         * tree, e.g. model [a, b] over { 1, 2 } gives the tree 2 for get("b"). A single TokenTree
         * has no size and throws at getSize.
         */
        public Tag get(final String name) {
            final var model = models.get(type);
            final int i = model.indexOf(name);

            if (i < 0) {
                throw new RuntimeException(String.format("Missing tag %s for %s", name, type));
            }

            if (i >= tree.getSize()) {
                throw new RuntimeException(String.format("Tag out of bounds %s %d", name, i));
            }

            return new Tag(model.getType(name), tree.getTree(i));
        }

        /**
         * Resolves the raw token by one step: name.field reads that field of tag name, a bare tag
         * name reads that tag's token, otherwise the token is returned as written. The referenced
         * value must share this tag's type and is not resolved further.
         */
        private String getToken() {
            String token = tree.token();

            if (token.endsWith(".")) {
                throw new RuntimeException(String.format("Invalid reference %s", token));
            } else if (token.contains(".")) {
                // A decimal such as 1.5 also splits here; when 1 is not a tag name it falls
                // through and 1.5 is returned unchanged.
                final String[] tokens = token.split("\\.");
                final var name = tokens[0];

                if (tags.containsKey(name)) {
                    final var tag = Source.this.get(name).get(tokens[1]);
                    sameType(tag);
                    return tag.tree.token();
                }
            }

            // E.g. tags x int 5 and y int x: y.asInt() finds x here, checks both are int, and
            // parses 5.
            if (tags.containsKey(token)) {
                final var tag = tags.get(token);
                sameType(tag);
                token = tag.tree.token();
            }

            return token;
        }

        /**
         * Types must match exactly, so an int tag may not refer to a long one.
         */
        private void sameType(Tag tag) {
            if (!this.type.equals(tag.type)) {
                throw new RuntimeException(String.format("Invalid %s to %s", tag.type, this.type));
            }
        }
    }
}
