/*
 * Renders a question with an optional image or video thumbnail and a set of tappable option chips,
 * and reports the user's choice to a reply listener. bind resets the selection state, loads the
 * thumbnail and, only for the latest message, builds one chip per choice through createOptionView.
 * In single-select mode a tap sends the choice at once. Otherwise taps toggle entries in
 * selectedItems (options with ids) or selectedLabels (plain strings), and onClick on the submit
 * button sends them. The multiSelect flag, set in bind, tells onClick which of the two lists to
 * read.
 */
package app.chat.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.customviews.FlowLayout;

import java.util.ArrayList;
import java.util.Hashtable;

import app.listener.ChatActionListener;
import app.listener.ChatReplyListener;
import app.model.Chat;
import app.model.ChatMessage;
import app.model.FieldRules;
import app.data.FieldValueStore;
import app.image.ImageLoader;
import app.json.JsonParser;
import app.network.ChatUtils;
import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.resources.DrawableIds;
import app.resources.ImageIds;
import app.resources.R;
import app.util.FontUtils;

/**
 * Renders an options message.
 */
public class SelectOptionsViewHolder extends MessageViewHolder implements View.OnClickListener {

    private LinearLayout rootLayout;
    private ImageView thumbnailView;
    private TextView questionView;
    private FlowLayout optionsLayout;
    private LinearLayout submitLayout;
    private TextView submitView;
    private final RelativeLayout videoOverlay;
    private final RelativeLayout videoContainer;
    private ImageView playIcon;

    /**
     * Thumbnail clicks and video opens depend on this listener; both do nothing when it is null.
     */
    private ChatActionListener attachmentListener;
    private ChatReplyListener selectionListener;

    /**
     * Holds the texts of the plain-string options selected so far, in tap order.
     */
    private ArrayList selectedLabels = new ArrayList<>();
    /**
     * Holds the id-bearing options selected so far, each as a Hashtable with "id" and "text" keys.
     */
    private ArrayList selectedItems = new ArrayList<>();

    /**
     * Set to true once bind meets a Hashtable choice. It decides whether onClick submits
     * selectedItems or selectedLabels.
     */
    private boolean multiSelect = false;
    private int mode;

    /**
     * Creates a new SelectOptionsViewHolder instance.
     *
     * @param view                  The view.
     * @param incoming              Whether it is incoming message.
     * @param listener              The listener.
     * @param mode                  The mode (9 sends a tapped option at once, 13 shows a submit button).
     * @param attachmentListener    The attachment listener.
     */
    public SelectOptionsViewHolder(View view, boolean incoming, ChatReplyListener listener, int mode, ChatActionListener attachmentListener) {
        super(view, incoming);
        setListener(listener);
        // Kept in its own field because the chip handlers and onClick call onSelection on it
        // directly.
        selectionListener = listener;
        this.mode = mode;
        this.attachmentListener = attachmentListener;
        rootLayout = view.findViewById(ImageIds.rootLayoutId);
        rootLayout.setOnClickListener(null);
        thumbnailView = view.findViewById(ImageIds.thumbnailId);
        questionView = view.findViewById(ImageIds.message_text);
        questionView.setTypeface(FontUtils.boldTypeface());
        setTextColor(questionView);
        optionsLayout = view.findViewById(ImageIds.optionsId);
        videoOverlay = view.findViewById(ImageIds.videoOverlayId);
        videoContainer = view.findViewById(ImageIds.videoContainerId);
        playIcon = view.findViewById(ImageIds.playIconId);
        submitLayout = view.findViewById(ImageIds.submitLayoutId);
        submitLayout.getBackground().setColorFilter(ThemeUtils.getColor(submitLayout.getContext(), AttrIds.submitBackgroundColor), PorterDuff.Mode.SRC_ATOP);
        submitView = view.findViewById(ImageIds.submitId);
        submitView.setTypeface(FontUtils.getRegularTypeface());
    }

    /**
     * Builds and returns a view for a specified option.
     *
     * @param text          The text.
     * @param id            The id.
     * @param selectionLimit The selection limit.
     * @return              The created view.
     */
    private View createOptionView(final String text, final String id, final int selectionLimit) {
        // Outer wrapper for the option card.
        RelativeLayout mainLayout = new RelativeLayout(optionsLayout.getContext());
        // Each chip is nested as RelativeLayout > CardView > LinearLayout > TextView. The card
        // clips the colored background to 16dp rounded corners, while its transparent color and
        // zero elevation keep the card itself from showing.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // CardView, for rounded corners.
        CardView wrapView = new CardView(optionsLayout.getContext());
        wrapView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapView.setRadius(FontUtils.dpToPx(16f));
        wrapView.setCardElevation(0f);
        wrapView.setCardBackgroundColor(Color.TRANSPARENT);
        // Clickable option background.
        final LinearLayout optionLayout = new LinearLayout(optionsLayout.getContext());
        optionLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ChatUtils.applyStyle(optionLayout);
        optionLayout.setMinimumWidth(FontUtils.dpToPx(42f));
        optionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Single-select chips use their own colors. All other modes start with the unselected
        // option colors, which the toggle below swaps for the selected ones and back.
        if(mode == ChatActivity.TYPE_SINGLE_SELECT) {
            optionLayout.setBackgroundColor(ThemeUtils.getColor(optionLayout.getContext(), AttrIds.singleSelectOptionBackgroundColor));
        } else {
            optionLayout.setBackgroundColor(ThemeUtils.getColor(optionLayout.getContext(), AttrIds.optionBackgroundColor));
        }
        optionLayout.setClickable(true);
        // Option label.
        final TextView textView = new TextView(optionsLayout.getContext());
        textView.setTypeface(FontUtils.boldTypeface());
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(FontUtils.dpToPx(12f), FontUtils.dpToPx(8f), FontUtils.dpToPx(12f), FontUtils.dpToPx(8f));
        textView.setLayoutParams(textLayoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        if(mode == ChatActivity.TYPE_SINGLE_SELECT) {
            textView.setTextColor(ThemeUtils.getColor(textView.getContext(), AttrIds.singleSelectOptionTextColor));
        } else {
            textView.setTextColor(ThemeUtils.getColor(textView.getContext(), AttrIds.optionTextColor));
        }
        textView.setText(text);
        textView.setTypeface(FontUtils.boldTypeface());
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 9 sends the tapped option right away; other modes toggle it for the submit button.
                if(mode == ChatActivity.TYPE_SINGLE_SELECT) {
                    if(selectionListener != null) {
                        // For example, tapping "Yes" with id "y1" sends the text "Yes" and the map
                        // {type=select, value=Yes, id=y1}. Without an id, the "id" key is left
                        // out.
                        Hashtable map = new Hashtable();
                        map.put("type", "select");
                        map.put("value", text);
                        if (id != null) {
                            map.put("id", id);
                        }
                        selectionListener.onSelection(text, map);
                    }
                } else {
                    // Options with an id are tracked in selectedItems and matched by text ignoring
                    // case, so "Yes" and "yes" count as the same entry. Plain options use
                    // selectedLabels with exact matching.
                    if(id != null) {
                        boolean idExists = false;
                        for (int i = 0; i < selectedItems.size(); i++) {
                            Hashtable item = (Hashtable) selectedItems.get(i);
                            if (item != null && text.equalsIgnoreCase(ChatUtils.toStringValue(item.get("text")))) {
                                idExists = true;
                                // The break right after the removal ends the loop, so the shifted
                                // indexes are never read.
                                selectedItems.remove(i);
                                optionLayout.setBackgroundColor(ThemeUtils.getColor(optionLayout.getContext(), AttrIds.optionBackgroundColor));
                                textView.setTextColor(ThemeUtils.getColor(textView.getContext(), AttrIds.optionTextColor));
                                break;
                            }
                        }
                        if(!idExists) {
                            // A limit of 0 means there is no cap. With a limit of 2 and two items
                            // already chosen, a third tap only shows the toast. Deselecting still
                            // works, because removal is handled in the loop above.
                            if((selectionLimit != 0) && (selectedItems.size() == selectionLimit)) {
                                Toast.makeText(wrapView.getContext(), R.string.maxSelectionMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Hashtable item = new Hashtable();
                                item.put("id", id);
                                item.put("text", text);
                                selectedItems.add(item);
                                optionLayout.setBackgroundColor(ThemeUtils.getColor(optionLayout.getContext(), AttrIds.selectedOptionBackgroundColor));
                                textView.setTextColor(ThemeUtils.getColor(textView.getContext(), AttrIds.selectedOptionTextColor));
                            }
                        }
                        // While nothing is selected, the submit button is dimmed to 38% opacity
                        // and has no listener. Once something is selected, it is fully opaque and
                        // uses this holder's onClick.
                        if (selectedItems.isEmpty()) {
                            submitView.setAlpha(0.38f);
                            submitLayout.setOnClickListener(null);
                        } else {
                            submitView.setAlpha(1f);
                            submitLayout.setOnClickListener(SelectOptionsViewHolder.this);
                        }
                        // Returning here keeps the id-bearing path from also changing
                        // selectedLabels below.
                        return;
                    }
                    if (selectedLabels.contains(text)) {
                        selectedLabels.remove(text);
                        optionLayout.setBackgroundColor(ThemeUtils.getColor(optionLayout.getContext(), AttrIds.optionBackgroundColor));
                        textView.setTextColor(ThemeUtils.getColor(textView.getContext(), AttrIds.optionTextColor));
                    } else {
                        // The same cap rule as above applies, counted over selectedLabels.
                        if((selectionLimit != 0) && (selectedLabels.size() == selectionLimit)) {
                            Toast.makeText(wrapView.getContext(), R.string.maxSelectionMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            selectedLabels.add(text);
                            optionLayout.setBackgroundColor(ThemeUtils.getColor(optionLayout.getContext(), AttrIds.selectedOptionBackgroundColor));
                            textView.setTextColor(ThemeUtils.getColor(textView.getContext(), AttrIds.selectedOptionTextColor));
                        }
                    }
                    if (selectedLabels.isEmpty()) {
                        submitView.setAlpha(0.38f);
                        submitLayout.setOnClickListener(null);
                    } else {
                        submitView.setAlpha(1f);
                        submitLayout.setOnClickListener(SelectOptionsViewHolder.this);
                    }
                }
            }
        });
        // The chip is returned without a parent; bind adds it to the options layout.
        optionLayout.addView(textView);
        wrapView.addView(optionLayout);
        mainLayout.addView(wrapView);
        return mainLayout;
    }

    /**
     * Opens the video URL.
     *
     * @param rules                 The FieldRules.
     * @param view                  The View.
     */
    private void openVideoUrl(FieldRules rules, View view) {
        // Opens the "url" entry of the attachment data through ChatUtils.openUrl. Nothing happens
        // when attachmentListener is null or the entry is missing.
        if(attachmentListener != null) {
            if (rules.getAttachment().getData().get("url") != null) {
                ChatUtils.openUrl(ChatUtils.toStringValue(rules.getAttachment().getData().get("url")));
            }
        }
    }

    /**
     * Binds the message to the view.
     *
     * @param chat          The chat.
     * @param message       The message.
     * @param isLatest      Whether it is the latest one.
     */
    @Override
    public void bind(final Chat chat, ChatMessage message, boolean isLatest) {
        super.bind(chat, message, isLatest);

        // The holder is reused across messages, so selections from the previous message are
        // dropped before the chips are rebuilt.
        selectedLabels.clear();
        selectedItems.clear();
        multiSelect = false;

        FieldValueStore.bindText(questionView, message.getMessage(), incoming);
        questionView.setMaxWidth(getMaxWidth() - FontUtils.dpToPx(28f));
        // This stays true only if neither a thumbnail nor options are shown. In that case the root
        // wraps its content instead of taking the full max width.
        boolean wrapContent = true;
        FieldRules rules = message.getFieldRules();
        videoOverlay.setVisibility(View.GONE);
        // A thumbnail is shown when the attachment has a preview URL or a "thumbnail_url" entry in
        // its data.
        if (rules != null && rules.getAttachment() != null && (rules.getAttachment().getPreviewUrl() != null ||
            rules.getAttachment().getData().containsKey("thumbnail_url"))) {
            String url = rules.getAttachment().getPreviewUrl();
            // For video attachments, "thumbnail_url" replaces the preview URL, and tapping the
            // video container opens the video link through openVideoUrl.
            if((rules.getAttachment().getType()).equalsIgnoreCase("video")) {
                url = ChatUtils.toStringValue(rules.getAttachment().getData().get("thumbnail_url"));
                videoOverlay.setVisibility(View.VISIBLE);
                playIcon.setImageResource(DrawableIds.videoPlayIcon);
                playIcon.setPadding(0, 0, 0, 0);
                videoContainer.setOnClickListener(view -> openVideoUrl(rules, view));
            }
            thumbnailView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(thumbnailView, url, 12f);
            wrapContent = false;
        } else {
            thumbnailView.setVisibility(View.GONE);
        }
        // This listener is set even when the thumbnail is hidden. It forwards the whole message to
        // attachmentListener.
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (attachmentListener != null) {
                    attachmentListener.onAttachmentClick(message);
                }
            }
        });
        // Options and the submit button start hidden. They are shown only for the latest message
        // with a non-empty choices list, so older messages keep just the question and thumbnail.
        optionsLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);

        if (rules != null && isLatest && rules.getOptions() != null) {
            // Removes chips left over from an earlier bind of this recycled holder.
            optionsLayout.removeAllViews();
            ArrayList options = rules.getOptions().getChoices();
            if (options != null && options.size() > 0) {
                optionsLayout.setVisibility(View.VISIBLE);
                // Mode 13 shows the submit button.
                if(mode == ChatActivity.TYPE_MULTI_SELECT) {
                    submitLayout.setVisibility(View.VISIBLE);
                    // Because bind cleared the lists above, this always takes the first branch, so
                    // the button starts dimmed and inert until a chip is tapped.
                    if (selectedLabels.isEmpty()) {
                        submitView.setAlpha(0.38f);
                        submitLayout.setOnClickListener(null);
                    } else {
                        submitView.setAlpha(1f);
                        submitLayout.setOnClickListener(this);
                    }
                }
                for (int i=0; i < options.size(); i++) {
                    View optionView;
                    // A choice given as a Hashtable supplies "text" and "id" and switches
                    // multiSelect on. A plain String becomes a chip with a null id.
                    if (options.get(i) instanceof Hashtable) {
                        multiSelect = true;
                        Hashtable optionObject = (Hashtable) options.get(i);
                        optionView = createOptionView((String) optionObject.get("text"), (String) optionObject.get("id"), rules.getOptions().getMaxSelections());
                    } else {
                        String optionText = (String) options.get(i);
                        optionView = createOptionView(optionText, null, rules.getOptions().getMaxSelections());
                    }
                    optionsLayout.addView(optionView);
                }
                wrapContent = false;
            }
        }
        if(wrapContent) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(params);
        } else {
            // Once a thumbnail or options are shown, the bubble takes the full max width from the
            // base class.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMaxWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(params);
        }
    }

    /**
     * Handles click events from the view.
     *
     * @param view                  The View.
     */
    @Override
    public void onClick(View view) {
        // Only clicks on the submit button are handled here; the chips have their own listeners.
        if(view.getId() == submitLayout.getId()) {
            // For example, selectedItems [{id=r,text=Red},{id=b,text=Blue}] sends the display text
            // "Red, Blue" and a map with type "multiple-select" whose value is the JSON of the
            // whole list.
            if(multiSelect) {
                if(!selectedItems.isEmpty() && selectionListener != null) {
                    Hashtable map = new Hashtable();
                    map.put("type", "multiple-select");
                    map.put("value", JsonParser.toJson(selectedItems));
                    ArrayList itemsList = new ArrayList();
                    for(int i = 0; i < selectedItems.size(); i ++) {
                        itemsList.add((String) ((Hashtable) selectedItems.get(i)).get("text"));
                    }
                    selectionListener.onSelection(TextUtils.join(", ", itemsList), map);
                }
            } else {
                if(!selectedLabels.isEmpty() && selectionListener != null) {
                    Hashtable map = new Hashtable();
                    map.put("type", "multiple-select");
                    // For plain labels, the value is the JSON of the label list, and the display
                    // text joins the labels with ", ".
                    map.put("value", JsonParser.toJson(selectedLabels));
                    selectionListener.onSelection(TextUtils.join(", ", selectedLabels), map);
                }
            }
        }
    }
}
