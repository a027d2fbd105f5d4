/*
 * Checks CountryDialCodes. The full list must hold 230 entries, already sorted by name without
 * regard to case. A search must match the query anywhere in a name, regardless of case. Dial codes
 * are looked up by lowercase two-letter code.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import app.model.CountryEntry;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CountryDialCodesTest {

    private static List<String> names(ArrayList entries) {
        List<String> names = new ArrayList<>();
        for (Object entry : entries) {
            names.add(((CountryEntry) entry).getName());
        }
        return names;
    }

    @Test
    public void listsSearchesAndMapsDialCodes() {
        List<String> all = names(CountryDialCodes.getCountries());
        assertEquals(230, all.size());
        List<String> sorted = new ArrayList<>(all);
        // List.sort is stable and the copy starts in the list's own order, so equality proves the
        // list was already in case-insensitive order.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, all);

        assertEquals(List.of("Equatorial Guinea", "Guinea", "Guinea-Bissau", "Papua New Guinea"), names(CountryDialCodes.searchCountries("guinea")));

        assertEquals("+44", CountryDialCodes.getDialCode("gb"));
        assertEquals("+44-1534", CountryDialCodes.getDialCode("je"));
        // An unknown code and null both fall back to "+1".
        assertEquals("+1", CountryDialCodes.getDialCode("zz"));
        assertEquals("+1", CountryDialCodes.getDialCode(null));
    }
}
