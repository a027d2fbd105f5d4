/*
 * Shows a message bubble with its text, an optional icon and a wrapping row of tappable options,
 * all built from the message's field rules. Tapping an option sends its text and a small Hashtable
 * describing the choice to the ChatReplyListener. Tapping the icon reports the message to the
 * ChatActionListener through onOptionsClosed. The bubble spans getMaxWidth() when an icon or
 * options are present, and only wraps its content otherwise.
 */
package app.chat.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.ui.customviews.FlowLayout;

import app.image.ImageLoader;
import app.listener.ChatActionListener;
import app.listener.ChatReplyListener;
import app.model.Chat;
import app.model.ChatMessage;
import app.model.FieldRules;
import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.resources.ImageIds;
import app.resources.LayoutIds;
import app.data.FieldValueStore;
import app.util.FontUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * View holder for a message row offering options to pick from.
 */
public class OptionsViewHolder extends MessageViewHolder implements View.OnClickListener {

    private ImageView closeIcon;
    private LinearLayout outerLayout, bubbleLayout;
    private TextView titleView;
    private FlowLayout optionsFlow;
    private ChatReplyListener actionListener;
    private ChatActionListener optionListener;

    /**
     * The reply listener is handed to the base class and also kept for option taps. The second
     * listener handles icon taps.
     */
    public OptionsViewHolder(View itemView, boolean incoming, ChatReplyListener listener, ChatActionListener listener2) {
        super(itemView, incoming);
        super.setListener(listener);
        actionListener = listener;
        optionListener = listener2;
        closeIcon = itemView.findViewById(ImageIds.optionsIcon);
        outerLayout = itemView.findViewById(ImageIds.optionsOuterLayout);
        outerLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(outerLayout.getContext(), AttrIds.messageBackgroundIncoming), FontUtils.dpToPx(12), 0, 0));
        bubbleLayout = itemView.findViewById(ImageIds.optionsBubbleLayout);
        titleView = itemView.findViewById(ImageIds.message_text);
        titleView.setTypeface(FontUtils.getRegularTypeface());
        enableLinks(titleView);
        optionsFlow = itemView.findViewById(ImageIds.optionsFlowLayout);
    }

    @Override
    public void onClick(View v) {

    }

    private View createOptionView(String text) {
        // Inflated with no parent, so layout params are set explicitly on the option's outer
        // layout.
        View view = LayoutInflater.from(itemView.getContext()).inflate(LayoutIds.optionItem, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout outerLayout = view.findViewById(ImageIds.optionItemLayout);
        outerLayout.setLayoutParams(params);
        // Each option is a pill with 20dp corners and a 1.5dp border in the theme's option colors.
        outerLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(outerLayout.getContext(), AttrIds.optionBackgroundColor), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5f), ThemeUtils.getColor(outerLayout.getContext(), AttrIds.optionBorderColor)));
        RelativeLayout layout = view.findViewById(ImageIds.optionItemContainer);
        TextView textView = view.findViewById(ImageIds.optionItemText);
        textView.setTypeface(FontUtils.getRegularTypeface());
        textView.setText(text);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option map always has type "drop-down" and the tapped text as value.
                Hashtable option = new Hashtable();
                option.put("type", "drop-down");
                option.put("value", text);
                actionListener.onOptionSelected(text, option);
            }
        });
        return view;
    }

    @Override
    public void bind(Chat chat, ChatMessage message, boolean isSelected) {
        super.bind(chat, message, isSelected);

        FieldValueStore.bindText(titleView, message.getMessage(), incoming);

        // The text width leaves 28dp of the row's maximum width free.
        titleView.setMaxWidth(getMaxWidth() - FontUtils.dpToPx(28));
        FieldRules rules = message.getFieldRules();
        boolean iconHidden = false;
        // The icon is shown only when the option config has an icon URL. Without one,
        // iconHidden is set.
        if (rules != null && rules.getOptionConfig() != null && rules.getOptionConfig().getIconUrl() != null) {
            closeIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(closeIcon, rules.getOptionConfig().getIconUrl(), 12);
        } else {
            closeIcon.setVisibility(View.GONE);
            iconHidden = true;
        }
        // The click handler is set even when the icon is hidden.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionListener.onOptionsClosed(message);
            }
        });
        boolean optionsShown = false;
        // Options start hidden each bind. Old option views are removed only when an option config
        // exists. Otherwise they stay but are not shown.
        optionsFlow.setVisibility(View.GONE);
        if (rules != null && rules.getOptionConfig() != null) {
            optionsFlow.removeAllViews();
            ArrayList actions = rules.getOptionConfig().getOptions();
            if (actions != null && actions.size() > 0) {
                optionsFlow.setVisibility(View.VISIBLE);
                for (int j = 0; j < actions.size(); j++) {
                    // Each option must be a Hashtable whose "text" entry is a String, or the casts
                    // throw.
                    Hashtable action = (Hashtable) actions.get(j);
                    String item = (String) action.get("text");
                    View view = createOptionView(item);
                    optionsFlow.addView(view);
                }
                optionsShown = true;
            }
        }

        // Without options and without an icon the bubble only wraps its content
        if (iconHidden && !optionsShown) {
            RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            outerLayout.setLayoutParams(outerParams);
        } else {
            // With content present, the bubble background is tinted with the incoming message
            // color before the layout is widened to the full width.
            bubbleLayout.getBackground().setColorFilter(ThemeUtils.getColor(bubbleLayout.getContext(), AttrIds.messageBackgroundIncoming), PorterDuff.Mode.SRC_ATOP);

            RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(getMaxWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            outerLayout.setLayoutParams(outerParams);
        }
    }
}
