/*
 * Renders a chat message that asks for free text, with an optional image, an input field and a
 * submit button. bind() chooses what is visible from the message's FieldRules and fills the field
 * from the FieldValueStore draft, or else from the rule's default value, which it also writes into
 * the store. The submit button reads the draft from the store, not from the EditText, so typed
 * text only counts while this holder's TextWatcher is registered through addWatcher(). A valid
 * submission is trimmed, sent to the ChatReplyListener and followed by clearing the store; an
 * invalid one shows the rule's first error message.
 */
package app.chat.view;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Hashtable;

import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.resources.R;
import app.resources.ImageIds;
import app.model.Chat;
import app.model.ChatMessage;
import app.model.FieldRules;
import app.data.FieldValueStore;
import app.listener.ChatActionListener;
import app.listener.ChatReplyListener;
import app.util.FontUtils;
import app.image.ImageLoader;
import app.network.ChatUtils;

public class TextInputViewHolder extends MessageViewHolder implements TextWatcher {

    private ImageView icon;
    private TextView title;
    private ChatReplyListener submitListener;
    private ChatActionListener clickListener;
    /**
     * Shared draft store whose "value" entry is the text that is submitted.
     */
    private FieldValueStore valueStore;
    private EditText input;
    private LinearLayout textContainer;
    private LinearLayout inputContainer;
    private RelativeLayout actionButton;
    private ImageView actionIcon;
    private TextView errorText;

    public TextInputViewHolder(View root, boolean incoming, ChatReplyListener submitListener, FieldValueStore valueStore, ChatActionListener clickListener) {
        super(root, incoming);
        this.submitListener = submitListener;
        this.valueStore = valueStore;
        this.clickListener = clickListener;
        textContainer = (LinearLayout) root.findViewById(ImageIds.textMessageContainer);
        // Starts at full bubble width; bind() narrows it when there is neither an image nor an
        // editable input.
        textContainer.setLayoutParams(new RelativeLayout.LayoutParams(getMaxWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        icon = (ImageView) root.findViewById(ImageIds.messageImage);
        title = (TextView) root.findViewById(ImageIds.message_text);
        title.setTypeface(FontUtils.getRegularTypeface());
        enableLinks(title);
        input = (EditText) root.findViewById(ImageIds.textInput);
        input.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(input.getContext(), AttrIds.inputBackgroundColor), FontUtils.dpToPx(4.0F), 0, 0));
        input.setTypeface(FontUtils.getRegularTypeface());
        inputContainer = (LinearLayout) root.findViewById(ImageIds.textInputLayout);
        actionButton = (RelativeLayout) root.findViewById(ImageIds.textSubmitButton);
        actionIcon = (ImageView) root.findViewById(ImageIds.textSubmitIcon);
        actionIcon.setColorFilter(ThemeUtils.getColor(actionIcon.getContext(), AttrIds.submitIconColor));
        errorText = (TextView) root.findViewById(ImageIds.inputError);
        errorText.setTypeface(FontUtils.getRegularTypeface());
    }

    @Override
    public void bind(Chat chat, ChatMessage message, boolean isEditable) {
        super.bind(chat, message, isEditable);

        FieldValueStore.bindText(title, message.getMessage(), incoming);
        // Keeps 28dp free beside the title; for example, a 320px bubble at 2x density leaves 264px
        // for the text.
        title.setMaxWidth(getMaxWidth() - FontUtils.dpToPx(28.0F));
        FieldRules rules = message.getFieldRules();
        boolean shouldShrink = false;
        // shouldShrink records that no image is shown, which later lets a non-editable bubble wrap
        // its content.
        if (rules != null && rules.getImage() != null && rules.getImage().getUrl() != null) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(icon, rules.getImage().getUrl(), 12.0F);
        } else {
            icon.setVisibility(View.GONE);
            shouldShrink = true;
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onImageClick(message);
            }
        });
        if (isEditable && rules != null && rules.getInput() != null) {
            inputContainer.setVisibility(View.VISIBLE);
            input.setHint(rules.getInput().getHint());
            // Clears any error left from an earlier binding of this recycled row.
            errorText.setVisibility(View.GONE);
            Hashtable fields = valueStore.getValues();
            String value = null;
            if (fields != null)
                value = (String) fields.get("value");
            // An existing non-empty draft takes priority over the default value, so the user's
            // edits survive the row being bound again.
            if (value != null && value.length() > 0) {
                input.setText(value);
                input.setSelection(input.getText().toString().length());
            } else {
                if (rules.getInput().getDefaultValue() == null) {
                    input.setText(null);
                } else {
                    // The default is also saved to the store, because submission reads the store;
                    // without this, submitting an untouched default would report an error.
                    Hashtable defaultValues = new Hashtable();
                    defaultValues.put("value", rules.getInput().getDefaultValue());
                    valueStore.setValues(defaultValues);
                    input.setText(rules.getInput().getDefaultValue());
                    input.setSelection(input.getText().toString().length());
                }
            }
            // Posting defers focus and the keyboard until the view is attached and laid out, and
            // runs on every editable bind.
            input.post(new Runnable() {
                @Override
                public void run() {
                    input.requestFocus();
                    ChatUtils.showKeyboard(input.getContext());
                }
            });
            GradientDrawable background = new GradientDrawable();
            float cornerRadius = FontUtils.dpToPx(3.0F);
            // The eight radii are x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the right-hand corners are rounded by 3dp and the
            // button's left edge sits square against the input.
            background.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
            background.setColor(ThemeUtils.getColor(actionButton.getContext(), AttrIds.accentColor));
            ViewCompat.setBackground(actionButton, background);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the draft from valueStore rather than the EditText, so text typed
                    // while the watcher is removed does not count.
                    final Hashtable fields = valueStore.getValues();
                    String value = null;
                    if (fields != null)
                        value = (String) fields.get("value");
                    // Whitespace-only input is rejected; "  hi " is sent as "hi" both as the
                    // display text and as the map value.
                    if (value != null && value.trim().length() > 0) {
                        Hashtable submission = new Hashtable();
                        submission.put("type", "name");
                        submission.put("value", value.trim());

                        submitListener.onSubmit(value.trim(), submission);
                        // Clears the draft after submitting, so the next bind falls back to the
                        // default value or an empty field.
                        valueStore.setValues(null);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        // Uses the first message in the rule's error list when there is one;
                        // otherwise it falls back to the generic empty-input string.
                        ArrayList errorMessages = rules.getInput().getErrors();
                        if (errorMessages != null && errorMessages.size() > 0)
                            errorText.setText(String.valueOf(errorMessages.get(0)));
                        else
                            errorText.setText(R.string.emptyInputError);
                    }
                }
            });
        } else {
            inputContainer.setVisibility(View.GONE);
            // Without an image the bubble only wraps its content
            if (shouldShrink) {
                // Returns early so the full-width layout set below does not override this
                // wrap-content width.
                textContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                return;
            }
        }

        // Reached when an image is shown or the input is editable; both use the full bubble width.
        textContainer.setLayoutParams(new RelativeLayout.LayoutParams(getMaxWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit hides an error shown by a failed submit.
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Without the watcher, edits no longer update valueStore and the submit button sees only the
     * last stored draft.
     */
    public void removeWatcher() {
        input.removeTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Replaces the store contents on every change, so the store holds only the latest text
        // under "value".
        Hashtable value = new Hashtable();
        value.put("value", s.toString());
        valueStore.setValues(value);
    }

    public void addWatcher() {
        input.addTextChangedListener(this);
    }
}
