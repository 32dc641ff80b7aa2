package au.belrira.lady;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cursor over a fixed token list; get and expect throw IndexOutOfBoundsException once the cursor
 * passes the end.
 */
public final class Tokens {
    private final List<String> tokens;
    private int position;

    public Tokens(List<String> tokens) {
        this.tokens = tokens;
    }

    public boolean hasRemaining() {
        return position < tokens.size();
    }

    /**
     * Checks only the upper bound, so a negative index returns true.
     */
    public boolean contains(int index) {
        return index < tokens.size();
    }

    public void skip() {
        position++;
    }

    public String get() {
        return tokens.get(position);
    }

    public String get(int index) {
        return tokens.get(index);
    }

    /**
     * Advances only on an exact match; otherwise throws and leaves the cursor where it was.
     */
    public void expect(String expected) {
        String token = tokens.get(position);
        if (token.equals(expected)) {
            position++;
        } else {
            throw new RuntimeException(String.format("Unexpected token %s", token));
        }
    }

    /**
     * Returns the cursor index; pair it with get(int) or contains to look ahead.
     */
    public int position() {
        return position;
    }

    public static Tokens tokenise(Path path) throws IOException {
        ArrayList<String> tokens;
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            tokens = new ArrayList<>();
            // Alternatives: a run of letters, digits, dots, underscores and minus signs; a quoted string with
            // backslash escapes; else any single non-space character. An unclosed quote becomes a
            // lone " token.
            Pattern pattern = Pattern.compile("([a-zA-Z0-9._-]+|\"((?:\\\\.|[^\"\\\\])*)\")|\\S");
            String line;
            // Break each line into non white space tokens. Quoted tokens with escaped quotes inside will be returned
            // including the quotes themselves.
            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                while (matcher.find()) {
                    tokens.add(matcher.group());
                }
            }
        }
        return new Tokens(Collections.unmodifiableList(tokens));
    }
}
