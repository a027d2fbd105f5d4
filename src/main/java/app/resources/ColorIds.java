package app.resources;

/**
 * This class uses the same pattern as the other tables. The static ints are not final, so they
 * are read at runtime rather than inlined and can be reassigned. colorA = 2131100251 and colorB =
 * 2131100271 are twenty apart, not adjacent.
 */
public abstract class ColorIds {
  public static int colorA = 2131100251;
  public static int colorB = 2131100271;
  /**
   * The three values are consecutive, 2131492864, 2131492865 and 2131492866. They sit above every
   * image and layout value.
   */
  public static int colorOne = 2131492864;
  public static int colorTwo = 2131492865;
  public static int colorThree = 2131492866;
}
