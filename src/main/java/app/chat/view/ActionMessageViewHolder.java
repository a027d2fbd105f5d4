/*
 * Shows a chat message whose attachment carries an action code or a URL, as a tinted action box
 * with a title and a subtitle. The constructor looks up and styles the views once. bind first lets
 * the base class bind, then picks an icon and title from the action code, or falls back to text
 * derived from the chat, and finally decides whether the action box is visible.
 */
package app.chat.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.Chat;
import app.model.ChatMessage;
import app.network.ChatUtils;
import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.resources.DrawableIds;
import app.resources.ImageIds;
import app.util.FontUtils;

/**
 * Renders an action message.
 */
public class ActionMessageViewHolder extends MessageViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout actionContainer;
    private LinearLayout actionLayout;

    /**
     * Creates a new ActionMessageViewHolder instance.
     * <p>
     * Wires the layout, tints the action background, sets text styles.
     * </p>
     *
     * @param view          The view.
     * @param incoming      Whether it is incoming message.
     */
    public ActionMessageViewHolder(View view, boolean incoming) {
        super(view, incoming);
        actionContainer = view.findViewById(ImageIds.actionContainerId);
        actionContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionLayout = view.findViewById(ImageIds.actionLayoutId);
        // SRC_ATOP tints the existing background drawable with the theme color and keeps the
        // drawable's shape.
        actionLayout.getBackground().setColorFilter(ThemeUtils.getColor(actionLayout.getContext(), AttrIds.actionBackgroundColor), PorterDuff.Mode.SRC_ATOP);
        titleView = view.findViewById(ImageIds.titleId);
        titleView.setTypeface(FontUtils.boldTypeface());
        // The title's width is capped at the base class max width minus 28dp. For example, with a
        // max of 600px and 28dp equal to 56px on a 2x screen, the title wraps at 544px.
        titleView.setMaxWidth(getMaxWidth() - FontUtils.dpToPx(28f));
        subtitleView = view.findViewById(ImageIds.subtitleId);
        subtitleView.setTypeface(FontUtils.getRegularTypeface());
    }

    /**
     * Binds the message to the view.
     *
     * @param chat          The chat.
     * @param message       The message.
     * @param isLatest      Whether it is the latest one.
     */
    @Override
    public void bind(Chat chat, ChatMessage message, boolean isLatest) {
        super.bind(chat, message, isLatest);

        // With no attachment, action stays 0 and url stays null, which leads to the default-title
        // branch below.
        int action = 0;
        String url = null;
        if(message.getAttachment() != null) {
            action = message.getAttachment().getAction();
            url = message.getAttachment().getUrl();
        }

        // Each bind replaces the listener, so a recycled holder opens the chat it was bound to
        // last.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatUtils.openChat(actionLayout.getContext(), chat);
            }
        });

        // Action types 1, 2 and 3 each have their own icon.
        Drawable drawable = null;
        // Any nonzero code other than 1, 2 or 3 leaves drawable null, and that null is still
        // passed to showPreview below.
        switch (action) {
            case 1:
                drawable = actionLayout.getContext().getResources().getDrawable(DrawableIds.actionTypeOneIcon);
                break;
            case 2:
                drawable = actionLayout.getContext().getResources().getDrawable(DrawableIds.actionTypeTwoIcon);
                break;
            case 3:
                drawable = actionLayout.getContext().getResources().getDrawable(DrawableIds.actionTypeThreeIcon);
                break;
        }
        if (action != 0) {
            titleView.setText(ChatUtils.getActionTitle(actionLayout.getContext(), action));
            showPreview(drawable);
        } else {
            // The box stays visible with the chat's default title only when there is no action and
            // the URL is null or empty. The early return skips the GONE at the end.
            if(url == null || url.length() <= 0) {
                titleView.setText(ChatUtils.getDefaultTitle(chat, titleView.getContext()));
                actionLayout.setVisibility(View.VISIBLE);
                return;
            }
            subtitleView.setText(ChatUtils.getSubtitle(chat, subtitleView.getContext()));
        }
        // This is reached for any nonzero action and for a non-empty URL, so in those cases the
        // box is hidden after its text is set.
        actionLayout.setVisibility(View.GONE);
    }
}
