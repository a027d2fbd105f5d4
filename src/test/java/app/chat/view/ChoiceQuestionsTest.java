/*
 * Tests the chat screen's choice questions. Each test stores a bot question whose rules JSON
 * defines it, opens the chat, acts through view ids, and checks what the server received through
 * sentText and sentMeta. Drop-down tests work inside the dialog that the row's selector opens.
 * After each change, layoutDialog measures and lays out its decor at a fixed 1080x1800, so the
 * options list has child rows for shown(), option() and checked() to read.
 */
package app.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.json.JsonParser;
import app.resources.ImageIds;
import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.ui.activities.ChatScreenTestBase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drop-down (type 12), options with an icon (14) and options questions (9 and 13) in the chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceQuestionsTest extends ChatScreenTestBase {

    private void question(int type, String rules) {
        // Stored as a delivered bot message with the text "Pick"; after open() it is row 0.
        store("q1", "bot1", "Pick", type, MessageStatus.DELIVERED.getValue(), null, rules, null);
        open();
    }

    /** The text, and the parsed meta, of the i-th posted reply. */
    private String sentText(int i) {
        // Replies posted to conversation c1, in order, so i = 0 is the first reply.
        return (String) server.getMessages("c1").get(i).get("text");
    }

    private Hashtable sentMeta(int i) {
        // The meta arrives as a JSON string and is parsed into a Hashtable.
        return (Hashtable) JsonParser.parse((String) server.getMessages("c1").get(i).get("meta"));
    }

    /** The URL of the next activity the screen started, or null. */
    private String opened() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity that was started.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    // ---- drop-down (type 12)

    private static final String COLOURS = "[{\"label\":\"Green\",\"value\":1},{\"label\":\"Red\",\"value\":0},{\"label\":\"Blue\",\"value\":2}]";

    /**
     * Built by concatenation; tests that don't check limits pass 0 for both max and min.
     */
    private String dropDown(boolean multi, int max, int min, String options) {
        return "{\"dropdown\":{\"title\":\"Done\",\"selected_text\":\"Choose\",\"multi_select\":" + multi
                + ",\"max_selection\":" + max + ",\"min_selection\":" + min + ",\"options\":" + options + "}}";
    }

    /**
     * Set by openDialog and read by every dialog helper after it.
     */
    private Dialog dialog;

    private void openDialog() {
        openDialog(0);
    }

    private void openDialog(int position) {
        row(position).findViewById(ImageIds.idSelector).performClick();
        // The selector's click shows the dialog, and getLatestDialog picks it up.
        dialog = ShadowDialog.getLatestDialog();
        layoutDialog();
    }

    private void layoutDialog() {
        settle();
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1800);
    }

    private RecyclerView options() {
        return dialog.findViewById(ImageIds.idOptionsList);
    }

    /** The shown option rows, in order. */
    private List<String> shown() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options().getChildCount(); i++) {
            labels.add(((TextView) options().getChildAt(i).findViewById(ImageIds.idOptionLabel)).getText().toString());
        }
        return labels;
    }

    private View option(String label) {
        // A label that is not shown gives index -1, for which getChildAt returns null.
        return options().getChildAt(shown().indexOf(label));
    }

    private void tap(String label) {
        option(label).findViewById(ImageIds.idOptionContainer).performClick();
        // Re-lays out after each tap so checkbox states and chips are current before they are
        // read.
        layoutDialog();
    }

    /** The labels whose rows are checked, in order. */
    private List<String> checked() {
        List<String> labels = new ArrayList<>();
        for (String label : shown()) {
            if (((CheckBox) option(label).findViewById(ImageIds.idOptionCheckBox)).isChecked()) {
                labels.add(label);
            }
        }
        return labels;
    }

    private void submitDialog() {
        // The dialog's title view is its submit control.
        dialog.findViewById(ImageIds.idDialogTitle).performClick();
        settle();
    }

    @Test
    public void dropDownListsOptionsInOrderAndSearchFilters() {
        question(12, dropDown(true, 0, 0, COLOURS));
        assertTrue(texts(row(0)).containsAll(Arrays.asList("Pick", "Choose")));
        openDialog();
        // The JSON lists Green, Red, Blue, but the expected order follows the values 0, 1, 2.
        assertEquals(Arrays.asList("Red", "Green", "Blue"), shown());

        EditText search = dialog.findViewById(ImageIds.idSearchField);
        // "RE" keeps Red and Green but not Blue, so the filter matches substrings without regard
        // to case.
        search.setText("RE");
        layoutDialog();
        assertEquals(Arrays.asList("Red", "Green"), shown());
        search.setText("zz");
        layoutDialog();
        assertEquals(0, shown().size());
        // A filter that matches nothing shows the no-results view, and clearing the filter hides
        // it again.
        assertEquals(View.VISIBLE, dialog.findViewById(ImageIds.idNoResults).getVisibility());
        search.setText("");
        layoutDialog();
        assertEquals(Arrays.asList("Red", "Green", "Blue"), shown());
        assertEquals(View.GONE, dialog.findViewById(ImageIds.idNoResults).getVisibility());
    }

    @Test
    public void dropDownSingleSelectStartsOnThePreselectedOptionAndKeepsOnlyTheLastTap() {
        question(12, dropDown(false, 0, 0, "[{\"label\":\"Red\",\"value\":0},{\"label\":\"Green\",\"value\":1,\"selected\":true},{\"label\":\"Blue\",\"value\":2}]"));
        openDialog();
        // The option flagged "selected" is checked when the dialog opens.
        assertEquals(Arrays.asList("Green"), checked());
        tap("Red");
        tap("Blue");
        // In single-select mode a tap replaces the earlier choice, including the preselected one.
        assertEquals(Arrays.asList("Blue"), checked());
        submitDialog();
        assertEquals("Blue", sentText(0));
    }

    @Test
    public void aPreselectionStaysWithItsOwnDropDown() {
        String sides = "[{\"label\":\"Salad\",\"value\":0%s},{\"label\":\"Mustard\",\"value\":1}]";
        // Only the first question preselects Salad. The second, built from the same options, has
        // none, so its reply must contain only Mustard.
        question(12, dropDown(false, 0, 0, String.format(sides, ",\"selected\":true")));
        store("q2", "bot1", "Pick again", 12, MessageStatus.DELIVERED.getValue(), null, dropDown(true, 0, 0, String.format(sides, "")), null);
        // The second question is shown as row 1, whose selector opens its own dialog.
        refreshChat();
        openDialog(1);
        tap("Mustard");
        submitDialog();
        assertEquals("Mustard", sentText(0));
    }

    @Test
    public void thePreselectedChipsCrossRemovesIt() {
        question(12, dropDown(true, 0, 0, "[{\"label\":\"Salad\",\"value\":0,\"selected\":true},{\"label\":\"Mustard\",\"value\":1}]"));
        openDialog();
        ViewGroup chips = dialog.findViewById(ImageIds.idSelectedFlow);
        chips.getChildAt(0).findViewById(ImageIds.idChipIcon).performClick();
        // The chip goes at once, before any relayout.
        assertEquals(0, chips.getChildCount());
        layoutDialog();
        tap("Mustard");
        submitDialog();
        assertEquals("Mustard", sentText(0));
    }

    @Test
    public void dropDownMultiSelectSubmitsJoinedLabelsWithJsonValue() {
        question(12, dropDown(true, 0, 0, COLOURS));
        openDialog();
        tap("Blue");
        tap("Red");
        tap("Green");
        tap("Red");
        // Red was tapped twice, so it is off. checked() lists in option order, while the chips
        // keep tap order.
        assertEquals(Arrays.asList("Green", "Blue"), checked());
        assertEquals(Arrays.asList("Blue", "Green"), texts(dialog.findViewById(ImageIds.idSelectedFlow)));
        submitDialog();

        assertFalse(dialog.isShowing());
        // Labels are joined with ", " in tap order, and the meta value holds the same labels as a
        // JSON array.
        assertEquals("Blue, Green", sentText(0));
        assertEquals("drop-down", sentMeta(0).get("type"));
        assertEquals(Arrays.asList("Blue", "Green"), JsonParser.parse((String) sentMeta(0).get("value")));
        // The sent reply appears as the next row.
        assertTrue(texts(row(1)).contains("Blue, Green"));
    }

    @Test
    public void dropDownMaxRefusesOneMoreWithToast() {
        question(12, dropDown(true, 2, 0, COLOURS));
        openDialog();
        tap("Red");
        tap("Green");
        tap("Blue");
        // A third tap over max 2 gives a toast and leaves the earlier two checked.
        assertEquals("Maximum selection reached", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Red", "Green"), checked());
    }

    @Test
    public void dropDownBelowMinShowsToastAndSendsNothing() {
        question(12, dropDown(true, 0, 2, COLOURS));
        openDialog();
        tap("Red");
        submitDialog();
        assertEquals("Min selection is required", ShadowToast.getTextOfLatestToast());
        // One choice under min 2 gives a toast, keeps the dialog open and posts nothing.
        assertTrue(dialog.isShowing());
        assertTrue(server.getMessages("c1").isEmpty());
    }

    // ---- options with an icon (type 14)

    @Test
    public void iconOptionsSendTheTappedOptionAndTheIconOpensItsUrl() {
        String icon = server.getBaseUrl() + "/icon.png";
        question(14, "{\"option_config\":{\"icon_url\":\"" + icon + "\",\"options\":[{\"text\":\"Sales\"},{\"text\":\"Help\"}]}}");
        ViewGroup flow = row(0).findViewById(ImageIds.optionsFlowLayout);
        assertEquals(Arrays.asList("Sales", "Help"), texts(flow));

        row(0).findViewById(ImageIds.optionsIcon).performClick();
        // Tapping the icon opens the icon's own URL.
        assertEquals(icon, opened());

        flow.getChildAt(1).findViewById(ImageIds.optionItemContainer).performClick();
        settle();
        assertEquals("Help", sentText(0));
        Hashtable meta = sentMeta(0);
        // The reply carries the same meta type as a drop-down, with the option text as its value.
        assertEquals("drop-down", meta.get("type"));
        assertEquals("Help", meta.get("value"));
    }

    @Test
    public void aLaterQuestionWithoutOptionsShowsNoneOfTheEarlierOnes() {
        question(14, "{\"option_config\":{\"options\":[{\"text\":\"Sales\"}]}}");
        // A second type-14 question with no rules; after the refresh its row must not show the
        // first question's options.
        store("q2", "bot1", "Thanks", 14, MessageStatus.DELIVERED.getValue(), null, null, null);
        refreshChat();
        assertFalse(texts(row(1)).contains("Sales"));
    }

    // ---- options questions (types 9 and 13)

    private ViewGroup choices() {
        return row(0).findViewById(ImageIds.optionsId);
    }

    private void choose(int... indexes) {
        for (int i : indexes) {
            ((ViewGroup) ((ViewGroup) choices().getChildAt(i)).getChildAt(0)).getChildAt(0).performClick();
        }
    }

    private void submitChoices() {
        row(0).findViewById(ImageIds.submitLayoutId).performClick();
        settle();
    }

    @Test
    public void singleSelectSendsTheTappedOptionAtOnceWithItsId() {
        // Choices may be plain strings or objects with text and id.
        question(9, "{\"options\":{\"choices\":[\"Maybe\",{\"text\":\"Yes\",\"id\":\"y1\"}]}}");
        assertEquals(Arrays.asList("Maybe", "Yes"), texts(choices()));
        // Single select has no submit button; a tap sends the reply at once.
        assertEquals(View.GONE, row(0).findViewById(ImageIds.submitLayoutId).getVisibility());
        choose(1);
        settle();
        assertEquals("Yes", sentText(0));
        Hashtable meta = sentMeta(0);
        assertEquals("select", meta.get("type"));
        assertEquals("Yes", meta.get("value"));
        assertEquals("y1", meta.get("id"));
    }

    @Test
    public void multiSelectTogglesAndSubmitsPlainTexts() {
        question(13, "{\"options\":{\"choices\":[\"Red\",\"Green\",\"Blue\"]}}");
        // Submitting with nothing chosen posts nothing, which the single-message count below
        // depends on.
        submitChoices();
        // Red is tapped twice, so it ends off, and the result is Green then Blue.
        choose(0, 1, 0, 2);
        submitChoices();
        assertEquals(1, server.getMessages("c1").size());
        assertEquals("Green, Blue", sentText(0));
        assertEquals("multiple-select", sentMeta(0).get("type"));
        assertEquals(Arrays.asList("Green", "Blue"), JsonParser.parse((String) sentMeta(0).get("value")));
    }

    @Test
    public void multiSelectWithIdsRespectsTheMaxAndSubmitsTheSelectedTables() {
        question(13, "{\"options\":{\"max_selections\":2,\"choices\":[{\"text\":\"S\",\"id\":\"1\"},{\"text\":\"M\",\"id\":\"2\"},{\"text\":\"L\",\"id\":\"3\"}]}}");
        // With max_selections 2, the third tap on M is refused with a toast.
        choose(2, 0, 1);
        assertEquals("You can't select more options", ShadowToast.getTextOfLatestToast());
        submitChoices();
        // Text follows tap order, L then S, and the meta value holds the chosen option tables with
        // their ids.
        assertEquals("L, S", sentText(0));
        assertEquals("multiple-select", sentMeta(0).get("type"));
        List value = (List) JsonParser.parse((String) sentMeta(0).get("value"));
        assertEquals("3", ((Hashtable) value.get(0)).get("id"));
        assertEquals("1", ((Hashtable) value.get(1)).get("id"));
        assertEquals(2, value.size());
    }

    @Test
    public void videoAttachmentShowsItsThumbnailAndOpensItsUrl() {
        String video = server.getBaseUrl() + "/video/v1";
        question(9, "{\"attachment\":{\"type\":\"video\",\"data\":{\"url\":\"" + video + "\",\"thumbnail_url\":\""
                + server.getBaseUrl() + "/thumb.png\"}},\"options\":{\"choices\":[\"Done\"]}}");
        assertEquals(View.VISIBLE, row(0).findViewById(ImageIds.thumbnailId).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(ImageIds.videoOverlayId).getVisibility());
        // Both the thumbnail and the video container open the video URL.
        row(0).findViewById(ImageIds.thumbnailId).performClick();
        assertEquals(video, opened());
        row(0).findViewById(ImageIds.videoContainerId).performClick();
        assertEquals(video, opened());
    }
}
