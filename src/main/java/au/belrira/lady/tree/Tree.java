/*
 * Sealed value tree: leaves expose a token, branches expose indexed children and their count.
 */
package au.belrira.lady.tree;

public sealed interface Tree permits ListTree, MapTree, TokenTree {
    String token();

    Tree getTree(int index);

    int getSize();
}
