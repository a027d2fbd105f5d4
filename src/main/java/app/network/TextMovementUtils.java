/*
 * Hands out one shared link movement method, created on first use, so links in message text
 * respond to taps.
 */
package app.network;

import android.text.method.LinkMovementMethod;

/**
 * Makes links in message text tappable.
 */
public class TextMovementUtils extends LinkMovementMethod {
    private static TextMovementUtils instance;

    public static TextMovementUtils getInstance() {
        if (instance == null) {
            instance = new TextMovementUtils();
        }
        return instance;
    }
}
