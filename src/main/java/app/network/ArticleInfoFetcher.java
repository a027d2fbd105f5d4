/*
 * Fetches one article by id from the visitor articles endpoint on a background thread, stores it
 * through MessageDatabase as an ArticleRecord, then sends a local "receivearticles" broadcast
 * carrying the id. Only a 200 answer is used; any other status, or an exception while parsing or
 * inserting, ends the thread after logging and sends no broadcast.
 */
package app.network;

import android.content.Intent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import app.config.ApiConfig;
import app.http.HttpUtils;
import app.json.JsonParser;
import app.model.ArticleRecord;
import app.resources.AppHolder;
import com.zoho.livechat.android.provider.MessageDatabase;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ArticleInfoFetcher extends Thread {

    private final String articleId;

    public ArticleInfoFetcher(String articleId) {

        this.articleId = articleId;
    }

    @Override
    public void run() {
        // With no portal name or no id, run returns at once without a request, a log line or a
        // broadcast.
        if (ChatUtils.getPortalName() != null && articleId != null) {
            try {
                // For portal "p" and id "42" the path /visitor/v2/p/articles/42 is appended to the
                // base URL.
                String urlString = ApiConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/articles/%2$s", ChatUtils.getPortalName(),
                        articleId);
                URL url = new URL(urlString);
                ChatUtils.log("Get article info | url: " + urlString);
                HttpURLConnection connection = ChatUtils.prepareConnection((HttpURLConnection) url.openConnection());

                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);

                int responseCode = connection.getResponseCode();
                ChatUtils.log("Get article info | status code: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = connection.getInputStream();
                    String response = HttpUtils.readStream(inputStream);

                    ChatUtils.log("Get article info | response: " + response);

                    Hashtable responseHashTable = (Hashtable) JsonParser.parse(response);

                    // The article fields sit under "data"; if that key is absent, null is handed
                    // to ArticleRecord as it is.
                    Hashtable data = (Hashtable) responseHashTable.get("data");

                    MessageDatabase.INSTANCE.insertArticle(AppHolder.getInstance().getContext().getContentResolver(), new ArticleRecord(data));

                    // The broadcast comes after the insert, and its extras name the article so a
                    // receiver can tell which one changed.
                    Intent intent = new Intent("receivearticles");
                    intent.putExtra("message", "articles");
                    intent.putExtra("article_id", articleId);
                    LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
                }
            } catch (Exception e) {
                ChatUtils.logException(e);
            }
        }
    }
}
