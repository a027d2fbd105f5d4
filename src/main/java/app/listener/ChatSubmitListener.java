/*
 * Receives a submitted value as its display text and a payload table.
 */
package app.listener;

import java.util.Hashtable;

public interface ChatSubmitListener {
    void onValueSubmitted(String text, Hashtable payload);
}
