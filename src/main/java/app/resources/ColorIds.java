package app.resources;

/**
 * This class uses the same pattern as the other tables. The two static ints are not final, so they
 * are read at runtime rather than inlined and can be reassigned. colorA = 2131100251 and colorB =
 * 2131100271 are twenty apart, not adjacent.
 */
public abstract class ColorIds {
  public static int colorA = 2131100251;
  public static int colorB = 2131100271;
}
