/*
 * Checks the chat screen's rows and their reply controls. Each test stores messages with store,
 * opens ChatActivity, then reads or clicks the views at given adapter positions and inspects what
 * the server received. Messages differ by sender (bot1, visitor1, $validator or none), by type (5
 * for action messages) and by meta JSON. The meta can carry suggestions, form choices, input
 * validation or a skip flag. Clicks start sends off the main thread, so each click is followed by
 * settle. Messages stored after open appear as rows only after refreshChat.
 */
package com.zoho.livechat.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.json.JsonParser;
import app.resources.ImageIds;
import app.util.FontUtils;
import java.util.Hashtable;
import java.util.List;
import org.robolectric.Shadows;
import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import shared.SharedInstances;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatScreenTestBase {

    @Test
    public void showsIncomingAndOutgoingTextRows() {
        // The bold tag is expected to be rendered as styling, so the text view holds only "Hi
        // there".
        store("m1", "bot1", "Hi <b>there</b>", 1, MessageStatus.DELIVERED.getValue(), null, null, null);
        store("m2", "$validator", "Invalid email", 1, MessageStatus.DELIVERED.getValue(), "{\"validation\":{\"type\":\"email\"}}", null, null);
        store("m3", "visitor1", "Sent one", 1, MessageStatus.SENT.getValue(), null, null, null);
        store("m4", "visitor1", "Sending one", 1, MessageStatus.SENDING.getValue(), null, null, null);
        store("m5", "visitor1", "Failed one", 1, MessageStatus.FAILURE.getValue(), null, null, null);
        store("m6", null, "Check the code", 1, MessageStatus.DELIVERED.getValue(), "{\"validation\":{\"type\":\"otp\"}}", null, null);
        open();

        View incoming = row(0);
        assertEquals("Hi there", ((TextView) incoming.findViewById(ImageIds.message_text)).getText().toString());
        assertEquals(View.VISIBLE, incoming.findViewById(ImageIds.message_avatar).getVisibility());
        String time = ((TextView) incoming.findViewById(ImageIds.message_time)).getText().toString();
        // The time must be in 12-hour form with two-digit hour and minute and an AM or PM suffix,
        // for example 09:05 PM. The actual text is passed as the failure message.
        assertTrue(time, time.matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(Color.RED, ((TextView) row(1).findViewById(ImageIds.message_text)).getCurrentTextColor());

        // Visitor rows show a status text for SENT and SENDING. A FAILURE row hides that text and
        // shows the status icon, which the resend test below clicks.
        assertEquals("Sent", ((TextView) row(2).findViewById(ImageIds.status_text)).getText().toString());
        assertEquals("Sending...", ((TextView) row(3).findViewById(ImageIds.status_text)).getText().toString());
        assertEquals(View.GONE, row(4).findViewById(ImageIds.status_text).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(ImageIds.status_icon).getVisibility());
        // Outgoing visitor rows show no avatar.
        assertEquals(View.GONE, row(2).findViewById(ImageIds.message_avatar).getVisibility());
        // Row 5 has otp validation meta but no sender, and must not take the red of the $validator
        // row.
        assertNotEquals(Color.RED, ((TextView) row(5).findViewById(ImageIds.message_text)).getCurrentTextColor());
    }

    private static final int DELIVERED = MessageStatus.DELIVERED.getValue();

    /**
     * Returns the first child of the row's options_flow group whose texts include the label. It
     * throws AssertionError, naming the label, so a missing chip fails the test clearly.
     */
    private View chip(View row, String label) {
        for (int i = 0; i < ((ViewGroup) row.findViewById(ImageIds.options_flow)).getChildCount(); i++) {
            View chip = ((ViewGroup) row.findViewById(ImageIds.options_flow)).getChildAt(i);
            if (texts(chip).contains(label)) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + label);
    }

    /**
     * Returns the raw meta string of the latest message the server got for c1. Callers parse it
     * before comparing, so the order of JSON members does not matter.
     */
    private String lastMeta() {
        List<Hashtable> posted = server.getMessages("c1");
        return (String) posted.get(posted.size() - 1).get("meta");
    }

    @Test
    public void suggestionChipsSendTheirReplyWithAndWithoutId() {
        // VERTICAL orientation lays suggestions out as chips in options_flow. Without it they go
        // into the options_list RecyclerView, as the next test shows.
        FontUtils.getPreferences().edit().putString("suggestion_orientation", "VERTICAL").commit();
        store("m1", "bot1", "Pick one", 1, DELIVERED, "{\"suggestions\":[\"Track\",{\"text\":\"Cancel\",\"id\":\"s2\"}]}", null, null);
        open();
        // Clicking the chip sends its text as a visitor message, which becomes row 1, and hides
        // the suggestions of row 0.
        chip(row(0), "Cancel").findViewById(ImageIds.suggestion_action).performClick();
        settle();

        assertEquals(List.of("Cancel"), texts(row(1).findViewById(ImageIds.message_text)));
        assertEquals(View.GONE, row(0).findViewById(ImageIds.options_flow).getVisibility());
        // An object suggestion adds its id to the meta. The plain string "Track" below yields meta
        // with type and value only.
        assertEquals(JsonParser.parse("{\"type\":\"suggestions\",\"value\":\"Cancel\",\"id\":\"s2\"}"), JsonParser.parse(lastMeta()));

        // m3 is stored after the sent reply, so after refreshChat it is row 2.
        store("m3", "bot1", "And now?", 1, DELIVERED, "{\"suggestions\":[\"Track\"]}", null, null);
        refreshChat();
        chip(row(2), "Track").findViewById(ImageIds.suggestion_action).performClick();
        settle();
        assertEquals(JsonParser.parse("{\"type\":\"suggestions\",\"value\":\"Track\"}"), JsonParser.parse(lastMeta()));
    }

    @Test
    public void horizontalSuggestionsAndFormChoicesSendTheirText() {
        store("m1", "bot1", "Pick one", 1, DELIVERED, "{\"suggestions\":[\"Track\",{\"text\":\"Cancel\",\"id\":\"s2\"}]}", null, null);
        open();
        // Position 1 in the list is the object suggestion "Cancel".
        RecyclerView options = row(0).findViewById(ImageIds.options_list);
        assertEquals(View.VISIBLE, options.getVisibility());
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(ImageIds.suggestion_action).performClick();
        settle();
        assertEquals("Cancel", server.getMessages("c1").get(0).get("text"));
        // A suggestion clicked in the horizontal list is expected to post its text with no meta at
        // all, unlike a vertical chip.
        assertNull(server.getMessages("c1").get(0).get("meta"));

        // A form message offers its choices through the same options_list.
        store("m3", "bot1", "Sure?", 1, DELIVERED, "{\"form\":true,\"choices\":[\"Yes\",\"No\"]}", null, null);
        refreshChat();
        options = row(2).findViewById(ImageIds.options_list);
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(ImageIds.suggestion_action).performClick();
        settle();
        // Filtering every text on screen down to the two replies checks that each appears exactly
        // once and in sending order.
        assertEquals(List.of("Cancel", "Yes"), texts(list()).stream().filter(t -> t.equals("Cancel") || t.equals("Yes")).collect(java.util.stream.Collectors.toList()));
        assertEquals("Yes", server.getMessages("c1").get(1).get("text"));
    }

    @Test
    public void aFailedReplyIsSentAgainToTheNewConversation() throws InterruptedException {
        store("m1", "bot1", "Pick one", 1, DELIVERED, "{\"suggestions\":[\"Start over\"]}", null, null);
        // c1 is ended before the screen opens, so the click's send fails and a new conversation
        // for key1 is opened in the background.
        server.endConversation("c1");
        open();
        ((RecyclerView) row(0).findViewById(ImageIds.options_list)).getChildAt(0).findViewById(ImageIds.suggestion_action).performClick();
        // Polls up to five seconds for the conversation id under key1 to change from c1.
        for (int i = 0; i < 100 && "c1".equals(SharedInstances.INSTANCE.getConversationId("key1")); i++) {
            Thread.sleep(50);
        }
        settle();
        String opened = SharedInstances.INSTANCE.getConversationId("key1");
        // The failed reply must not be resent to the new conversation on its own.
        assertTrue(server.getMessages(opened).isEmpty());

        // Row 1 is the failed reply. Clicking its status icon resends it, now to the new
        // conversation, and its status becomes Sent.
        row(1).findViewById(ImageIds.status_icon).performClick();
        settle();
        assertEquals("Start over", server.getMessages(opened).get(0).get("text"));
        assertEquals("Sent", ((TextView) row(1).findViewById(ImageIds.status_text)).getText().toString());
    }

    @Test
    public void formOptionsShowTheirOnlineDotAndSendTheName() {
        FontUtils.getPreferences().edit().putString("suggestion_orientation", "VERTICAL")
                .putString("quick_replies", "[{\"name\":\"Sales\",\"available\":true},{\"name\":\"Billing\",\"available\":false}]").commit();
        store("m1", "bot1", "Which team?", 1, DELIVERED, "{\"form\":true,\"suggestions\":[]}", null, null);
        open();
        // Each option_icon background is a GradientDrawable. Only the fact that its colour differs
        // between an available and an unavailable option is checked, not the colours themselves.
        int online = ((GradientDrawable) chip(row(0), "Sales").findViewById(ImageIds.option_icon).getBackground()).getColor().getDefaultColor();
        int offline = ((GradientDrawable) chip(row(0), "Billing").findViewById(ImageIds.option_icon).getBackground()).getColor().getDefaultColor();
        assertNotEquals(online, offline);
        // An unavailable option can still be clicked, and it sends its name.
        chip(row(0), "Billing").findViewById(ImageIds.option_action).performClick();
        settle();
        assertEquals("Billing", server.getMessages("c1").get(0).get("text"));
    }

    @Test
    public void skipSendsADashWithTheSkipPayload() {
        store("m1", "bot1", "Your email?", 1, DELIVERED, "{\"input\":{\"type\":\"email\"},\"skippable\":true}", null, null);
        open();
        // The skippable flag in the meta gives the row a skip control.
        row(0).findViewById(ImageIds.skip_container).performClick();
        settle();
        // Skipping posts a single dash as the text, with meta of type skip carrying the same dash
        // as its value.
        assertEquals("-", server.getMessages("c1").get(0).get("text"));
        assertEquals(JsonParser.parse("{\"type\":\"skip\",\"value\":\"-\"}"), JsonParser.parse(lastMeta()));
    }

    @Test
    public void actionMessagesShowTheirTitleOrTheDefaultBubble() {
        // Type 5 is an action message. An attachment with action 2 is expected to show the title
        // "Chat transferred" in the preview layout and to hide the action bubble.
        store("m1", "bot1", "Handed on", 5, DELIVERED, null, null, "{\"action\":2}");
        store("m2", "bot1", "Ended", 5, DELIVERED, null, null, null);
        open();
        assertEquals("Chat transferred", ((TextView) row(0).findViewById(ImageIds.titleId)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(ImageIds.preview_layout).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(ImageIds.actionLayoutId).getVisibility());

        // With no attachment, the default action bubble shows, titled with the screen's title
        // extra "Support". Clicking it must start ChatActivity again for chat1.
        View bubble = row(1).findViewById(ImageIds.actionLayoutId);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Support", ((TextView) row(1).findViewById(ImageIds.titleId)).getText().toString());
        bubble.performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("chat1", started.getStringExtra("chid"));
    }
}
