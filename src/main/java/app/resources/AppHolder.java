package app.resources;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own. Whoever starts the SDK sets it:
 * the chat screen, or the caller of the library calls.
 */
public class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    private Context context;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
