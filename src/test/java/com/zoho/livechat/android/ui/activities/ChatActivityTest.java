package com.zoho.livechat.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.resources.ImageIds;
import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatScreenTestBase {

    @Test
    public void showsIncomingAndOutgoingTextRows() {
        store("m1", "bot1", "Hi <b>there</b>", 1, MessageStatus.DELIVERED.getValue(), null, null, null);
        store("m2", "$validator", "Invalid email", 1, MessageStatus.DELIVERED.getValue(), "{\"validation\":{\"type\":\"email\"}}", null, null);
        store("m3", "visitor1", "Sent one", 1, MessageStatus.SENT.getValue(), null, null, null);
        store("m4", "visitor1", "Sending one", 1, MessageStatus.SENDING.getValue(), null, null, null);
        store("m5", "visitor1", "Failed one", 1, MessageStatus.FAILURE.getValue(), null, null, null);
        open();

        View incoming = row(0);
        assertEquals("Hi there", ((TextView) incoming.findViewById(ImageIds.message_text)).getText().toString());
        assertEquals(View.VISIBLE, incoming.findViewById(ImageIds.message_avatar).getVisibility());
        String time = ((TextView) incoming.findViewById(ImageIds.message_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(Color.RED, ((TextView) row(1).findViewById(ImageIds.message_text)).getCurrentTextColor());

        assertEquals("Sent", ((TextView) row(2).findViewById(ImageIds.status_text)).getText().toString());
        assertEquals("Sending...", ((TextView) row(3).findViewById(ImageIds.status_text)).getText().toString());
        assertEquals(View.GONE, row(4).findViewById(ImageIds.status_text).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(ImageIds.status_icon).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(ImageIds.message_avatar).getVisibility());
    }
}
