/*
 * Tests the tag format's reader and writer end to end. Each case writes text into a temporary
 * directory, reads it back through a resolver rooted there, and checks typed values, models,
 * parent files, references, map expressions and error messages. The last case builds a source in
 * memory, writes it, and reads the written text back to check the round trip.
 */
package au.belrira.lady;

import au.belrira.lady.tree.Mappable;
import au.belrira.lady.tree.MutableModel;
import au.belrira.lady.tree.MutableSource;
import au.belrira.lady.tree.Source;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class LadyTest {
    @TempDir
    Path dir;

    /**
     * Each call overwrites the file of that name in the temp dir. The resolver reads parents from
     * the same directory and passes itself on, so a parent's own parent also resolves there.
     */
    Source read(String name, String text) throws IOException {
        Path path = dir.resolve(name);
        Files.writeString(path, text);
        return Reader.read(path, new ParentResolver() {
            @Override
            public Source resolve(String parent) throws IOException {
                return Reader.read(dir.resolve(parent), this);
            }
        });
    }

    /**
     * Passes only when the executable throws a RuntimeException, or a subclass of it, whose
     * message equals the given text exactly.
     */
    static void fails(String message, Executable executable) {
        assertEquals(message, assertThrows(RuntimeException.class, executable).getMessage());
    }

    @Test
    void scalarTags() throws IOException {
        Source source = read("a.lady", """
            on bool true
            count int 42
            big long 9000000000
            ratio float 0.5
            pi double 3.25
            name string "lady one"
            """);
        assertTrue(source.get("on").asBoolean());
        assertEquals(42, source.get("count").asInt());
        assertEquals(9000000000L, source.get("big").asLong());
        assertEquals(0.5f, source.get("ratio").asFloat());
        assertEquals(3.25, source.get("pi").asDouble());
        assertEquals("lady one", source.get("name").asString());
        assertTrue(source.has("count"));
        assertFalse(source.has("missing"));
    }

    @Test
    void parentFile() throws IOException {
        // The base file's result is discarded; it only needs to exist on disk so the child's
        // parent line can find it.
        read("base.lady", """
            { x int } point model
            size int 3
            """);
        Source source = read("child.lady", """
            parent "base.lady"
            p point { 9 }
            """);
        assertEquals(3, source.get("size").asInt());
        assertEquals(9, source.get("p").get("x").asInt());
    }

    @Test
    void modelTag() throws IOException {
        // Values fill model fields by position in declared order, so "seven" goes to y and 7 to x;
        // after checks that parsing resumes past the braces.
        Source source = read("a.lady", """
            { y string x int } point model
            p point { "seven", 7 }
            after int 1
            """);
        assertEquals("seven", source.get("p").get("y").asString());
        assertEquals(7, source.get("p").get("x").asInt());
        assertEquals(1, source.get("after").asInt());
    }

    @Test
    void references() throws IOException {
        // A bare tag name or a dotted path used as a value reads through to the referenced tag: b
        // copies a, and c reads field x of p.
        Source source = read("a.lady", """
            { x int } point model
            a int 5
            b int a
            p point { 7 }
            c int p.x
            """);
        assertEquals(5, source.get("b").asInt());
        assertEquals(7, source.get("c").asInt());
    }

    @Test
    void mapBlockReadsAsElse() throws IOException {
        // The test expects the else result 0 even though flag is true, and expects after to still
        // parse.
        Source source = read("a.lady", """
            flag bool true
            m int (flag).map { true? 1 else 0 }
            after int 2
            """);
        assertEquals(0, source.get("m").asInt());
        assertEquals(2, source.get("after").asInt());
    }

    @Test
    void valueListsInsideListsAndMapCases() throws IOException {
        // Braced lists may nest inside value lists and inside map cases. The after and last tags
        // confirm the reader picks up correctly after each nested block.
        Source source = read("a.lady", """
            { first int } pair model
            flag bool true
            p pair { 3, { 1, 2 } }
            after int 1
            m pair (flag).map { true? { 1, 2 } else { 3, 4 } }
            last int 2
            q pair { (flag).map { true? 5 else 6 }, 2 }
            """);
        assertEquals(3, source.get("p").get("first").asInt());
        assertEquals(1, source.get("after").asInt());
        assertEquals(3, source.get("m").get("first").asInt());
        assertEquals(2, source.get("last").asInt());
        assertEquals(6, source.get("q").get("first").asInt());
    }

    @Test
    void errors() throws IOException {
        // The file itself reads without error; each malformed tag here fails only when accessed.
        Source source = read("a.lady", """
            { x int y int } point model
            s string "text"
            p point { 1 }
            q nomodel { 1 }
            dot int p.
            wrong int s
            """);
        fails("Missing tag missing", () -> source.get("missing"));
        fails("Tag is string", () -> source.get("s").asInt());
        fails("Missing nomodel model for q", () -> source.get("q"));
        fails("Missing tag z for point", () -> source.get("p").get("z"));
        // p supplies one value, so asking for y, the model's second field at index 1, is out of
        // bounds.
        fails("Tag out of bounds y 1", () -> source.get("p").get("y"));
        // The dangling dot in p. is expected to be reported as an invalid reference, and a
        // reference to the string s as an invalid string to int conversion.
        fails("Invalid reference p.", () -> source.get("dot").asInt());
        fails("Invalid string to int", () -> source.get("wrong").asInt());
        // Unlike the other checks, a map block without an else fails while the file is being read.
        fails("Missing else argument", () -> read("b.lady", "m int (f).map { true? 1 }\n"));
    }

    @Test
    void writeThenRead() throws IOException {
        // Builds models, positional instances, each scalar type, a reference and a mapping, writes
        // them to memory, then reads the text back through the same helper, so the writer's output
        // must parse.
        MutableSource out = new MutableSource();
        MutableModel person = new MutableModel();
        person.add("name", "string");
        person.add("age", "int");
        out.put("person", person);
        MutableModel.Builder ann = person.builder();
        ann.add("Ann");
        ann.add(30);
        out.put("ann", ann);
        MutableModel pair = new MutableModel();
        pair.add("first", "int");
        out.put("pair", pair);
        MutableModel.Builder inner = pair.builder();
        inner.add(1);
        inner.add(2);
        // As in the read test, outer's second value is a whole nested builder even though pair
        // declares one field; only first is checked.
        MutableModel.Builder outer = pair.builder();
        outer.add(3);
        outer.add(inner);
        out.put("nested", outer);
        Mappable.Reference on = out.putBool("on", true);
        out.putInt("count", 42);
        out.putLong("big", 9000000000L);
        out.putFloat("ratio", 0.5f);
        out.putDouble("pi", 3.25);
        out.putString("name", "lady");
        out.putInt("negInt", -5);
        out.putLong("negLong", -9000000000L);
        out.putFloat("negFloat", -0.5f);
        // Negative values, infinity and a small float that needs an exponent check that number
        // formatting survives the round trip.
        out.putDouble("negDouble", Double.NEGATIVE_INFINITY);
        out.putFloat("tiny", 2.5e-7f);
        out.putInt("copy", Mappable.reference("count"));
        out.putInt("m", on.map().put(true, 1).patternElse(0));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.write(bytes);

        Source source = read("w.lady", bytes.toString());
        assertEquals("Ann", source.get("ann").get("name").asString());
        assertEquals(30, source.get("ann").get("age").asInt());
        assertEquals(3, source.get("nested").get("first").asInt());
        assertTrue(source.get("on").asBoolean());
        assertEquals(42, source.get("count").asInt());
        assertEquals(9000000000L, source.get("big").asLong());
        assertEquals(0.5f, source.get("ratio").asFloat());
        assertEquals(3.25, source.get("pi").asDouble());
        assertEquals("lady", source.get("name").asString());
        assertEquals(-5, source.get("negInt").asInt());
        assertEquals(-9000000000L, source.get("negLong").asLong());
        assertEquals(-0.5f, source.get("negFloat").asFloat());
        assertEquals(Double.NEGATIVE_INFINITY, source.get("negDouble").asDouble());
        assertEquals(2.5e-7f, source.get("tiny").asFloat());
        assertEquals(42, source.get("copy").asInt());
        // The mapping written as true to 1 is expected to read back as its else value 0, matching
        // mapBlockReadsAsElse.
        assertEquals(0, source.get("m").asInt());
    }
}
