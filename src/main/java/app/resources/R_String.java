package app.resources;

/** String resource ids, read at run time through non-final static fields like the other tables. */
public abstract class R_String {
  public static int errorMaxSelection = R.string.errorMaxSelection;
  public static int maxSelectionMessage = R.string.maxSelectionMessage;
  public static int message_unavailable = R.string.message_unavailable;
  public static int status_sending = R.string.status_sending;
  public static int status_sent = R.string.status_sent;
  public static int today = R.string.today;
  public static int emptyPasswordError = R.string.emptyPasswordError;
  public static int emptyInputError = R.string.emptyInputError;
}
