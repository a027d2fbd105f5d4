/*
 * Converts between JSON text and Java collections with a recursive-descent reader and a recursive
 * writer. Each parse call makes one parser, whose readValue peeks the next non-space character
 * through next and hands off to readObject, readArray, readString, a literal or readNumber, all
 * advancing the shared pos. toJson walks Maps, Lists, numbers and booleans and writes anything
 * else as an escaped string. Every error reports the offset pos held when it was raised.
 */
package app.json;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes JSON. Objects become Hashtables, arrays ArrayLists, strings Strings, numbers
 * Integer, Long or Double, true and false Booleans. A JSON null has no value in a Hashtable, so a
 * member whose value is null is left out of its object and null is kept in arrays.
 */
public class JsonParser {

    /**
     * The whole input, only ever read at pos.
     */
    private final String text;
    /**
     * Index of the next unread character; each read method leaves it just past what it consumed.
     */
    private int pos;

    private JsonParser(String text) {
        this.text = text;
    }

    /**
     * Parses one JSON value. Throws IllegalArgumentException on malformed input.
     */
    public static Object parse(String json) {
        // A fresh parser per call, so pos starts at 0.
        JsonParser parser = new JsonParser(json);
        Object value = parser.readValue();
        parser.skipSpace();
        // Whitespace after the value is allowed, anything else fails: "1 2" reads 1 and then
        // throws at offset 2.
        if (parser.pos != json.length()) {
            throw parser.error("trailing characters");
        }
        return value;
    }

    public static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            // Entries come out in the map's own iteration order, so a Hashtable gives no fixed key
            // order.
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (!first) {
                    out.append(',');
                }
                first = false;
                // Keys of any type are written as quoted strings.
                writeString(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Iterator it = ((List) value).iterator(); it.hasNext(); ) {
                write(out, it.next());
                if (it.hasNext()) {
                    out.append(',');
                }
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans are written unquoted in their toString form, e.g. 1.5 or true.
            out.append(value);
        } else {
            // Any CharSequence (an EditText's Editable too) or other object is written as its text.
            writeString(out, value.toString());
        }
    }

    private static void writeString(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("JSON " + what + " at " + pos);
    }

    private void skipSpace() {
        // Character.isWhitespace accepts more than JSON's four space characters.
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    /**
     * Peeks only: returns the next non-space character without consuming it, so callers advance
     * pos themselves.
     */
    private char next() {
        skipSpace();
        if (pos >= text.length()) {
            throw error("ends early");
        }
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (next() != c) {
            throw error("expects '" + c + "'");
        }
        pos++;
    }

    private Object readValue() {
        char c = next();
        if (c == '{') {
            return readObject();
        } else if (c == '[') {
            return readArray();
        } else if (c == '"') {
            return readString();
        } else if (text.startsWith("true", pos)) {
            pos += 4;
            return Boolean.TRUE;
        } else if (text.startsWith("false", pos)) {
            pos += 5;
            return Boolean.FALSE;
        } else if (text.startsWith("null", pos)) {
            pos += 4;
            return null;
        }
        // Anything else must be a number; readNumber throws when no number character is there.
        return readNumber();
    }

    private Hashtable readObject() {
        Hashtable object = new Hashtable();
        expect('{');
        if (next() == '}') {
            pos++;
            return object;
        }
        while (true) {
            if (next() != '"') {
                throw error("expects a member name");
            }
            String key = readString();
            expect(':');
            Object value = readValue();
            // A member set to null is dropped, and a repeated name keeps the later value because
            // put replaces it.
            if (value != null) {
                object.put(key, value);
            }
            // A trailing comma fails: in {"a":1,} the loop next finds '}' and throws "expects a
            // member name".
            if (next() == ',') {
                pos++;
            } else {
                expect('}');
                return object;
            }
        }
    }

    private ArrayList readArray() {
        ArrayList array = new ArrayList();
        expect('[');
        if (next() == ']') {
            pos++;
            return array;
        }
        while (true) {
            array.add(readValue());
            // A trailing comma fails here too: in [1,] readValue reaches ']' and readNumber finds
            // no number characters.
            if (next() == ',') {
                pos++;
            } else {
                expect(']');
                return array;
            }
        }
    }

    private String readString() {
        // Skips the opening quote, which the caller has already seen through next.
        pos++;
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"') {
                return out.toString();
            }
            if (c != '\\') {
                out.append(c);
                continue;
            }
            if (pos >= text.length()) {
                // A backslash as the last character falls through to the unterminated-string
                // error.
                break;
            }
            char e = text.charAt(pos++);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u':
                    if (pos + 4 > text.length()) {
                        throw error("has a short \\u escape");
                    }
                    // A non-hex escape makes parseInt throw NumberFormatException, itself an
                    // IllegalArgumentException.
                    out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                // Other escapes, such as \" \\ and \/, yield the escaped character itself.
                default: out.append(e);
            }
        }
        throw error("has an unterminated string");
    }

    private Number readNumber() {
        int start = pos;
        // Takes the longest run of number characters without checking their order; Double.valueOf
        // or Long.parseLong then reject a bad run such as 1-2 with NumberFormatException.
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        String number = text.substring(start, pos);
        if (number.isEmpty()) {
            throw error("has an unexpected character");
        }
        // Any fraction or exponent gives a Double: 1e3 becomes 1000.0.
        if (number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0) {
            return Double.valueOf(number);
        }
        long value = Long.parseLong(number);
        // Integers that fit in 32 bits become Integer and larger ones Long: 42 gives Integer,
        // 3000000000 gives Long.
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return Integer.valueOf((int) value);
        }
        return Long.valueOf(value);
    }
}
