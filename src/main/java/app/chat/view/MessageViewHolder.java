/*
 * Binds one chat message into a reused RecyclerView row. Incoming rows get an avatar and formatted
 * text, and may add a skip button, option chips, suggestion chips or choice chips; outgoing rows
 * get text and a delivery status label. Views are looked up once in the constructor, and bind
 * resets the optional ones each time before the direction branch turns the needed ones back on.
 * Avatar visibility and bottom margin are read during bind, so they take effect only when set
 * before it. Taps on chips and skip buttons go to the ChatReplyListener read at click time. When
 * the theme's suggestion orientation is "VERTICAL", chips are inflated into a FlowLayout;
 * otherwise one of three inner adapters fills a horizontal list.
 */
package app.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ApiConfig;
import app.image.ImageLoader;
import app.listener.ChatReplyListener;
import app.model.Chat;
import app.model.ChatMessage;
import app.model.ChatOption;
import app.network.ChatUtils;
import app.network.QuickReplyHelper;
import app.network.TextMovementUtils;
import app.network.ThemeUtils;
import app.text.TextFormatter;
import app.util.FontUtils;

import app.resources.AttrIds;
import app.resources.DrawableIds;
import app.resources.ImageIds;
import app.resources.LayoutIds;
import app.resources.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zoho.livechat.android.provider.ChatProvider;
import com.zoho.livechat.android.ui.customviews.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Abstract base; each concrete row passes its inflated view and whether the message is incoming,
 * and that flag picks the whole branch that bind takes.
 */
public abstract class MessageViewHolder extends RecyclerView.ViewHolder {
  boolean incoming;
  /**
   * Selection flag that is only stored and returned here; nothing in this class reads it to change
   * the row.
   */
  private boolean selected;
  private RelativeLayout container;
  private ImageView avatar;
  private LinearLayout headerLayout;
  private LinearLayout footerLayout;
  private TextView messageText;
  private TextView timeText;
  private RelativeLayout contentLayout;
  private RecyclerView optionsList;
  private FlowLayout chipsLayout;
  /**
   * One horizontal layout manager per holder, attached again to optionsList on each bind that
   * shows the list; it is private and used on no other RecyclerView.
   */
  private LinearLayoutManager layoutManager;
  private CardView skipCard;
  private LinearLayout skipLayout;
  private RelativeLayout skipContainer;
  private TextView skipLabel;
  private ImageView statusIcon;
  private LinearLayout statusLayout;
  private TextView statusText;
  /**
   * Read inside each click handler when the tap happens, not when bind runs, so a listener set
   * after bind still receives taps; while it is null, taps do nothing.
   */
  private ChatReplyListener listener;
  private RelativeLayout previewLayout;
  private ImageView previewImage;
  /**
   * Applied to the container's bottom margin at the start of each bind; it stays 0 until
   * setBottomMargin is called.
   */
  private int bottomMargin;

  MessageViewHolder(View itemView, boolean incoming) {
    super(itemView);
    this.incoming = incoming;
    // Every view is found once here and cached; bind only changes their state, which is why it
    // must undo anything an earlier message turned on.
    container = (RelativeLayout) itemView.findViewById(ImageIds.message_container);
    avatar = (ImageView) itemView.findViewById(ImageIds.message_avatar);
    contentLayout = (RelativeLayout) itemView.findViewById(ImageIds.message_content);
    headerLayout = (LinearLayout) itemView.findViewById(ImageIds.message_header);
    timeText = (TextView) itemView.findViewById(ImageIds.message_time);
    timeText.setTypeface(FontUtils.getRegularTypeface());
    footerLayout = (LinearLayout) itemView.findViewById(ImageIds.message_footer);
    messageText = (TextView) itemView.findViewById(ImageIds.message_text);
    messageText.setTypeface(FontUtils.getRegularTypeface());

    optionsList = (RecyclerView) itemView.findViewById(ImageIds.options_list);
    layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
    chipsLayout = (FlowLayout) itemView.findViewById(ImageIds.options_flow);
    // Full width lets chips wrap at the row edge, with a fixed 15dp gap below the chip block.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, 0, 0, FontUtils.dpToPx(15));
    chipsLayout.setLayoutParams(layoutParams);

    skipCard = (CardView) itemView.findViewById(ImageIds.skip_card);
    skipLayout = (LinearLayout) itemView.findViewById(ImageIds.skip_layout);
    skipContainer = (RelativeLayout) itemView.findViewById(ImageIds.skip_container);
    skipLabel = (TextView) itemView.findViewById(ImageIds.skip_label);
    skipLabel.setTypeface(FontUtils.getRegularTypeface());

    previewLayout = (RelativeLayout) itemView.findViewById(ImageIds.preview_layout);
    previewImage = (ImageView) itemView.findViewById(ImageIds.preview_image);

    statusLayout = (LinearLayout) itemView.findViewById(ImageIds.status_layout);
    statusText = (TextView) itemView.findViewById(ImageIds.status_text);
    statusText.setTypeface(FontUtils.getRegularTypeface());
    statusIcon = (ImageView) itemView.findViewById(ImageIds.status_icon);
  }

  /**
   * Width cap for suggestion labels: vertical chips use 270dp minus 10dp, so about 260dp of text
   * before it wraps.
   */
  public int getMaxWidth() {
    return FontUtils.dpToPx(270);
  }

  /**
   * Builds the preview bubble: GradientDrawable takes radii as x,y pairs for top-left, top-right,
   * bottom-right and bottom-left, so every corner is 20dp except bottom-right at 3dp. Fill and the
   * 0.67dp stroke come from theme attributes, and each call makes a new drawable.
   */
  private GradientDrawable createBubbleBackground(Context context) {
    GradientDrawable drawable = new GradientDrawable();
    final float topLeftRadius = FontUtils.dpToPx(20);
    final float defaultRadiusSmall = FontUtils.dpToPx(3);
    drawable.setCornerRadii(new float[] { topLeftRadius, topLeftRadius, topLeftRadius, topLeftRadius, defaultRadiusSmall, defaultRadiusSmall, topLeftRadius, topLeftRadius });
    drawable.setColor(ThemeUtils.getColor(context, AttrIds.preview_background));
    drawable.setStroke(FontUtils.dpToPx(0.67f), ThemeUtils.getColor(context, AttrIds.preview_stroke));
    return drawable;
  }

  public RelativeLayout getContainer() {
    return container;
  }

  public ImageView getStatusIcon() {
    return statusIcon;
  }

  private void loadAvatar(ChatMessage message) {
    // Does nothing for a hidden avatar, so setAvatarVisibility must run before bind for the
    // picture to load.
    if (avatar.getVisibility() == View.VISIBLE) {
      // Tints the avatar's existing background with the bubble colour; SRC_ATOP recolours only the
      // pixels the background already draws, so its shape is kept. The layout must give the avatar
      // a background for this call to work.
      avatar.getBackground().setColorFilter(ThemeUtils.getColor(avatar.getContext(), AttrIds.bubble_background), PorterDuff.Mode.SRC_ATOP);
      
      Drawable placeholder;
      // Placeholder order: bots get the bot image whatever the theme; other senders get the dark
      // or light image from the theme name, compared ignoring case.
      if (message.isBot()) {
        placeholder = ContextCompat.getDrawable(contentLayout.getContext(), DrawableIds.avatar_bot);
      } else if ("DARK".equalsIgnoreCase(ThemeUtils.getThemeName(contentLayout.getContext()))) {
        placeholder = ContextCompat.getDrawable(contentLayout.getContext(), DrawableIds.avatar_dark);
      } else {
        placeholder = ContextCompat.getDrawable(contentLayout.getContext(), DrawableIds.avatar_light);
      }

      // Set at once so a reused row does not keep the previous sender's picture while the new load
      // runs.
      avatar.setImageDrawable(placeholder);
      
      // Senders starting with "$" that carry validation data get their own avatar
      if (message.getMeta() != null && message.getMeta().getValidation() != null && message.getSender() != null && message.getSender().startsWith("$")) {
        Drawable validationPlaceholder;
        if (ThemeUtils.getThemeName(avatar.getContext()).equalsIgnoreCase("DARK")) {
          validationPlaceholder = ContextCompat.getDrawable(contentLayout.getContext(), DrawableIds.avatar_validation_dark);
        } else {
          validationPlaceholder = ContextCompat.getDrawable(contentLayout.getContext(), DrawableIds.avatar_validation_light);
        }
        avatar.setImageDrawable(validationPlaceholder);
      } else if (message.getSender() != null && !message.getSender().equals("form_sender")) {
        String url = ApiConfig.getAvatarUrl(message.getSender(), message.isBot());
        // Both callbacks return true, which in Glide's RequestListener means the result was
        // handled and the target is not updated, so the drawable is set by hand inside the
        // listener.
        ImageLoader.loadImage(avatar, url, null, false, true, new RequestListener() {
          public boolean setDrawable(Drawable drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Ignore results that belong to an earlier request for a recycled view
            if (model == url) {
              avatar.setImageDrawable(drawable);
            }

            return true;
          }

          @Override
          public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return setDrawable((Drawable) resource, model, target, dataSource, isFirstResource);
          }

          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // On failure the placeholder chosen in this call is put back; the anonymous class
            // captures it from the enclosing method.
            avatar.setImageDrawable(placeholder);
            return true;
          }
        }, placeholder, message.getSender());
      }
    }

  }

  public boolean getSelected() {
    return selected;
  }

  public boolean getIncoming() {
    return incoming;
  }


  /**
   * Resets the optional views, then fills the row by direction. For example, an incoming form
   * message with choices and showOptions true shows the text, avatar and a horizontal
   * ChoiceAdapter; the same message with showOptions false shows only text, header and footer. The
   * timestamp is set last for both directions.
   */
  public void bind(final Chat chat, final ChatMessage message, final boolean showOptions) {
    // Hidden first because this holder may have shown them for a previous message; only the
    // branches below show them again.
    optionsList.setVisibility(View.GONE);
    chipsLayout.setVisibility(View.GONE);
    skipCard.setVisibility(View.GONE);
    previewLayout.setVisibility(View.GONE);
    // The container's parent must be a LinearLayout or this cast throws. Start and end are cleared
    // as well, because relative margins, once set, take over from left and right.
    LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
    contentLayoutParams.setMargins(0, 0, 0, bottomMargin);
    contentLayoutParams.setMarginStart(0);
    contentLayoutParams.setMarginEnd(0);
    RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
    RelativeLayout.LayoutParams footerLayoutParams = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();

    if (incoming) {
      loadAvatar(message);
      messageText.setVisibility(View.VISIBLE);
      // The stored text is decoded by ChatUtils and then formatted into a Spannable, so its markup
      // shows as styled text.
      Spannable htmlText = TextFormatter.getInstance().format(ChatUtils.decodeText(message.getMessage()));
      messageText.setText(htmlText);
      // Same test as in loadAvatar: a sender beginning with $ that carries validation meta gets
      // red text; all others get the theme colour, which is set again on every bind.
      if (message.getMeta() != null && message.getMeta().getValidation() != null && message.getSender() != null && message.getSender().startsWith("$")) {
        messageText.setTextColor(Color.RED);
      } else {
        messageText.setTextColor(ThemeUtils.getColor(messageText.getContext(), AttrIds.message_text_color));
      }
      // Worked value: 10dp alone, or 10dp + 40dp = 50dp when avatars are enabled, so header and
      // footer line up with the bubble and not under the avatar.
      int startMargin = FontUtils.dpToPx(10);
      // Leave room for the avatar
      if (ChatUtils.isAvatarEnabled()) {
        startMargin = startMargin + FontUtils.dpToPx(40);
      }
      
      footerLayoutParams.setMargins(startMargin, 0, 0, FontUtils.dpToPx(4.0f));
      headerLayoutParams.setMargins(startMargin, FontUtils.dpToPx(4.0f), 0, 0);

      // Start and end are set too so the offset holds in right-to-left layouts.
      footerLayoutParams.setMarginStart(startMargin);
      footerLayoutParams.setMarginEnd(0);
      headerLayoutParams.setMarginStart(startMargin);
      headerLayoutParams.setMarginEnd(0);

      // Runs only for attachments with a non-zero type; message.getMessage() must then be non-null
      // for the length call.
      if (message.getAttachment() != null && message.getAttachment().getType() != 0) {
        int messageLength = message.getMessage().length() <= 18 ? message.getMessage().length() : 18;
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String formattedTime = formatter.format(new Date(message.getTime()));
        String label;
        // A null or empty title falls back to the ChatUtils label for the attachment type.
        if (message.getAttachment().getTitle() != null && message.getAttachment().getTitle().length() > 0) {
          label = message.getAttachment().getTitle();
        } else {
          label = ChatUtils.getTypeLabel(timeText.getContext(), message.getAttachment().getType());
        }

        int timeLength = formattedTime.length();
        // Rough fit check. The message length is capped at 18, and formattedTime is the time (8
        // characters for "09:15 AM"). So the label fits when it has at most 18 + 8 - 5 = 21
        // characters, and then the header gets a 70px bottom margin.
        if (label.length() <= messageLength + timeLength - 5) {
          // setMargins also sets the left and top values given above to 0.
          headerLayoutParams.setMargins(0, 0, 0, 70);
        }
      }

      // Reply controls appear only when there is a chat whose state is not 4, the caller passed
      // showOptions, the message has meta, and its type is not 23; otherwise the row shows text
      // only.
      if (chat != null && chat.getState() != 4 && showOptions && message.getMeta() != null && message.getMessageType() != 23) {
        // Form messages show at most one control: a skip button, option chips or choices, checked
        // in that order.
        if (message.getMeta().isForm()) {
          // Skip appears only when the form step has no choices; a tap calls onFormSkip with no
          // value.
          if (message.getMeta().isSkippable() && message.getMeta().getChoices() == null) {
            skipCard.setVisibility(View.VISIBLE);
            skipLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(skipLayout.getContext(), AttrIds.skip_background), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5F), ThemeUtils.getColor(skipCard.getContext(), AttrIds.skip_stroke)));
            skipContainer.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                if (listener != null) {
                  listener.onFormSkip();
                }

              }
            });
          } else if (message.getMeta().getSuggestions() != null) {
            // The chips come from QuickReplyHelper, not from the message's own suggestions, which
            // only decide whether this branch runs; an empty list shows nothing.
            ArrayList<ChatOption> chatOptions = QuickReplyHelper.getOptions(false, null);
            if (chatOptions.size() > 0) {
              if ("VERTICAL".equalsIgnoreCase(ThemeUtils.getSuggestionOrientation(container.getContext()))) {
                chipsLayout.setVisibility(View.VISIBLE);
                // Cleared before adding, so a reused row does not keep the last message's chips
                // beside the new ones.
                chipsLayout.removeAllViews();

                for(int i = 0; i < chatOptions.size(); ++i) {
                  final ChatOption chatOption = chatOptions.get(i);
                  // Inflated without a parent, so the chip's layout params are set by hand below:
                  // wrap content, with 6dp gaps to the right and below.
                  View quickReplyView = LayoutInflater.from(itemView.getContext()).inflate(LayoutIds.item_option, null);
                  FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                  layoutParams.setMargins(FontUtils.dpToPx(0), FontUtils.dpToPx(0), FontUtils.dpToPx(6), FontUtils.dpToPx(6));
                  LinearLayout chipLayout = quickReplyView.findViewById(ImageIds.option_chip);
                  chipLayout.setLayoutParams(layoutParams);
                  chipLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipLayout.getContext(), AttrIds.bubble_background), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5F), ThemeUtils.getColor(chipLayout.getContext(), AttrIds.chip_stroke)));
                  LinearLayout actionLayout = quickReplyView.findViewById(ImageIds.option_action);
                  View iconView = quickReplyView.findViewById(ImageIds.option_icon);
                  GradientDrawable drawable = new GradientDrawable();
                  drawable.setShape(GradientDrawable.OVAL);
                  // The round dot takes the online colour when the option is available and the
                  // offline colour otherwise.
                  drawable.setColor(chatOption.isAvailable() ? ThemeUtils.getColor(iconView.getContext(), AttrIds.status_online) : ThemeUtils.getColor(iconView.getContext(), AttrIds.status_offline));
                  ViewCompat.setBackground(iconView, drawable);
                  TextView labelText = quickReplyView.findViewById(ImageIds.option_label);
                  String suggestionText = ChatUtils.decodeText(chatOption.getName());
                  // Falls back to the raw name when decoding yields null.
                  if (suggestionText == null) {
                    suggestionText = chatOption.getName();
                  }

                  labelText.setText(suggestionText);
                  chipsLayout.addView(quickReplyView);
                  // chatOption is final for each pass of the loop, so each chip reports its own
                  // option.
                  actionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (listener != null) {
                        listener.onOptionClick(chatOption);
                      }

                    }
                  });
                }
              } else {
                // Horizontal mode: a 44dp start padding with clipToPadding off lets the first chip
                // start beside the bubble while chips still scroll through the padding area; the
                // same setup repeats for choices and suggestions.
                optionsList.setVisibility(View.VISIBLE);
                optionsList.setPadding(FontUtils.dpToPx(44), 0, 0, 0);
                optionsList.setClipToPadding(false);
                optionsList.setLayoutManager(layoutManager);
                optionsList.setAdapter(new OptionAdapter(chatOptions));
              }
            }
          } else {
            // Choices are reached only when the step is not a skip-only one and has no
            // suggestions; a null list shows nothing.
            ArrayList<String> choices = message.getMeta().getChoices();
            if (choices != null) {
              optionsList.setVisibility(View.VISIBLE);
              optionsList.setPadding(FontUtils.dpToPx(44), 0, 0, 0);
              optionsList.setClipToPadding(false);
              optionsList.setLayoutManager(layoutManager);
              optionsList.setAdapter(new ChoiceAdapter(choices));
            }
          }
        } else {
          // Non-form messages use the message's own suggestions, which may be plain values or
          // Hashtables with text and id keys.
          if (message.getMeta().getSuggestions() != null) {
            ArrayList<Object> suggestions = message.getMeta().getSuggestions();
            if (suggestions.size() > 0) {
              if ("VERTICAL".equalsIgnoreCase(ThemeUtils.getSuggestionOrientation(container.getContext()))) {
                chipsLayout.setVisibility(View.VISIBLE);
                chipsLayout.removeAllViews();

                for(int i = 0; i < suggestions.size(); ++i) {
                  final String label;
                  final String id;
                  // Example: a Hashtable with text Yes and id 7 gives label Yes and id 7; a plain
                  // string Yes gives label Yes and an empty id.
                  if (suggestions.get(i) instanceof Hashtable) {
                    Hashtable<String, String> suggestion = (Hashtable<String, String>) suggestions.get(i);
                    label = ChatUtils.toStringValue(suggestion.get("text"));
                    id = ChatUtils.toStringValue(suggestion.get("id"));
                  } else {
                    label = ChatUtils.toStringValue(suggestions.get(i));
                    id = "";
                  }

                  View suggestionView = LayoutInflater.from(itemView.getContext()).inflate(LayoutIds.item_suggestion, null);
                  FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                  LinearLayout chipLayout = suggestionView.findViewById(ImageIds.suggestion_chip);
                  chipLayout.setLayoutParams(frameLayoutParams);
                  chipLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipLayout.getContext(), AttrIds.suggestion_background), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5F), ThemeUtils.getColor(chipLayout.getContext(), AttrIds.suggestion_stroke)));
                  RelativeLayout actionLayout = suggestionView.findViewById(ImageIds.suggestion_action);
                  TextView labelText = suggestionView.findViewById(ImageIds.suggestion_label);
                  labelText.setTypeface(FontUtils.getRegularTypeface());
                  // The label is getMaxWidth minus 10dp wide, about 260dp.
                  labelText.setMaxWidth(getMaxWidth() - FontUtils.dpToPx(10));
                  labelText.setText(label);
                  chipsLayout.addView(suggestionView);
                  actionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (listener != null) {
                        // Built at tap time with type suggestions, the label as value, and an id
                        // only when it is non-empty, so plain-value suggestions send no id key.
                        Hashtable<String, String> suggestion = new Hashtable<>();
                        suggestion.put("type", "suggestions");
                        suggestion.put("value", label);
                        if (id != null && id.length() > 0) {
                          suggestion.put("id", id);
                        }

                        listener.onSuggestionClick(label, suggestion);
                      }

                    }
                  });
                }
              } else {
                optionsList.setVisibility(View.VISIBLE);
                optionsList.setPadding(FontUtils.dpToPx(44), 0, 0, 0);
                optionsList.setClipToPadding(false);
                optionsList.setLayoutManager(layoutManager);
                // Horizontal mode passes the raw list; SuggestionAdapter reads the same text key
                // but sends no map on a tap.
                SuggestionAdapter suggestionAdapter = new SuggestionAdapter(suggestions);
                optionsList.setAdapter(suggestionAdapter);
              }
            }
          }

          // Checked apart from the suggestions, so a non-form message can show both chips and a
          // skip button.
          if (message.getMeta().getInput() != null && message.getMeta().isSkippable()) {
            skipCard.setVisibility(View.VISIBLE);
            skipLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(skipCard.getContext(), AttrIds.skip_background), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5F), ThemeUtils.getColor(skipCard.getContext(), AttrIds.skip_stroke)));
            skipContainer.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                if (listener != null) {
                  // A skip sends - as both the reply text and the map's value, with type skip.
                  Hashtable<String, String> suggestion = new Hashtable<>();
                  suggestion.put("type", "skip");
                  suggestion.put("value", "-");
                  listener.onSkip("-", suggestion);
                }

              }
            });
          }
        }
      }
    } else {
      // Outgoing rows: the failure icon is hidden first and shown again only for FAILURE.
      messageText.setVisibility(View.VISIBLE);
      statusIcon.setVisibility(View.GONE);
      // When messages cannot be shown, or the text is blank, a fixed unavailable string takes its
      // place.
      if (ChatUtils.canShowMessages() && !ChatUtils.isBlank(message.getMessage())) {
        Spannable htmlText = TextFormatter.getInstance().format(ChatUtils.decodeText(message.getMessage()));
        messageText.setText(htmlText);
      } else {
        messageText.setText(messageText.getContext().getResources().getString(R.string.message_unavailable));
      }
      
      RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
      // Mirror of the incoming offsets: a 10dp right margin and a 5dp end margin for header,
      // footer and status, with start cleared.
      headerLayoutParams.setMargins(0, FontUtils.dpToPx(4.0f), FontUtils.dpToPx(10.0f), 0);
      footerLayoutParams.setMargins(0, 0, FontUtils.dpToPx(10.0f), FontUtils.dpToPx(4.0f));

      headerLayoutParams.setMarginStart(0);
      headerLayoutParams.setMarginEnd(FontUtils.dpToPx(5.0f));

      footerLayoutParams.setMarginStart(0);
      footerLayoutParams.setMarginEnd(FontUtils.dpToPx(5.0f));
      
      statusLayoutParams.setMarginStart(0);
      statusLayoutParams.setMarginEnd(FontUtils.dpToPx(5.0f));
      // Status mapping: DELIVERED and SENT show the sent label; ONPROGRESS, SENDING and NOTSENT
      // show the sending label followed by three dots; FAILURE hides the label and shows the icon.
      if (message.getStatus() != ChatProvider.MessageStatus.DELIVERED.getValue() && message.getStatus() != ChatProvider.MessageStatus.SENT.getValue()) {
        if (message.getStatus() == ChatProvider.MessageStatus.ONPROGRESS.getValue() || message.getStatus() == ChatProvider.MessageStatus.SENDING.getValue() || message.getStatus() == ChatProvider.MessageStatus.NOTSENT.getValue()) {
          statusText.setVisibility(View.VISIBLE);
          statusText.setText(statusText.getContext().getResources().getString(R.string.status_sending) + "...");
        } else if (message.getStatus() == ChatProvider.MessageStatus.FAILURE.getValue()) {
          statusText.setVisibility(View.GONE);
          statusIcon.setVisibility(View.VISIBLE);
        }
      } else {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(statusText.getContext().getResources().getString(R.string.status_sent));
      }
    }

    // Timestamp for both directions: a message from today shows only the time; any other day shows
    // the date text and the time joined by a comma and a space.
    String date = ChatUtils.formatDate(timeText.getContext(), message.getTime());
    String time = ChatUtils.formatTime(message.getTime());
    // Compared with the localized today string, so formatDate must return exactly that string for
    // today's messages.
    if (date.equals(timeText.getContext().getResources().getString(R.string.today))) {
      timeText.setText(time);
    } else {
      timeText.setText(date + ", " + time);
    }

  }

  public void setAvatarVisibility(int visibility) {
    avatar.setVisibility(visibility);
  }

  /**
   * Shows an image preview in the bubble from createBubbleBackground; the next bind hides
   * previewLayout again.
   */
  void showPreview(Drawable drawable) {
    previewLayout.setVisibility(View.VISIBLE);
    previewImage.setImageDrawable(drawable);
    ViewCompat.setBackground(previewLayout, createBubbleBackground(previewLayout.getContext()));
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * Takes effect at the next bind, which applies it to the container.
   */
  public void setBottomMargin(int bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  public void setFooterVisibility(int visibility) {
    footerLayout.setVisibility(visibility);
  }

  public void setStatusVisibility(int visibility) {
    statusLayout.setVisibility(visibility);
  }

  /**
   * Gives a row's own text the colour of the row's direction.
   */
  void setTextColor(TextView textView) {
    // Incoming rows use the theme's message text colour, outgoing rows the platform's primary text
    // colour.
    textView.setTextColor(ThemeUtils.getColor(textView.getContext(), incoming ? AttrIds.message_text_color : android.R.attr.textColorPrimary));
  }

  void enableLinks(TextView textView) {
    // The movement method from TextMovementUtils makes link spans in the text respond to taps.
    textView.setMovementMethod(TextMovementUtils.getInstance());
  }

  public void setHeaderVisibility(int visibility) {
    headerLayout.setVisibility(visibility);
  }

  /**
   * Every click handler in this holder and its adapters reads this field, so replacing it
   * redirects taps on chips already shown.
   */
  public void setListener(final ChatReplyListener listener) {
    this.listener = listener;
  }

  /**
   * Horizontal list of suggestion chips, used when the orientation is not "VERTICAL". Items are
   * plain values or Hashtables whose "text" is the label, as in the vertical chips.
   */
  class SuggestionAdapter extends RecyclerView.Adapter {
    ArrayList items;

    SuggestionAdapter(ArrayList items) {
      this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only creates SuggestionViewHolder.
      SuggestionViewHolder suggestionHolder = (SuggestionViewHolder) holder;
      bindItem(suggestionHolder, position);
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_suggestion, parent, false);
      SuggestionViewHolder holder = new SuggestionViewHolder(view);
      return holder;
    }

    @Override
    public int getItemCount() {
      // A null list counts as empty.
      return items == null ? 0 : items.size();
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
      RelativeLayout clickArea;
      LinearLayout chipLayout;
      TextView label;

      /**
       * The chip background is built once per created view and kept when the view is reused; only
       * the text and the click handler change per bind.
       */
      public SuggestionViewHolder(View view) {
        super(view);
        chipLayout = view.findViewById(ImageIds.suggestion_chip);
        chipLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipLayout.getContext(), AttrIds.suggestion_background), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5F), ThemeUtils.getColor(chipLayout.getContext(), AttrIds.suggestion_stroke)));
        clickArea = view.findViewById(ImageIds.suggestion_action);
        label = view.findViewById(ImageIds.suggestion_label);
        label.setTypeface(FontUtils.getRegularTypeface());
      }
    }

    public void bindItem(SuggestionViewHolder holder, int position) {
      Object item = items.get(position);
      // Hashtable items yield their text value and other items are used as they are; the tap
      // passes only the text, with a null map.
      final String text = ChatUtils.toStringValue(item instanceof Hashtable ? ((Hashtable) item).get("text") : item);
      holder.label.setText(text);
      holder.clickArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onSuggestionClick(text, null);
          }

        }
      });
    }
  }

  /**
   * Horizontal list of a form step's choices, drawn with the suggestion chip layout and style.
   */
  class ChoiceAdapter extends RecyclerView.Adapter {
    private ArrayList<String> items;

    ChoiceAdapter(ArrayList<String> items) {
      this.items = items;
    }

    /**
     * The tap reports the text and whether it is the first choice: with choices A, B and C,
     * tapping A passes true and B or C pass false.
     */
    public void bindItem(ChoiceViewHolder holder, int position) {
      final String text = items.get(position);
      holder.label.setText(text);
      final int finalPosition = position;
      holder.clickArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onChoiceClick(text, finalPosition == 0);
          }

        }
      });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ChoiceViewHolder choiceHolder = (ChoiceViewHolder) holder;
      bindItem(choiceHolder, position);
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Reuses the suggestion item layout, so choice chips look like suggestion chips.
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_suggestion, parent, false);
      ChoiceViewHolder holder = new ChoiceViewHolder(view);
      return holder;
    }

    @Override
    public int getItemCount() {
      return items == null ? 0 : items.size();
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
      RelativeLayout clickArea;
      LinearLayout chipLayout;
      TextView label;

      public ChoiceViewHolder(View view) {
        super(view);
        chipLayout = view.findViewById(ImageIds.suggestion_chip);
        chipLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipLayout.getContext(), AttrIds.suggestion_background), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5F), ThemeUtils.getColor(chipLayout.getContext(), AttrIds.suggestion_stroke)));
        clickArea = view.findViewById(ImageIds.suggestion_action);
        label = view.findViewById(ImageIds.suggestion_label);
        label.setTypeface(FontUtils.getRegularTypeface());
      }
    }
  }

  /**
   * Horizontal list of ChatOption items for form suggestions; bindItem casts each item to
   * ChatOption.
   */
  class OptionAdapter extends RecyclerView.Adapter {
    ArrayList items;

    OptionAdapter(ArrayList items) {
      this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      OptionViewHolder optionHolder = (OptionViewHolder) holder;
      bindItem(optionHolder, position);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_option, parent, false);
      OptionViewHolder holder = new OptionViewHolder(view);
      return holder;
    }

    @Override
    public int getItemCount() {
      return items == null ? 0 : items.size();
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
      LinearLayout actionLayout;
      LinearLayout chipLayout;
      TextView labelText;
      View iconView;

      /**
       * The chip background is set once per created view, in bubble colour with the chip stroke.
       */
      public OptionViewHolder(View view) {
        super(view);
        chipLayout = view.findViewById(ImageIds.option_chip);
        chipLayout.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipLayout.getContext(), AttrIds.bubble_background), FontUtils.dpToPx(20), FontUtils.dpToPx(1.5F), ThemeUtils.getColor(chipLayout.getContext(), AttrIds.chip_stroke)));
        actionLayout = view.findViewById(ImageIds.option_action);
        labelText = view.findViewById(ImageIds.option_label);
        labelText.setTypeface(FontUtils.getRegularTypeface());
        iconView = view.findViewById(ImageIds.option_icon);
      }
    }

    /**
     * Name decoding and the availability dot follow the same rules as the vertical option chips in
     * bind; the tap passes the whole option to onOptionClick.
     */
    public void bindItem(OptionViewHolder holder, int position) {
      final ChatOption chatOption = (ChatOption) items.get(position);
      String suggestionText = ChatUtils.decodeText(chatOption.getName());
      if (suggestionText != null) {
        holder.labelText.setText(suggestionText);
      } else {
        holder.labelText.setText(chatOption.getName());
      }

      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(GradientDrawable.OVAL);
      drawable.setColor(chatOption.isAvailable() ? ThemeUtils.getColor(holder.iconView.getContext(), AttrIds.status_online) : ThemeUtils.getColor(holder.iconView.getContext(), AttrIds.status_offline));
      ViewCompat.setBackground(holder.iconView, drawable);
      holder.actionLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onOptionClick(chatOption);
          }

        }
      });
    }
  }
}
