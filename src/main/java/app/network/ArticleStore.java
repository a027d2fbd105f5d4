package app.network;

import android.content.SharedPreferences;

import app.util.FontUtils;

/**
 * Notes when the articles of a category (or all articles, for null) were last loaded.
 */
public class ArticleStore {

    public static void onArticlesLoaded(String categoryId) {
        SharedPreferences preferences = FontUtils.getPreferences();
        if (preferences != null) {
            preferences.edit().putLong("articles_loaded_" + (categoryId == null ? "all" : categoryId), System.currentTimeMillis()).apply();
        }
    }
}
