/*
 * Reads a child file through a parent resolver, prints each tagged value with a typed accessor,
 * then builds a mutable source and writes it out. The source holds a model, a positional instance
 * of it, a boolean, a path reference and a boolean mapping. The same resolver is handed to every
 * read, so parent lookups chain from file to file.
 */
import au.belrira.lady.ParentResolver;
import au.belrira.lady.Reader;
import au.belrira.lady.tree.Mappable;
import au.belrira.lady.tree.MutableModel;
import au.belrira.lady.tree.MutableSource;
import au.belrira.lady.tree.Source;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Plays the library's caller: reads example/child.lady, whose parent base.lady lies beside it,
 * prints some values, then writes a small source to standard output.
 */
public class Example {
    public static void main(String[] args) throws IOException {
        Path child = Path.of("example", "child.lady");
        // Parent names resolve beside the child file, and passing this resolver again lets a
        // parent declare its own parent.
        ParentResolver resolver = new ParentResolver() {
            @Override
            public Source resolve(String parent) throws IOException {
                return Reader.read(child.resolveSibling(parent), this);
            }
        };
        Source source = Reader.read(child, resolver);
        System.out.println("on = " + source.get("on").asBoolean());
        System.out.println("count = " + source.get("count").asInt());
        System.out.println("big = " + source.get("big").asLong());
        System.out.println("ratio = " + source.get("ratio").asFloat());
        System.out.println("scale = " + source.get("scale").asDouble());
        System.out.println("name = " + source.get("name").asString());
        System.out.println("p.label = " + source.get("p").get("label").asString());
        System.out.println("copy = " + source.get("copy").asInt());
        System.out.println("px = " + source.get("px").asInt());
        System.out.println("level = " + source.get("level").asInt());
        System.out.println();

        MutableSource out = new MutableSource();
        MutableModel point = new MutableModel();
        point.add("label", "string");
        point.add("x", "int");
        out.put("point", point);
        // The builder takes values by position in the model's declared field order, so "seven"
        // fills label and 7 fills x.
        MutableModel.Builder p = point.builder();
        p.add("seven");
        p.add(7);
        out.put("p", p);
        // putBool returns a reference to the new tag, which the mapping below keys on.
        Mappable.Reference on = out.putBool("on", true);
        out.putInt("px", Mappable.reference("p.x"));
        // Maps an on value of true to 1, with 0 as the fallback for any other value.
        out.putInt("level", on.map().put(true, 1).patternElse(0));
        out.write(System.out);
    }
}
