/*
 * Tests the text (type 10) and password (type 11) input questions. Each test stores one bot
 * question with its input rules, opens the chat, types into the row's field and taps its submit
 * button. It then checks the posted message, or the error text that error() reads.
 */
package app.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.json.JsonParser;
import app.resources.ImageIds;
import com.zoho.livechat.android.provider.ChatProvider.MessageStatus;
import com.zoho.livechat.android.ui.activities.ChatScreenTestBase;
import java.util.Hashtable;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputQuestionsTest extends ChatScreenTestBase {

    private void question(int type, String rules) {
        store("q1", "bot1", "Your answer?", type, MessageStatus.DELIVERED.getValue(), null, rules, null);
        open();
    }

    private EditText field(int id) {
        return (EditText) row(0).findViewById(id);
    }

    private String error() {
        TextView error = row(0).findViewById(ImageIds.inputError);
        // Returns null when the error view is not shown, so a hidden error can be told from an
        // empty one.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void textQuestionShowsDefaultKeepsTypedValueAndSendsItTrimmed() {
        question(10, "{\"input\":{\"hint\":\"Name\",\"default_value\":\"Guest\"}}");
        // default_value fills the field when the row is bound.
        assertEquals("Guest", field(ImageIds.textInput).getText().toString());

        field(ImageIds.textInput).setText("  Ann  ");
        // Rebinding the row must keep the typed text rather than reset it to the default.
        list().getAdapter().notifyItemChanged(0);
        settle();
        assertEquals("  Ann  ", field(ImageIds.textInput).getText().toString());

        row(0).findViewById(ImageIds.textSubmitButton).performClick();
        settle();
        // The posted text is trimmed, while the field itself keeps the spaces.
        assertEquals("Ann", server.getMessages("c1").get(0).get("text"));
        assertTrue(texts(row(1)).contains("Ann"));
    }

    @Test
    public void blankTextShowsTheRulesFirstError() {
        // Whitespace counts as blank, and the first entry of the rule's errors list is shown.
        question(10, "{\"input\":{\"errors\":[\"Name please\",\"Other\"]}}");
        field(ImageIds.textInput).setText("   ");
        row(0).findViewById(ImageIds.textSubmitButton).performClick();
        assertEquals("Name please", error());
    }

    @Test
    public void blankTextWithoutRuleErrorsShowsTheGenericError() {
        question(10, "{\"input\":{}}");
        row(0).findViewById(ImageIds.textSubmitButton).performClick();
        // With no errors in the rules, the generic message is shown.
        assertEquals("Please enter a value", error());
    }

    @Test
    public void passwordQuestionTogglesAndSendsMaskWithValueInMeta() {
        question(11, "{\"input\":{\"hint\":\"Password\"}}");
        EditText input = field(ImageIds.passwordInput);
        input.setText("s3cret");
        View toggle = row(0).findViewById(ImageIds.passwordToggleButton);
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        toggle.performClick();
        // The first tap removes the transformation to reveal the text; the second restores
        // masking.
        assertNull(input.getTransformationMethod());
        toggle.performClick();
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);

        row(0).findViewById(ImageIds.passwordSubmitButton).performClick();
        settle();
        List<Hashtable> posted = server.getMessages("c1");
        // The posted text is eight asterisks, although the value has six characters; the real
        // value goes only in the meta.
        assertEquals("********", posted.get(0).get("text"));
        assertEquals("s3cret", ((Hashtable) JsonParser.parse((String) posted.get(0).get("meta"))).get("value"));
        assertTrue(texts(row(1)).contains("********"));
    }

    @Test
    public void emptyPasswordShowsThePasswordError() {
        question(11, "{\"input\":{}}");
        row(0).findViewById(ImageIds.passwordSubmitButton).performClick();
        // An empty password has its own message, distinct from the text question's.
        assertEquals("Please enter the password", error());
    }
}
