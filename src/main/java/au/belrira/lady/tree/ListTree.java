/*
 * A Tree node over a list of child trees: size and indexed lookup go straight to the list, and
 * token() always throws UnsupportedOperationException.
 */
package au.belrira.lady.tree;

import java.util.List;

public final class ListTree implements Tree {
    private final List<Tree> trees;

    public ListTree(List<Tree> trees) {
        this.trees = trees;
    }

    @Override
    public String token() { throw new UnsupportedOperationException(); }

    @Override
    public Tree getTree(int index) {
        return trees.get(index);
    }

    @Override
    public int getSize() {
        return trees.size();
    }
}
