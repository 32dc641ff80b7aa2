/*
 * Leaf tree holding one token, with no children.
 */
package au.belrira.lady.tree;

public record TokenTree(String token) implements Tree {
    @Override
    public Tree getTree(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSize() {
        throw new UnsupportedOperationException();
    }

    /**
     * Drops the first and last characters; needs at least two, otherwise substring throws.
     */
    public static String trim(final String s) {
        return s.substring(1, s.length() - 1);
    }
}
