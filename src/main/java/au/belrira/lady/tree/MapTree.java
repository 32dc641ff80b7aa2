/*
 * A Tree that forwards token, size and indexed child lookup to the else tree given at
 * construction.
 */
package au.belrira.lady.tree;

public final class MapTree implements Tree {
    private final String ref;
    private final Tree elseTree;

    public MapTree(String ref, Tree elseTree) {
        this.ref = ref;
        this.elseTree = elseTree;
    }

    @Override
    public String token() {
        return getTree().token();
    }

    @Override
    public Tree getTree(int index) {
        return getTree().getTree(index);
    }

    @Override
    public int getSize() {
        return getTree().getSize();
    }

    /**
     * Always yields the else tree, which is the single target of every Tree method here.
     */
    public Tree getTree() {
        return elseTree;
    }
}
