package app.network;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.util.FontUtils;

/**
 * Colours from the context's theme, bubble backgrounds, and the theme settings.
 */
public class ThemeUtils {

    /**
     * Resolves a colour attribute; a colour state list gives its default colour.
     */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId).getDefaultColor();
        }
        return value.data;
    }

    /**
     * A filled shape (GradientDrawable.RECTANGLE or OVAL) with rounded corners and an optional
     * stroke.
     */
    public static GradientDrawable createRoundedBackground(int shape, int color, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static GradientDrawable createRoundedBackground(int shape, int color) {
        return createRoundedBackground(shape, color, 0, 0, 0);
    }

    private static String setting(String key, String defaultValue) {
        return FontUtils.getPreferences().getString(key, defaultValue);
    }

    public static String getThemeName(Context context) {
        return setting("theme_name", "LIGHT");
    }

    public static String getSuggestionOrientation(Context context) {
        return setting("suggestion_orientation", "HORIZONTAL");
    }
}
