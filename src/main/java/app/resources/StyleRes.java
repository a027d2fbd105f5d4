package app.resources;

/** Style resource ids, read at run time through non-final static fields like the other tables. */
public abstract class StyleRes {
  public static int durationTextIncoming = R.style.durationTextIncoming;
  public static int durationTextOutgoing = R.style.durationTextOutgoing;
}
