/*
 * Downloads a stylesheet from the URL given at construction on its own thread and, when the answer
 * is 200 and the body is not blank, stores the trimmed text under "article_css" in the preferences
 * from FontUtils.
 */
package app.network;

import android.content.SharedPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.http.HttpUtils;
import app.util.FontUtils;

public class ArticleCssLoader extends Thread {

    private final String url;

    public ArticleCssLoader(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            HttpURLConnection connection = ChatUtils.prepareConnection((HttpURLConnection) url.openConnection());

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                String css = HttpUtils.readStream(inputStream);
                // A blank body or null preferences leaves any stylesheet stored earlier untouched.
                if (css.trim().length() > 0 && FontUtils.getPreferences() != null) {
                    SharedPreferences.Editor editor = FontUtils.getPreferences().edit();
                    editor.putString("article_css", css.trim());
                    editor.apply();
                }
            }
        } catch (Exception e) {
            // A malformed URL, a timeout or a read error is only logged; the caller gets no signal
            // of failure.
            ChatUtils.logException(e);
        }
    }
}
