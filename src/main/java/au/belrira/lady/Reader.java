/*
 * Tokenises the file at a path, then has a new Source parse those tokens, looking parents up
 * through the resolver.
 */
package au.belrira.lady;

import au.belrira.lady.tree.Source;

import java.io.IOException;
import java.nio.file.Path;

public class Reader {
    public static Source read(Path path, ParentResolver resolver) throws IOException {
        Tokens tokens = Tokens.tokenise(path);
        Source source = new Source();
        source.parse(tokens, resolver);
        return source;
    }
}
