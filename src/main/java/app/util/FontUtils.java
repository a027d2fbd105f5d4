package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import app.resources.AppHolder;

/**
 * Typefaces, sizes and the SDK's settings (base URL, portal, app id/key/token, visitor and session
 * ids, chat keys, theme name, suggestion orientation, avatar on/off, article_css).
 */
public class FontUtils {

    public static Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getTypefaceMedium() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface boldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    private static DisplayMetrics metrics() {
        return AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The SDK's settings, or null while no context has been set.
     */
    public static SharedPreferences getPreferences() {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("chat_sdk_settings", Context.MODE_PRIVATE);
    }
}
