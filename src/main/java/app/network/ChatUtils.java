/*
 * Static helpers shared across the SDK. Settings come from the SharedPreferences that FontUtils
 * supplies, with string settings falling back to null and feature flags to true when the store or
 * key is missing. Loose JSON values are converted to strings, ints and booleans, and sizes, dates
 * and labels are formatted for display. Articles are read from and deleted in the articles content
 * provider, each row's DATA column holding the article's JSON.
 */
package app.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zoho.livechat.android.provider.ChatProvider.ArticlesContract;
import com.zoho.livechat.android.ui.activities.ChatActivity;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import app.json.JsonParser;
import app.model.ArticleRecord;
import app.model.Chat;
import app.resources.AppHolder;
import app.resources.R;
import app.util.FontUtils;

/**
 * The SDK's shared helpers: its settings, value conversions, formatting, the article store and
 * logging.
 */
public class ChatUtils {
    private static final String TAG = "ChatSDK";

    /**
     * Null when no preferences are available yet or the key was never stored.
     */
    private static String setting(String key) {
        SharedPreferences preferences = FontUtils.getPreferences();
        return preferences == null ? null : preferences.getString(key, null);
    }

    /**
     * Defaults to true, so a flag is on unless stored as false, including when preferences are
     * unavailable.
     */
    private static boolean flag(String key) {
        SharedPreferences preferences = FontUtils.getPreferences();
        return preferences == null || preferences.getBoolean(key, true);
    }

    public static String getPortalName() {
        return setting("portal_name");
    }

    public static String getPortalId() {
        return setting("portal_id");
    }

    public static String getAppId() {
        return setting("app_id");
    }

    public static String getAppKey() {
        return setting("app_key");
    }

    public static String getAppToken() {
        return setting("app_token");
    }

    public static String getVisitorId() {
        return setting("visitor_id");
    }

    public static String getSessionId() {
        return setting("session_id");
    }

    /**
     * Each chat has its own stored key: chat "42" reads "chat_key_42".
     */
    public static String getChatKey(String chatId) {
        return setting("chat_key_" + chatId);
    }

    public static boolean isAvatarEnabled() {
        return flag("avatar_enabled");
    }

    public static boolean canShowMessages() {
        return flag("show_messages");
    }

    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        Context context = AppHolder.getInstance().getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Any failure, such as the package lookup throwing, gives 0 rather than an exception.
     */
    public static int getAppVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gives an empty string if the lookup fails.
     */
    public static String getAppVersionName() {
        try {
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPlatform() {
        return "Android";
    }

    public static HttpURLConnection prepareConnection(HttpURLConnection connection) {
        connection.setRequestProperty("X-SIQ-Channel", "android");
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    public static String toStringValue(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Numbers are truncated with intValue, so 3.9 gives 3; other values are parsed from their
     * trimmed text, which throws NumberFormatException for text like "abc". Null stays null.
     */
    public static Integer getInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? null : Integer.valueOf(value.toString().trim());
    }

    /**
     * Wraps getInteger so absent or unparseable values become 0 instead of null or an exception.
     */
    public static int toInt(Object value) {
        try {
            Integer integer = getInteger(value);
            return integer == null ? 0 : integer;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so "yes" or 1 give false.
     */
    public static boolean isTrue(Object value) {
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Decodes URL-encoded text; text that is not URL-encoded comes back as it is, null as null.
     */
    public static String decodeText(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A plus sign is escaped first so it survives instead of becoming a space: "a+b%20c"
            // decodes to "a+b c". Malformed escapes such as a lone "%" throw, and the original
            // text is returned.
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Shows the localised word for today when the time falls on the current calendar day in the
     * default time zone, otherwise the day, short month and year.
     */
    public static String formatDate(Context context, long time) {
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String date = day.format(new Date(time));
        // Comparing formatted day strings ignores the time of day.
        if (date.equals(day.format(new Date()))) {
            return context.getResources().getString(R.string.today);
        }
        return date;
    }

    /**
     * Twelve-hour clock with an AM/PM marker in the default locale.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Takes the size as text, and non-numeric text makes Long.parseLong throw. Binary units with
     * one decimal: 1023 gives "1023 B", 1536 gives "1.5 KB", 1048576 gives "1.0 MB".
     */
    public static String formatFileSize(String bytes) {
        long size = Long.parseLong(bytes);
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal mark on any device locale.
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    public static String getTypeLabel(Context context, int type) {
        String[] labels = context.getResources().getStringArray(R.array.attachment_types);
        // Index 0 is the fallback: type 0, a negative type or one past the array's end all give
        // labels[0].
        return type > 0 && type < labels.length ? labels[type] : labels[0];
    }

    public static String getActionTitle(Context context, int action) {
        String[] titles = context.getResources().getStringArray(R.array.action_titles);
        // Actions are 1-based: with three titles, action 3 gives titles[2], while 0 or 4 give an
        // empty string.
        return action > 0 && action <= titles.length ? titles[action - 1] : "";
    }

    public static String getDefaultTitle(Chat chat, Context context) {
        return chat != null && !isBlank(chat.getTitle()) ? chat.getTitle() : context.getString(R.string.chatDefaultTitle);
    }

    public static String getSubtitle(Chat chat, Context context) {
        return context.getString(R.string.chatSubtitle);
    }

    public static Drawable getTintedDrawable(Context context, int drawableId, int color) {
        // mutate gives this drawable its own state, so tinting it leaves other uses of the same
        // resource untinted.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Gives a tappable layout the theme's touch feedback.
     */
    public static void applyStyle(View view) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setForeground(ContextCompat.getDrawable(view.getContext(), value.resourceId));
    }

    public static void showKeyboard(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when no input method service is returned.
        if (manager != null) {
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        // False for null or for an activity that is finishing or destroyed, so callers can skip UI
        // work on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void openChat(Context context, Chat chat) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chid", chat.getChatId());
        intent.putExtra("title", chat.getTitle());
        intent.putExtra("state", chat.getState());
        intent.putExtra("type", chat.getType());
        // Android requires a new task when an activity is started from a non-activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppHolder.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logException(e);
        }
    }

    private static ContentResolver resolver() {
        return AppHolder.getInstance().getContext().getContentResolver();
    }

    /**
     * The stored articles of a category, or all of them for a null category.
     */
    public static ArrayList getArticles(String categoryId) {
        ArrayList articles = new ArrayList();
        // A null category queries every row; otherwise rows are filtered on CATEGORY_ID. The
        // cursor is closed when the loop ends.
        try (Cursor cursor = categoryId == null
                ? resolver().query(ArticlesContract.CONTENT_URI, null, null, null, null)
                : resolver().query(ArticlesContract.CONTENT_URI, null, "CATEGORY_ID=?", new String[]{categoryId}, null)) {
            while (cursor.moveToNext()) {
                // DATA must hold a JSON object; it becomes an ArticleRecord wrapping the whole
                // table.
                articles.add(new ArticleRecord((Hashtable) JsonParser.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA")))));
            }
        }
        return articles;
    }

    public static void deleteArticles(String categoryId) {
        if (categoryId == null) {
            resolver().delete(ArticlesContract.CONTENT_URI, null, null);
        } else {
            resolver().delete(ArticlesContract.CONTENT_URI, "CATEGORY_ID=?", new String[]{categoryId});
        }
    }

    public static boolean categoryExists(String categoryId) {
        // True when at least one stored article has this category; a null category asks whether
        // any article is stored at all.
        return !getArticles(categoryId).isEmpty();
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
