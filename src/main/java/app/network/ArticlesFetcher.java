/*
 * Loads the article list for a portal on a background thread, optionally narrowed to one category
 * and capped by a limit. On a 200 answer whose object type is "list" it deletes the stored
 * articles for the category, inserts each returned item, and hands the list read back through
 * ChatUtils to an optional FAQListener. Every 200 answer then notifies ArticleStore and sends a
 * "receivearticles" broadcast. Error answers are parsed for known category errors, which reach the
 * listener as code 608.
 */
package app.network;

import android.content.Intent;

import com.zoho.livechat.android.listeners.FAQListener;
import com.zoho.livechat.android.provider.MessageDatabase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import app.config.ApiConfig;
import app.http.HttpUtils;
import app.json.JsonParser;
import app.model.ArticleRecord;
import app.resources.AppHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ArticlesFetcher extends Thread {

    /**
     * Stays null with the two-argument constructor; every listener call below is guarded by a null
     * check.
     */
    private FAQListener listener = null;
    private String categoryId;
    /**
     * Zero leaves the limit parameter out of the query.
     */
    private int limit;

    public ArticlesFetcher(String categoryId, int limit) {
        this.categoryId = categoryId;
        this.limit = limit;
    }

    public ArticlesFetcher(String categoryId, int limit, FAQListener listener) {
        this.categoryId = categoryId;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Without a portal name no request is made and the listener, if any, is never called.
        if (ChatUtils.getPortalName() == null) {
            return;
        }

        try {
            String urlString = ApiConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/articles", ChatUtils.getPortalName());
            // With category "c1" and limit 10 the query reads ?app_id=…&category_id=c1&limit=10; a
            // null or empty category and a zero limit drop those parts.
            urlString += "?app_id=" + ChatUtils.getAppId();

            if (categoryId != null && categoryId.length() > 0) {
                urlString += "&category_id=" + categoryId;
            }
            if (limit != 0) {
                urlString += "&limit=" + limit;
            }

            ChatUtils.log("Get articles | url: " + urlString);
            URL url = new URL(urlString);
            HttpURLConnection connection = ChatUtils.prepareConnection((HttpURLConnection) url.openConnection());

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);

            int responseCode = connection.getResponseCode();
            ChatUtils.log("Get articles | status code: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                String response = HttpUtils.readStream(inputStream);

                Hashtable responseHashTable = (Hashtable) JsonParser.parse(response);
                String objectType = ChatUtils.toStringValue(responseHashTable.get("object"));
                ChatUtils.log("Get articles | object type: " + objectType);
                // Any other object type skips the delete, the inserts and the listener, yet still
                // reaches the ArticleStore notice and the broadcast.
                if ("list".equalsIgnoreCase(objectType)) {
                    // The delete runs before the inserts, even when "data" turns out to be absent.
                    ChatUtils.deleteArticles(categoryId);
                    ChatUtils.log("Deleting previous articles | category_id : " + categoryId);
                    ArrayList dataArray = (ArrayList) responseHashTable.get("data");

                    if (dataArray != null) {
                        ChatUtils.log("Get articles | total_count : " + dataArray.size());

                        for (int x = 0; x < dataArray.size(); x++) {
                            Hashtable readArticle = (Hashtable) dataArray.get(x);
                            MessageDatabase.INSTANCE.insertArticle(AppHolder.getInstance().getContext().getContentResolver(), new ArticleRecord(readArticle));
                        }
                    }

                    if (listener != null) {
                        ArrayList articleArray;
                        // Only null means all articles here, so an empty category, though left out
                        // of the query, goes through the category check; a list answer for an
                        // unknown category becomes failure 608.
                        if (categoryId == null) {
                            articleArray = ChatUtils.getArticles(null);
                            listener.onSuccess(articleArray);
                        } else if (!ChatUtils.categoryExists(categoryId)) {
                            listener.onFailure(608, "invalid category id");
                        } else {
                            articleArray = ChatUtils.getArticles(categoryId);
                            listener.onSuccess(articleArray);
                        }
                    }
                }

                // Runs after the listener has been called, for list and non-list answers alike.
                ArticleStore.onArticlesLoaded(categoryId);

                Intent intent = new Intent("receivearticles");
                intent.putExtra("message", "articles");
                LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
            } else {
                // The error body must be JSON with an "error" object, otherwise parsing or casting
                // throws and the listener is told code 0. Other errors in that form never reach
                // the listener.
                InputStream inputStream = connection.getErrorStream();
                String response = HttpUtils.readStream(inputStream);
                Hashtable responseHashTable = (Hashtable) JsonParser.parse(response);
                if (responseHashTable.containsKey("error")) {
                    Hashtable errorHashTable = (Hashtable) responseHashTable.get("error");
                    if (errorHashTable.containsKey("code")) {
                        // An unknown category comes back either as code 17001 or as an invalid category_id param (1007)
                        if (17001 == ChatUtils.getInteger(errorHashTable.get("code")).intValue()) {
                            // Code 17001 counts only with this exact message, compared ignoring
                            // case; any other 17001 message is dropped silently.
                            if (errorHashTable.containsKey("message") && "Invalid Category Id".equalsIgnoreCase(ChatUtils.toStringValue(errorHashTable.get("message")))) {
                                if (listener == null) {
                                    return;
                                }
                                listener.onFailure(608, "invalid category id");
                            }
                        } else if (1007 == ChatUtils.getInteger(errorHashTable.get("code")).intValue()) {
                            // For 1007 only the category_id param maps to 608; errors on other
                            // params are ignored.
                            if ("category_id".equalsIgnoreCase(ChatUtils.toStringValue(errorHashTable.get("param")))) {
                                if (listener == null) {
                                    return;
                                }
                                listener.onFailure(608, "invalid category id");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener's own callbacks are caught here too, so a listener
            // can be told failure 0 right after onSuccess, and the ArticleStore notice and
            // broadcast are skipped.
            ChatUtils.logException(e);
            // No answer, or a body that is not the expected JSON, has no API error code.
            if (listener != null) {
                listener.onFailure(0, e.toString());
            }
        }
    }
}
