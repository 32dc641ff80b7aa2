package au.belrira.lady;

import au.belrira.lady.tree.Source;

import java.io.IOException;

/**
 * Represents the resolver for parents during the parse step.
 */
public interface ParentResolver {
    /**
     * Maps a parent name to its parsed Source; reading the parent may fail with IOException.
     */
    Source resolve(String parent) throws IOException;
}
