/*
 * Drives ArticlesFetcher, ArticleInfoFetcher and ArticleCssLoader against a server seeded with
 * three articles in categories c1 and c2. It checks the listener outcome, what ChatUtils stores
 * per category, the saved CSS preference and the receivearticles broadcasts. Each listener call
 * appends one entry to outcome: a success adds the article list, a failure adds the text "code
 * message". Tests can therefore check both the order and the content of results.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.json.JsonParser;
import app.model.ArticleRecord;
import app.util.FontUtils;
import com.zoho.livechat.android.listeners.FAQListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends ApiTestBase {
    private final List<Object> outcome = new ArrayList<>();

    private final FAQListener listener = new FAQListener() {
        @Override
        public void onSuccess(ArrayList articles) {
            outcome.add(articles);
        }

        @Override
        public void onFailure(int code, String message) {
            outcome.add(code + " " + message);
        }
    };

    @Before
    public void addArticles() {
        // Ids are strings, and the category sits in category_id, which the server compares as text
        // when it filters.
        server.addArticles(JsonParser.parse("[{\"id\":\"1\",\"title\":\"Reset a password\",\"category_id\":\"c1\"},"
                + "{\"id\":\"2\",\"title\":\"Change the email\",\"category_id\":\"c1\"},"
                + "{\"id\":\"3\",\"title\":\"Pay by card\",\"category_id\":\"c2\"}]"));
        listen("receivearticles");
    }

    private static List<String> titles(Object articles) {
        List<String> titles = new ArrayList<>();
        for (Object article : (ArrayList) articles) {
            titles.add(((ArticleRecord) article).getTitle());
        }
        return titles;
    }

    @Test
    public void fetchesTheListOfACategoryAndReplacesTheStoredOne() throws Exception {
        // A null category with limit 0 fetches all three articles; this run produces
        // outcome.get(0) and the first broadcast.
        runToEnd(new ArticlesFetcher(null, 0, listener));
        assertEquals(3, ChatUtils.getArticles(null).size());

        // Article 4 joins c1 only after the first fetch. With limit 2, the next fetch gets the
        // first two of the three c1 articles in insertion order, so "Close the account" is cut
        // off.
        server.addArticles(JsonParser.parse("{\"id\":\"4\",\"title\":\"Close the account\",\"category_id\":\"c1\"}"));
        runToEnd(new ArticlesFetcher("c1", 2, listener));

        assertEquals(List.of("Reset a password", "Change the email"), titles(outcome.get(1)));
        // The stored c1 list is replaced by exactly the two fetched titles, while c2 keeps the
        // entry stored by the earlier unfiltered fetch.
        assertEquals(List.of("Reset a password", "Change the email"), titles(ChatUtils.getArticles("c1")));
        assertEquals(List.of("Pay by card"), titles(ChatUtils.getArticles("c2")));
        assertEquals(2, broadcasts.size());
        assertEquals("articles", broadcasts.get(1).getStringExtra("message"));
    }

    @Test
    public void anUnknownCategoryFailsWith608() throws Exception {
        runToEnd(new ArticlesFetcher("c9", 0, listener));
        // For a category with no articles the server answers 400 with its own code. The fetcher is
        // expected to report this as 608 with its own message, not the server's.
        assertEquals(List.of("608 invalid category id"), outcome);
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void anInvalidCategoryParamAlsoFailsWith608() throws Exception {
        // "c1!" fails the server's [A-Za-z0-9_-]+ check and gets a different 400 error, yet the
        // reported outcome is the same 608.
        runToEnd(new ArticlesFetcher("c1!", 0, listener));
        assertEquals(List.of("608 invalid category id"), outcome);
    }

    @Test
    public void aFetchThatCannotReachTheServerFails() throws Exception {
        // With the server stopped, nothing answers on the port, so no HTTP status arrives and the
        // failure code is expected to be 0.
        server.stop();
        runToEnd(new ArticlesFetcher("c1", 0, listener));
        assertEquals(1, outcome.size());
        assertTrue(outcome.get(0).toString().startsWith("0 "));
    }

    @Test
    public void fetchesOneArticleAndBroadcastsItsId() throws Exception {
        runToEnd(new ArticleInfoFetcher("3"));
        assertEquals(List.of("Pay by card"), titles(ChatUtils.getArticles("c2")));
        // The article is stored under its own category, c2, and the broadcast carries its id.
        assertEquals("3", broadcasts.get(0).getStringExtra("article_id"));
    }

    @Test
    public void anUnknownArticleStoresAndBroadcastsNothing() throws Exception {
        runToEnd(new ArticleInfoFetcher("99"));
        assertTrue(ChatUtils.getArticles(null).isEmpty());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void savesTheTrimmedCssAndKeepsItForABlankBody() throws Exception {
        server.setCss("  body { color: red; }\n");
        runToEnd(new ArticleCssLoader(server.getBaseUrl() + "/stub/article.css"));
        // Leading spaces and the trailing newline are trimmed before the CSS is saved.
        assertEquals("body { color: red; }", FontUtils.getPreferences().getString("article_css", null));

        // A blank body must leave the saved CSS as it was rather than overwrite it with an empty
        // string.
        server.setCss("   ");
        runToEnd(new ArticleCssLoader(server.getBaseUrl() + "/stub/article.css"));
        assertEquals("body { color: red; }", FontUtils.getPreferences().getString("article_css", null));
    }
}
