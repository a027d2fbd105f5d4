/*
 * Renders a chat message that asks the user for a password, with an optional image, a masked input
 * with a show/hide toggle and a submit button. bind() reads the message's FieldRules to decide
 * what is shown and restores any draft text from the shared FieldValueStore under the key "value".
 * While this holder is registered through addWatcher(), each edit writes the current text back to
 * that store and hides the error line. Submitting sends the text to the ChatReplyListener with a
 * fixed masked display string, then clears the store.
 */
package app.chat.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.resources.DrawableIds;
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

/**
 * Acts as its own TextWatcher, so the same instance that lays out the row also keeps valueStore in
 * step with what the user types.
 */
public class PasswordInputViewHolder extends MessageViewHolder implements TextWatcher {
    private ImageView icon;
    private TextView title;
    private EditText input;
    private LinearLayout passwordContainer;
    private ChatReplyListener submitListener;
    private ChatActionListener clickListener;
    /**
     * Shared draft store holding a single "value" entry, so typed text can be restored when the
     * row is bound again.
     */
    private FieldValueStore valueStore;
    private LinearLayout inputContainer;
    private RelativeLayout toggleButton;
    private ImageView toggleIcon;
    private TextView errorText;
    private TextView submitLabel;
    private LinearLayout submitContainer;

    public PasswordInputViewHolder(View root, boolean incoming, ChatReplyListener submitListener, FieldValueStore valueStore, ChatActionListener clickListener) {
        super(root, incoming);
        this.submitListener = submitListener;
        this.valueStore = valueStore;
        this.clickListener = clickListener;
        passwordContainer = (LinearLayout) root.findViewById(ImageIds.passwordMessageContainer);
        // Starts at full bubble width; bind() may later narrow the bubble to wrap its content.
        passwordContainer.setLayoutParams(new RelativeLayout.LayoutParams(getMaxWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        icon = (ImageView) root.findViewById(ImageIds.messageImage);
        title = (TextView) root.findViewById(ImageIds.message_text);
        title.setTypeface(FontUtils.getRegularTypeface());
        enableLinks(title);
        inputContainer = (LinearLayout) root.findViewById(ImageIds.passwordInputLayout);
        input = (EditText) root.findViewById(ImageIds.passwordInput);
        input.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(input.getContext(), AttrIds.inputBackgroundColor), FontUtils.dpToPx(4.0F), 0, 0));
        input.setTypeface(FontUtils.getRegularTypeface());
        submitContainer = root.findViewById(ImageIds.passwordSubmitButton);
        submitContainer.getBackground().setColorFilter(ThemeUtils.getColor(submitContainer.getContext(), AttrIds.inputBackgroundColor), PorterDuff.Mode.SRC_ATOP);
        submitLabel = root.findViewById(ImageIds.passwordSubmitLabel);
        submitLabel.setTextColor(ThemeUtils.getColor(submitContainer.getContext(), AttrIds.accentColor));
        submitLabel.setTypeface(FontUtils.getTypefaceMedium());
        toggleButton = root.findViewById(ImageIds.passwordToggleButton);
        toggleIcon = root.findViewById(ImageIds.passwordToggleIcon);
        toggleIcon.setColorFilter(ThemeUtils.getColor(toggleIcon.getContext(), AttrIds.toggleIconColor), PorterDuff.Mode.SRC_ATOP);
        errorText = root.findViewById(ImageIds.inputError);
        errorText.setTypeface(FontUtils.getRegularTypeface());
    }

    /**
     * Shows the input widgets only when the row is editable and the rules carry an input section;
     * otherwise only the title and an optional image remain.
     */
    @Override
    public void bind(Chat chat, final ChatMessage message, boolean isEditable) {
        super.bind(chat, message, isEditable);
        FieldValueStore.bindText(title, message.getMessage(), incoming);
        // Leaves 28dp of room beside the title, so with a 300px bubble at 1x density the text may
        // use up to 272px.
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
        // Clears any error shown by an earlier binding of this recycled row.
        if (isEditable && rules != null && rules.getInput() != null) {
            inputContainer.setVisibility(View.VISIBLE);
            input.setHint(rules.getInput().getHint());
            submitContainer.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            // A missing store or an empty draft leaves the field blank, so stale text from a
            // reused row does not carry over.
            Hashtable fields = valueStore.getValues();
            String value = null;
            if (fields != null)
                value = (String) fields.get("value");
            if (value != null && value.length() > 0) {
                input.setText(value);
                // Moves the cursor to the end of the restored draft so typing continues after it.
                input.setSelection(input.getText().toString().length());
            } else
                input.setText(null);
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null transformation means the text is shown in plain form, so this branch
                    // masks it and shows the hidden icon; the else branch unmasks it and shows the
                    // visible icon.
                    if (input.getTransformationMethod() == null) {
                        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // Puts the cursor back at the end after the switch.
                        input.setSelection(input.getText().length());
                        toggleIcon.setImageDrawable(toggleIcon.getContext().getResources().getDrawable(DrawableIds.passwordHiddenIcon));
                        // The tint is applied again because the icon drawable has just been
                        // replaced.
                        toggleIcon.setColorFilter(ThemeUtils.getColor(toggleIcon.getContext(), AttrIds.toggleIconColor), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        input.setTransformationMethod(null);
                        input.setSelection(input.getText().length());
                        toggleIcon.setImageDrawable(toggleIcon.getContext().getResources().getDrawable(DrawableIds.passwordVisibleIcon));
                        toggleIcon.setColorFilter(ThemeUtils.getColor(toggleIcon.getContext(), AttrIds.toggleIconColor), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });

            submitContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the EditText itself rather than valueStore, so an empty field shows
                    // the error even when a stale draft sits in the store.
                    if (input != null && input.getText() != null && input.getText().length() > 0) {
                        Hashtable submission = new Hashtable();
                        submission.put("type", "name");
                        submission.put("value", input.getText());
                        // The chat gets the fixed masked string as its display text, while the
                        // typed text travels only inside the submission map.
                        submitListener.onSubmit("********", submission);
                        // Clears the draft after submitting, so the next bind shows an empty
                        // field.
                        valueStore.setValues(null);
                    } else {
                        // The error stays visible until the next edit, when afterTextChanged hides
                        // it.
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.emptyPasswordError);
                    }
                }
            });
        } else {
            inputContainer.setVisibility(View.GONE);
            submitContainer.setVisibility(View.GONE);
            // Without an image the bubble only wraps its content
            if (shouldShrink) {
                // Returns early so the full-width layout set below does not override this
                // wrap-content width.
                passwordContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                return;
            }
        }

        // Reached when an image is shown or the input is editable; both use the full bubble width.
        passwordContainer.setLayoutParams(new RelativeLayout.LayoutParams(getMaxWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void afterTextChanged(Editable s) {
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Replaces the whole store contents with a fresh map on every keystroke, so it holds only
        // the latest text.
        Hashtable value = new Hashtable();
        value.put("value", s.toString());
        valueStore.setValues(value);
    }

    /**
     * Only while the watcher is registered do edits update valueStore and clear the error line.
     */
    public void removeWatcher() {
        input.removeTextChangedListener(this);
    }

    public void addWatcher() {
        input.addTextChangedListener(this);
    }
}
