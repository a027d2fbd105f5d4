/*
 * Renders a chat message that carries a drop-down field: a text label, an optional icon and a
 * selector box that opens a searchable picker dialog. bindDropDown reads the field rules, sorts
 * the options by their numeric "value" and keeps at most one preselected label. Opening the
 * selector builds the dialog. Its DropDownAdapter rows, chip strip and search box all read and
 * write the one selectedItems list of label strings. Every change to that list goes through
 * SelectionCallback, which redraws the chips; tapping the dialog title submits the labels through
 * the submit listener, and cancel discards them.
 */
package app.chat.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FieldValueStore;
import app.image.ImageLoader;
import app.json.JsonParser;
import app.listener.ChatActionListener;
import app.listener.ChatSubmitListener;
import app.model.Chat;
import app.model.ChatMessage;
import app.model.FieldRules;
import app.network.ChatUtils;
import app.network.ThemeUtils;
import app.resources.AttrIds;
import app.resources.LayoutIds;
import app.resources.R;
import app.resources.ImageIds;
import app.util.FontUtils;

import com.zoho.livechat.android.ui.customviews.FlowLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class DropDownViewHolder extends MessageViewHolder {

	private ChatSubmitListener submitListener;
	private ChatActionListener clickListener;
	private LinearLayout dropDownContainer, selectorView;
	private ImageView iconView, arrowView;
	private TextView labelView, valueView;
	private String title;
	/**
	 * Option maps from the field rules, replaced on each bind by a copy sorted by "value"; both
	 * the dialog list and the search filter read it.
	 */
	private ArrayList options = new ArrayList<>();
	/**
	 * Labels picked in the open dialog. Options are matched by label text, so two options with the
	 * same label check and uncheck together. The list is cleared when the dialog opens, on cancel
	 * and after a submit.
	 */
	private ArrayList selectedItems = new ArrayList<>();
	/**
	 * Rebuilt each time the dialog opens; refreshAdapter and the single-select click path use
	 * whichever instance is current.
	 */
	DropDownAdapter adapter = null;
	boolean multiSelect = true;
	/**
	 * A maxSelection of 0 sets no upper limit on multi-select picks; minSelection is checked only
	 * when submitting.
	 */
	int maxSelection = 0, minSelection = 0;
	/**
	 * Label of the option flagged "selected", kept only when binding the latest message. It is set
	 * to null when the user removes that label, which stops the multi-select callback from adding
	 * it back.
	 */
	String preselected = null;

	public DropDownViewHolder (View itemView, boolean incoming, ChatSubmitListener submitListener, FieldValueStore fieldValueStore, ChatActionListener chatActionListener) {
		super(itemView, incoming);
		this.clickListener = chatActionListener;
		this.submitListener = submitListener;
		this.dropDownContainer = itemView.findViewById(ImageIds.idDropDownContainer);
		// Starts at full bubble width; bindDropDown may later shrink it to wrap its content.
		this.dropDownContainer.setLayoutParams(new RelativeLayout.LayoutParams(getMaxWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		this.iconView = itemView.findViewById(ImageIds.idIcon);
		this.labelView = itemView.findViewById(ImageIds.message_text);
		this.labelView.setTypeface(FontUtils.getRegularTypeface());
		enableLinks(this.labelView);
		this.valueView = itemView.findViewById(ImageIds.idValue);
		this.valueView.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(valueView.getContext(), AttrIds.valueBackgroundColor), FontUtils.dpToPx(4.0f), 0, 0));
		this.valueView.setTypeface(FontUtils.getRegularTypeface());
		this.selectorView = itemView.findViewById(ImageIds.idSelector);
		this.arrowView = itemView.findViewById(ImageIds.idArrow);
		this.arrowView.setColorFilter(ThemeUtils.getColor(arrowView.getContext(), AttrIds.arrowColor), PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * The callback receives itself as the second argument, so an implementation can call itself
	 * again after it changes the list.
	 */
	interface SelectionCallback {
		void onSelectionChanged(ArrayList list, SelectionCallback callback);
	}

	/**
	 * Used by the chip cross handlers, so the list's checkboxes follow a removal made outside the
	 * list.
	 */
	private void refreshAdapter () {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the options whose label contains the query as plain text, ignoring case, in their
	 * given order; each option needs a "label" entry. Example: query "ap" over "Apple", "Grape",
	 * "Kiwi" returns Apple and Grape. An empty query matches every option. The search watcher
	 * passes the untrimmed text, so a leading space must match too.
	 */
	public ArrayList filterOptions(CharSequence query, ArrayList items) {
		ArrayList matches = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			Hashtable option = (Hashtable) items.get(i);
			// quote() makes regex characters literal. So "a.b" matches only the text "a.b", in any
			// case, anywhere in the label.
			Pattern pattern = Pattern.compile(Pattern.quote(query.toString()), Pattern.CASE_INSENSITIVE);
			if (pattern.matcher(option.get("label").toString()).find()) {
				matches.add(option);
			}
		}
		return matches;
	}

	/**
	 * Binds the text and icon, and sets up the selector only when animate is true and the rules
	 * hold a drop-down; otherwise the selector is hidden. isLatest decides whether an option
	 * flagged "selected" becomes the initial pick.
	 */
	public void bindDropDown (Chat c, ChatMessage m, boolean animate, boolean isLatest) {
		super.bind(c, m, animate);

		FieldValueStore.bindText(labelView, m.getMessage(), true);
		labelView.setMaxWidth(getMaxWidth() - FontUtils.dpToPx(28.0f));
		boolean iconHidden = true;
		FieldRules fieldRules = m.getFieldRules();
		if (fieldRules != null && fieldRules.getIcon() != null && fieldRules.getIcon().getUrl() != null) {
			iconView.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(iconView, fieldRules.getIcon().getUrl(), 12.0f);
			iconHidden = false;
		} else {
			iconView.setVisibility(View.GONE);
		}
		// Attached even when the icon is hidden; a GONE view gets no taps, so it fires only for a
		// shown icon.
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickListener.onIconClicked(m);
			}
		});
		// Read as: animate is true, and the rules and their drop-down are both present.
		if (!(!animate || fieldRules == null || fieldRules.getDropDown() == null)) {
			selectorView.setVisibility(View.VISIBLE);
			valueView.setText(fieldRules.getDropDown().getSelectedText());
			options = fieldRules.getDropDown().getOptions();
			ArrayList orderedOptions = new ArrayList();
			preselected = null;
			// Place each option at the position given by its "value"
			for (int j = 0; j < options.size(); j++) {
				Hashtable option = (Hashtable) options.get(j);
				orderedOptions.add(option);
				// If several options are flagged "selected", the last one in the given order wins;
				// on older messages (isLatest false) none is preselected.
				if (option.containsKey("selected") && isLatest && ChatUtils.isTrue(option.get("selected"))) {
					preselected = ChatUtils.toStringValue(option.get("label"));
				}
			}
			// A stable sort: equal or unreadable values keep the given order.
			java.util.Collections.sort(orderedOptions, (a, b) -> Integer.compare(ChatUtils.toInt(((Hashtable) a).get("value")), ChatUtils.toInt(((Hashtable) b).get("value"))));

			options = orderedOptions;
			multiSelect = fieldRules.getDropDown().isMultiSelect();
			maxSelection = fieldRules.getDropDown().getMaxSelection();
			minSelection = fieldRules.getDropDown().getMinSelection();
			title = fieldRules.getDropDown().getTitle();
			// Copy taken at bind time. Each opening seeds the dialog with this label, even after
			// an earlier dialog set the preselected field to null.
			String tempPresel = preselected;

			selectorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Each opening starts from an empty selection, so picks left by a cancelled
					// dialog don't carry over.
					selectedItems.clear();
					AlertDialog.Builder builder = new AlertDialog.Builder((AppCompatActivity) view.getContext());
					LayoutInflater dialogInflater = ((AppCompatActivity) view.getContext()).getLayoutInflater();
					View dialogView = dialogInflater.inflate(LayoutIds.layoutDropDownDialog, null);
					builder.setView(dialogView);

					RelativeLayout headerContainer = (RelativeLayout) dialogView.findViewById(ImageIds.idDialogHeader);
					headerContainer.getBackground().setColorFilter(ThemeUtils.getColor(headerContainer.getContext(), AttrIds.dialogBackgroundColor), PorterDuff.Mode.SRC_ATOP);
					headerContainer.setClipToOutline(true);

					View divider = dialogView.findViewById(ImageIds.idDivider);
					FlowLayout selectedFlow = dialogView.findViewById(ImageIds.idSelectedFlow);
					TextView titleView = (TextView) dialogView.findViewById(ImageIds.idDialogTitle);
					if (title != null && title.length() > 0) {
						titleView.setText(title);
					}
					titleView.setTypeface(FontUtils.getTypefaceMedium());
					titleView.setTextColor(ThemeUtils.getColor(titleView.getContext(), android.R.attr.textColorTertiary));
					TextView cancelView = (TextView) dialogView.findViewById(ImageIds.idDialogCancel);
					cancelView.setTypeface(FontUtils.getTypefaceMedium());
					cancelView.setTextColor(ThemeUtils.getColor(cancelView.getContext(), android.R.attr.textColorTertiary));
					EditText searchField = (EditText) dialogView.findViewById(ImageIds.idSearchField);
					searchField.setTypeface(FontUtils.getRegularTypeface());
					RelativeLayout searchContainer = (RelativeLayout) dialogView.findViewById(ImageIds.idSearchContainer);
					searchContainer.getBackground().setColorFilter(ThemeUtils.getColor(searchContainer.getContext(), AttrIds.dialogBackgroundColor), PorterDuff.Mode.SRC_ATOP);
					TextView noResults = (TextView) dialogView.findViewById(ImageIds.idNoResults);
					noResults.setVisibility(View.GONE);

					RecyclerView optionsList = (RecyclerView) dialogView.findViewById(ImageIds.idOptionsList);
					AlertDialog dialog = builder.create();
					if (dialog.getWindow() != null) {
						// A transparent window, so only the inflated layout's own background is drawn.
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					}

					// Seeds the dialog with the preselected label. Its chip appears once its row
					// is bound checked, because binding a checked row fires the callback.
					if (tempPresel != null && tempPresel.length() > 0 && !selectedItems.contains(tempPresel)) {
						selectedItems.add(tempPresel);
					}
					adapter = new DropDownAdapter(options, new SelectionCallback() {
						@Override
						public void onSelectionChanged(final ArrayList selectedItems, SelectionCallback callback) {
							// Only multi-select puts it back: a single-select pick replaces it.
							String preselectedLabel = multiSelect ? preselected : null;
							// Resets to the empty look: no chips, divider shown, neutral title
							// color. The steps below switch this back only when they add a chip,
							// so an empty list keeps this look.
							selectedFlow.removeAllViews();
							divider.setVisibility(View.VISIBLE);
							selectedFlow.setVisibility(View.GONE);
							titleView.setTextColor(ThemeUtils.getColor(titleView.getContext(), android.R.attr.textColorTertiary));
							// The preselected label is put back whenever it is missing. Unchecking
							// that option in the list, or tapping its chip's cross, clears the field
							// first, so the removal sticks. The nested call then rebuilds the chips
							// with it included, and this call ends there.
							if (preselectedLabel != null && preselectedLabel.length() > 0 && !selectedItems.contains(preselectedLabel)) {
								selectedItems.add(preselectedLabel);
								titleView.setTextColor(ThemeUtils.getColor(titleView.getContext(), AttrIds.accentColor));
								LayoutInflater chipInflater = LayoutInflater.from(itemView.getContext());
								View chipView = chipInflater.inflate(LayoutIds.layoutChip, null);
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								LinearLayout chipContainer = chipView.findViewById(ImageIds.idChipContainer);
								chipContainer.setLayoutParams(layoutParams);
								chipContainer.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipContainer.getContext(), AttrIds.dialogBackgroundColor), FontUtils.dpToPx(20.0f), FontUtils.dpToPx(1.5f), ThemeUtils.getColor(chipContainer.getContext(), AttrIds.chipStrokeColor)));
								ImageView chipIcon = (ImageView) chipView.findViewById(ImageIds.idChipIcon);
								chipIcon.setColorFilter(ThemeUtils.getColor(chipIcon.getContext(), AttrIds.chipIconColor));
								TextView chipLabel = (TextView) chipView.findViewById(ImageIds.idChipLabel);
								chipLabel.setTextColor(ThemeUtils.getColor(chipLabel.getContext(), android.R.attr.textColorPrimary));
								chipLabel.setTypeface(FontUtils.getRegularTypeface());
								chipLabel.setText(preselectedLabel);
								divider.setVisibility(View.INVISIBLE);
								selectedFlow.setVisibility(View.VISIBLE);
								selectedFlow.addView(chipView);
								chipIcon.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										refreshAdapter();
										if (!selectedItems.contains(ChatUtils.toStringValue(chipLabel.getText()))) {
											selectedItems.add(ChatUtils.toStringValue(chipLabel.getText()));
										} else {
											selectedItems.remove(ChatUtils.toStringValue(chipLabel.getText()));
										}
									}
								});
								callback.onSelectionChanged(selectedItems, callback);
								return;
							}
							// One chip per selected label, in the order picked. Any chip turns the
							// title to the accent color, which marks that it can now submit.
							for (int i = 0; i < selectedItems.size(); i++) {
								titleView.setTextColor(ThemeUtils.getColor(titleView.getContext(), AttrIds.accentColor));
								LayoutInflater chipInflater = LayoutInflater.from(itemView.getContext());
								View chipView = chipInflater.inflate(LayoutIds.layoutChip, null);
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								LinearLayout chipContainer = chipView.findViewById(ImageIds.idChipContainer);
								chipContainer.setLayoutParams(layoutParams);
								chipContainer.setBackground(ThemeUtils.createRoundedBackground(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipContainer.getContext(), AttrIds.dialogBackgroundColor), FontUtils.dpToPx(20.0f), FontUtils.dpToPx(1.5f), ThemeUtils.getColor(chipContainer.getContext(), AttrIds.chipStrokeColor)));
								ImageView chipIcon = (ImageView) chipView.findViewById(ImageIds.idChipIcon);
								chipIcon.setColorFilter(ThemeUtils.getColor(chipIcon.getContext(), AttrIds.chipIconColor));
								TextView chipLabel = (TextView) chipView.findViewById(ImageIds.idChipLabel);
								chipLabel.setTextColor(ThemeUtils.getColor(chipLabel.getContext(), android.R.attr.textColorPrimary));
								chipLabel.setTypeface(FontUtils.getRegularTypeface());
								chipLabel.setText((CharSequence) selectedItems.get(i));
								divider.setVisibility(View.INVISIBLE);
								selectedFlow.setVisibility(View.VISIBLE);
								selectedFlow.addView(chipView);
								chipIcon.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// notifyDataSetChanged rebinds rows on the RecyclerView's
										// next layout, so the rows see the list after the toggle
										// below.
										refreshAdapter();
										// The cross normally takes the branch that removes the
										// label; the callback then redraws the chips without it.
										if (!selectedItems.contains(ChatUtils.toStringValue(chipLabel.getText()))) {
											selectedItems.add(ChatUtils.toStringValue(chipLabel.getText()));
										} else {
											selectedItems.remove(ChatUtils.toStringValue(chipLabel.getText()));
											if (preselected != null && preselected.equalsIgnoreCase(ChatUtils.toStringValue(chipLabel.getText()))) {
												preselected = null;
											}
										}
										callback.onSelectionChanged(selectedItems, callback);
									}
								});
							}
						}
					});
					// The adapter starts with the same sorted options list the search falls back
					// to.
					optionsList.setAdapter(adapter);
					optionsList.setHasFixedSize(true);
					optionsList.setLayoutManager(new LinearLayoutManager(view.getContext()));

					searchField.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable editable) {
						}

						@Override
						public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
							// Blank or whitespace-only text restores the full sorted list and
							// hides the no-results note.
							if (charSequence.toString().trim().length() > 0) {
								if (filterOptions(charSequence, options).size() == 0) {
									noResults.setVisibility(View.VISIBLE);
								} else {
									noResults.setVisibility(View.GONE);
								}
								adapter.setItems(filterOptions(charSequence, options));
								return;
							}
							noResults.setVisibility(View.GONE);
							adapter.setItems(options);
						}
					});
					// The title works as the submit button. With no picks nothing happens. With
					// fewer than minSelection picks a toast shows and the dialog stays open; for
					// example, minSelection 2 with one chip.
					titleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (selectedItems.size() > 0) {
								if (selectedItems.size() < minSelection) {
									Toast.makeText(itemView.getContext(), "Min selection is required", Toast.LENGTH_SHORT).show();
								} else {
									dialog.dismiss();
									// The payload gives the field type and the labels as a JSON
									// array. The display text joins them, e.g. "Red, Blue".
									Hashtable hashtable = new Hashtable();
									hashtable.put("type", "drop-down");
									hashtable.put("value", JsonParser.toJson(selectedItems));
									submitListener.onValueSubmitted(TextUtils.join(", ", selectedItems), hashtable);
									selectedItems.clear();
								}
							}

						}
					});
					// Cancel drops the picks. The preselected field keeps any change, so a label
					// removed here is not added back by the callback on later openings.
					cancelView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							selectedItems.clear();
							dialog.dismiss();
						}
					});
					dialog.show();

					// Sized after show(), making the dialog 50dp smaller than the screen in each
					// direction.
					if (dialog.getWindow() != null){
						dialog.getWindow().setLayout(FontUtils.getScreenWidth() - FontUtils.dpToPx(50.0f), FontUtils.getScreenHeight() - FontUtils.dpToPx(50.0f));
					}
				}
			});
		} else {
			// Without a selector, a message with no icon shrinks its container to wrap the text.
			// With an icon it falls through to full width.
			selectorView.setVisibility(View.GONE);
			if (iconHidden) {
				dropDownContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return;
			}
		}
		// Reached when the selector is shown or the icon is visible.
		dropDownContainer.setLayoutParams(new RelativeLayout.LayoutParams(getMaxWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows one checkbox row per option. The selection lives in the outer selectedItems, not in
	 * the adapter: rows read it on each bind and clicks write it.
	 */
	class DropDownAdapter extends RecyclerView.Adapter {
		/**
		 * Either the full options list or the latest search result; setItems replaces it.
		 */
		ArrayList items;
		SelectionCallback callback;

		public class OptionViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout container;
			AppCompatCheckBox checkBox;
			TextView label;

			public OptionViewHolder(View view) {
				super(view);
				this.container = (RelativeLayout) view.findViewById(ImageIds.idOptionContainer);
				this.checkBox = (AppCompatCheckBox)view.findViewById(ImageIds.idOptionCheckBox);
				this.label = (TextView) view.findViewById(ImageIds.idOptionLabel);
				this.label.setTypeface(FontUtils.getRegularTypeface());
				label.setTextColor(ThemeUtils.getColor(this.label.getContext(), AttrIds.optionTextColor));
			}
		}

		@Override
		public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layoutDropDownOption, parent, false));
		}

		DropDownAdapter(ArrayList items, SelectionCallback callback) {
			this.items = items;
			this.callback = callback;
		}

		public void setItems(ArrayList items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			if (this.items == null) {
				return 0;
			}
			return this.items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			bindItem((OptionViewHolder) viewHolder, i);
		}

		/**
		 * The checked state comes from whether the label is in selectedItems, because recycled
		 * rows would otherwise keep a stale checkmark. Binding a checked row also fires the
		 * callback. That is how chips for the initial pick appear when the dialog first lists its
		 * rows, and a scroll that rebinds a checked row redraws the chips again.
		 */
		public void bindItem(final OptionViewHolder holder, int i) {
			final Hashtable option = (Hashtable) items.get(i);
			holder.label.setText(ChatUtils.toStringValue(option.get("label")));
			if (!selectedItems.contains(ChatUtils.toStringValue(option.get("label")))) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);
				callback.onSelectionChanged(selectedItems, callback);
			}
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Multi-select toggles this label in the list and leaves the other picks
					// alone.
					if (multiSelect) {
						if (!selectedItems.contains(ChatUtils.toStringValue(option.get("label")))) {
							// maxSelection 0 means no limit. Otherwise a new pick is refused once
							// the list holds exactly maxSelection labels; with max 3, a fourth
							// pick shows the error toast.
							if (maxSelection == 0 || selectedItems.size() != maxSelection) {
								holder.checkBox.setChecked(true);
								selectedItems.add(ChatUtils.toStringValue(option.get("label")));
							} else {
								Toast.makeText(holder.container.getContext(), R.string.errorMaxSelection, Toast.LENGTH_SHORT).show();
							}
						} else {
							holder.checkBox.setChecked(false);
							selectedItems.remove(ChatUtils.toStringValue(option.get("label")));
							// The preselected label is matched ignoring case here, while
							// selectedItems uses exact matching.
							if (preselected != null && preselected.equalsIgnoreCase(ChatUtils.toStringValue(option.get("label")))) {
								preselected = null;
							}
						}
					} else if (selectedItems.contains(ChatUtils.toStringValue(option.get("label")))) {
						selectedItems.clear();
						holder.checkBox.setChecked(false);
						if (preselected != null && preselected.equalsIgnoreCase(ChatUtils.toStringValue(option.get("label")))) {
							preselected = null;
						}
					} else {
						selectedItems.clear();
						selectedItems.add(ChatUtils.toStringValue(option.get("label")));
						holder.checkBox.setChecked(true);
					}
					// In single-select, another row may still show a checkmark for the replaced
					// label, so every row is rebound.
					if (!multiSelect){
						adapter.notifyDataSetChanged();
					}
					// Redraws the chip strip from the updated list.
					callback.onSelectionChanged(selectedItems, callback);
				}
			});
			// Same rules as the row tap. A checkbox toggles itself before its click listener runs,
			// so each branch sets its state explicitly.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (multiSelect) {
						if (!selectedItems.contains(ChatUtils.toStringValue(option.get("label")))) {
							if (maxSelection == 0 || selectedItems.size() != maxSelection) {
								holder.checkBox.setChecked(true);
								selectedItems.add(ChatUtils.toStringValue(option.get("label")));
							} else {
								Toast.makeText(holder.container.getContext(), R.string.errorMaxSelection, Toast.LENGTH_SHORT).show();
								// The tap has already checked the box; this unchecks it when the
								// limit refuses the pick.
								holder.checkBox.setChecked(false);
							}
						} else {
							holder.checkBox.setChecked(false);
							selectedItems.remove(ChatUtils.toStringValue(option.get("label")));
							if (preselected != null && preselected.equalsIgnoreCase(ChatUtils.toStringValue(option.get("label")))) {
								preselected = null;
							}
						}
					} else if (selectedItems.contains(ChatUtils.toStringValue(option.get("label")))) {
						selectedItems.clear();
						holder.checkBox.setChecked(false);
						if (preselected != null && preselected.equalsIgnoreCase(ChatUtils.toStringValue(option.get("label")))) {
							preselected = null;
						}
					} else {
						selectedItems.clear();
						selectedItems.add(ChatUtils.toStringValue(option.get("label")));
						holder.checkBox.setChecked(true);
					}
					if (!multiSelect){
						// Rebinds every row, so only the new single pick stays checked.
						adapter.notifyDataSetChanged();
					}
					callback.onSelectionChanged(selectedItems, callback);
				}
			});
		}
	}
}
