/*
 * Runs SendMessageThread against the in-memory server on stored message m1 of chat chat1, whose
 * chat key key1 is in the preferences. It checks the status written back to MessageDatabase, the
 * bodies the server stored and the receivelivechat broadcasts. A send to an ended conversation
 * must fail and open a new conversation in the background. A failure for any other reason must not
 * open one.
 */
package chat.message.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.ChatMessage;
import app.network.ApiTestBase;
import app.util.FontUtils;
import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.provider.MessageDatabase;
import java.util.Hashtable;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shared.SharedInstances;

@RunWith(RobolectricTestRunner.class)
public class SendMessageThreadTest extends ApiTestBase {
    /**
     * The message starts in SENDING, so each test can see whether the thread moved it to SENT or
     * to FAILURE.
     */
    private final ChatMessage message = new ChatMessage("m1", "chat1", "visitor1", "Hello", 1, MessageStatus.SENDING.getValue(),
            1000, false, null, null, null);

    @Before
    public void storeMessage() {
        FontUtils.getPreferences().edit().putString("chat_key_chat1", "key1").commit();
        MessageDatabase.INSTANCE.insertMessage(app.getContentResolver(), message);
        listen("receivelivechat");
    }

    private int storedStatus() {
        // Reads the status back from the database rather than from the message object, so it shows
        // what the thread persisted.
        return MessageDatabase.INSTANCE.getMessages(app.getContentResolver(), "chat1").get(0).getStatus();
    }

    @Test
    public void postsTheMessageAndRecordsSent() throws Exception {
        Hashtable<String, String> meta = new Hashtable<>();
        meta.put("type", "name");
        runToEnd(new SendMessageThread("chat1", message, meta, "c1"));

        assertEquals(MessageStatus.SENT.getValue(), storedStatus());
        List<Hashtable> posted = server.getMessages("c1");
        assertEquals("Hello", posted.get(0).get("text"));
        assertEquals("m1", posted.get(0).get("client_message_id"));
        // The meta table is posted as a JSON string field, not as a nested object.
        assertEquals("{\"type\":\"name\"}", posted.get(0).get("meta"));
        // Exactly two refreshchat broadcasts for chat1 are expected from one successful send.
        assertEquals(2, broadcasts.size());
        for (android.content.Intent intent : broadcasts) {
            assertEquals("refreshchat", intent.getStringExtra("message"));
            assertEquals("chat1", intent.getStringExtra("chid"));
        }
    }

    @Test
    public void anEndedConversationFailsAndOpensANewOne() throws Exception {
        // After this, the server rejects posts to c1 with its conversation-ended error, code 1310.
        server.endConversation("c1");
        runToEnd(new SendMessageThread("chat1", message, null, "c1"));

        assertEquals(MessageStatus.FAILURE.getValue(), storedStatus());
        assertTrue(server.getMessages("c1").isEmpty());
        // The new conversation is opened on another thread after runToEnd returns. This loop polls
        // up to 100 times at 50 ms intervals, about five seconds, for an id to appear under key1.
        for (int i = 0; i < 100 && SharedInstances.INSTANCE.getConversationId("key1") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("key1"), server.getConversationsOpened());
        String opened = SharedInstances.INSTANCE.getConversationId("key1");
        // Resending the same message to the new id succeeds and replaces the stored FAILURE status
        // with SENT.
        runToEnd(new SendMessageThread("chat1", message, null, opened));
        assertEquals(MessageStatus.SENT.getValue(), storedStatus());
    }

    @Test
    public void anotherErrorFailsWithoutANewConversation() throws Exception {
        // Adding /gone to the base URL makes every request miss the server's routes and get a 404.
        FontUtils.getPreferences().edit().putString("base_url", server.getBaseUrl() + "/gone").commit();
        runToEnd(new SendMessageThread("chat1", message, null, "c1"));

        assertEquals(MessageStatus.FAILURE.getValue(), storedStatus());
        // The 200 ms pause gives any background conversation open time to reach the server before
        // the test checks that none happened.
        Thread.sleep(200);
        assertTrue(server.getConversationsOpened().isEmpty());
    }
}
