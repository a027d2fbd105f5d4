/*
 * Checks JsonParser in both directions. parse is expected to build Hashtable objects and ArrayList
 * arrays. Whole numbers become Integer or Long depending on size, numbers with a fraction or
 * exponent become Double, and true and false become Boolean. toJson must write text that parse
 * reads back to equal values. Malformed input, such as a trailing comma or an unterminated string,
 * must raise IllegalArgumentException.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

public class JsonParserTest {

    @Test
    public void parsesEveryKindOfValue() {
        // The text has spaces before and after the root object, so the parser must skip whitespace
        // at both ends without complaint.
        Hashtable object = (Hashtable) JsonParser.parse(
                " {\"s\":\"a\\\"b\\\\c\\n\\u00e9\", \"i\":-12, \"l\":12345678901, \"d\":1.5e2, \"t\":true, \"f\":false, \"n\":null,"
                        + " \"a\":[1, \"x\", null, {}], \"o\":{\"k\":[]}} ");
        assertEquals("a\"b\\c\né", object.get("s"));
        // -12 fits an int and must come back as Integer. 12345678901 is above Integer.MAX_VALUE
        // (2147483647) and must come back as Long. assertEquals compares the boxed types, so a
        // Long -12 would fail here.
        assertEquals(-12, object.get("i"));
        assertEquals(12345678901L, object.get("l"));
        // 1.5e2 is 150, and because it has an exponent it is expected as the Double 150.0, not an
        // integer type.
        assertEquals(150.0, object.get("d"));
        assertEquals(Boolean.TRUE, object.get("t"));
        assertEquals(Boolean.FALSE, object.get("f"));
        // A member whose value is null is left out of the Hashtable entirely, while a null inside
        // an array is kept, as the list check below shows.
        assertFalse(object.containsKey("n"));
        assertEquals(Arrays.asList(1, "x", null, new Hashtable()), object.get("a"));
        assertTrue(((ArrayList) ((Hashtable) object.get("o")).get("k")).isEmpty());
        assertEquals("plain", JsonParser.parse("\"plain\""));
    }

    @Test
    public void writesWhatItReadsBack() {
        Hashtable object = new Hashtable();
        object.put("text", "say \"hi\"\n\tnow");
        object.put("count", 3);
        object.put("ok", true);
        // A StringBuilder has no JSON type of its own, so the round trip expects it to be written
        // as its string content.
        object.put("typed", new StringBuilder("from a field"));
        ArrayList list = new ArrayList(Arrays.asList("a", 2, false, null));
        object.put("list", list);

        Hashtable back = (Hashtable) JsonParser.parse(JsonParser.toJson(object));
        assertEquals("say \"hi\"\n\tnow", back.get("text"));
        assertEquals(3, back.get("count"));
        assertEquals(true, back.get("ok"));
        assertEquals("from a field", back.get("typed"));
        assertEquals(list, back.get("list"));
        // toJson(null) must give text that parse turns back into null.
        assertNull(JsonParser.parse(JsonParser.toJson(null)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesMalformedInput() {
        JsonParser.parse("{\"a\":1,}");
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesUnterminatedString() {
        JsonParser.parse("[\"open");
    }
}
