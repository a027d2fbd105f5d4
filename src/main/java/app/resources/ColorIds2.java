package app.resources;

/**
 * The three values are consecutive, 2131492864, 2131492865 and 2131492866. They sit above every
 * image and layout value, and like the other tables they are non-final statics that can be
 * reassigned.
 */
public abstract class ColorIds2
{
    public static int colorOne = 2131492864;
    public static int colorTwo = 2131492865;
    public static int colorThree = 2131492866;
}
