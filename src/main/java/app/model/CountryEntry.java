/*
 * Immutable country record of a dial code and a name, comparable by name alone.
 */
package app.model;

/**
 * A country with its dial code, ordered by name.
 */
public class CountryEntry implements Comparable<CountryEntry> {
    private final String dialCode;
    private final String name;

    public CountryEntry(String dialCode, String name) {
        this.dialCode = dialCode;
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(CountryEntry other) {
        // Case is ignored, so "chad" equals "Chad", and dial codes never break ties.
        return name.compareToIgnoreCase(other.name);
    }
}
