/*
 * Inflates a content cell and fills it from a ContentModel. The layout comes from getLayoutResId,
 * which the constructor calls, so a subclass can supply a different layout. configureContentCell
 * sets an optional number badge, the thumbnail, product or endorsed icon, mastered icon and
 * add-to-my-sets button, then the name and a summary line whose shape is chosen by
 * ItemCountTextType. Most views are null-checked so a layout may leave them out, but the card
 * image, name and add-on text views must be present.
 */
package net.calrovex.android.views.browse.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.content.add_to_my_sets.AddToMySetsLogic;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.machoui.button.MachoStudyAddButton;
import net.calrovex.machoui.image.MachoCardImageView;

public class ContentListView extends LinearLayout {
	/**
	 * The type chooses both the summary text and the button: QUIZ and NO_ADD_BUTTON hide the add
	 * button.
	 */
	public enum ItemCountTextType {
		TEXT_TYPE_STUDIED_LIKE,
		TEXT_TYPE_STUDYING_MASTERED,
		TEXT_TYPE_QUIZ,
		TEXT_NO_ADD_BUTTON
	}
	
	/**
	 * Called from the constructor, before any subclass field initializers have run, so an override
	 * must not read instance state.
	 */
	protected int getLayoutResId() {
		return R.layout.content_list_cell_with_actions;
	}

	/**
	 * Summary parts are joined with " . ", with three parts or two depending on the type.
	 */
	private static final String FORMAT = "%s . %s . %s";
	private static final String FORMAT_2ITEMS = "%s . %s";

	public ContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(getLayoutResId(), this);
	}

	public void configureContentCell(final ContentModel model, ItemCountTextType type) {
		configureContentCell(model, type, null);
	}

	public void configureContentCell(final ContentModel model, ItemCountTextType type, Integer flippedNum) {
		// Number
		TextView number = (TextView) findViewById(R.id.layout_number);
		if (number != null) {
			if (flippedNum != null) {
				number.setText(String.valueOf(flippedNum));
				number.setVisibility(View.VISIBLE);
			} else {
				number.setText(null);
				number.setVisibility(View.GONE);
			}
		}

		// Card Image
		if (!TextUtils.isEmpty(model.thumbnailImageUrl)) {
			// Reached only for a non-empty thumbnail URL; otherwise the image keeps whatever an
			// earlier configure set on this view.
			MachoCardImageView cardImage = (MachoCardImageView) findViewById(R.id.list_item_cell_card_image);
			String imageUrl = GZUrlUtil.convertImageUrl(model.thumbnailImageUrl, cardImage.getLayoutParams());
			cardImage.setCardImage(Integer.valueOf(model.cardSetId.intValue()), model.isBundleType(), model.cardNum, imageUrl);
			cardImage.setShowBadge(true);
		}

		if (findViewById(R.id.layout_product_icon) != null) {
			ImageView productIcon = (ImageView) findViewById(R.id.layout_product_icon);
			ImageView endorsedIcon = (ImageView) findViewById(R.id.layout_endorsed_icon);
			// Both icons are hidden first so a reused cell drops its old icon. When both flags are
			// set, the product icon wins.
			productIcon.setVisibility(View.GONE);
			endorsedIcon.setVisibility(View.GONE);
			if (model.productFlg) {
				productIcon.setVisibility(View.VISIBLE);
			} else if (model.endorsedFlg) {
				endorsedIcon.setVisibility(View.VISIBLE);
			}
		}

		// Mastered Icon
		ImageView masteredIcon = (ImageView) findViewById(R.id.list_item_cell_mastered_icon);
		if (masteredIcon != null) {
			if (model.allMastered) {
				masteredIcon.setVisibility(View.VISIBLE);
			} else {
				masteredIcon.setVisibility(View.GONE);
			}
		}

		if (findViewById(R.id.list_item_cell_add_button) != null) {
			final MachoStudyAddButton button = (MachoStudyAddButton) findViewById(R.id.list_item_cell_add_button);
			// Bundle and product content never shows the button, whatever the type.
			if (!model.isBundleType() && !model.productFlg) {
				if (type == ItemCountTextType.TEXT_TYPE_QUIZ || type == ItemCountTextType.TEXT_NO_ADD_BUTTON)
					button.setVisibility(View.GONE);
				else
					button.setVisibility(View.VISIBLE);
				if (model.mySetsFolder) {
					button.setIsAdded(true);
				} else {
					button.setIsAdded(false);
				}
				// The listener reads model.mySetsFolder at click time and updates both the model
				// and the button after calling the logic, so each tap reverses the previous one.
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AddToMySetsLogic addToMySetsLogic = new AddToMySetsLogic();
						if (model.mySetsFolder) {
							addToMySetsLogic.delFromMySetsForCardSet(null, model.cardSetId);

							model.delFromMySets();
							button.setIsAdded(false);
						} else {
							addToMySetsLogic.addToMySetsForCardSet(null, model.cardSetId);

							model.addToMySets();
							button.setIsAdded(true);
						}
					}
				});
			} else {
				button.setVisibility(View.GONE);
			}
		}

		// Name
		TextView nameLayout = (TextView) findViewById(R.id.layout_card_set_name);
		nameLayout.setText(model.cardSetName);

		// Item Count
		String addOnText = null;
		// STUDIED_LIKE and QUIZ produce "count . studied". STUDYING_MASTERED and NO_ADD_BUTTON
		// produce "count . not mastered . mastered". A null type leaves addOnText null, which
		// clears the label.
		if (type == ItemCountTextType.TEXT_TYPE_STUDIED_LIKE || type == ItemCountTextType.TEXT_TYPE_QUIZ) {
			// cardNum is passed twice: once to pick the plural form and once as the format
			// argument. With 12 cards, the form for 12 is formatted with 12.
			String itemCountString = getContext().getResources().getQuantityString(R.plurals.layout_item_count, model.cardNum, model.cardNum);
			String studiedString = getContext().getString(R.string.item_quiz, model.studiedNum);
			addOnText = String.format(FORMAT_2ITEMS, itemCountString, studiedString);
		} else if (type == ItemCountTextType.TEXT_TYPE_STUDYING_MASTERED || type == ItemCountTextType.TEXT_TYPE_QUIZ || type == ItemCountTextType.TEXT_NO_ADD_BUTTON) {
			String itemCountString = getContext().getResources().getQuantityString(R.plurals.layout_item_count, model.cardNum, model.cardNum);
			String notMasteredString = getContext().getString(R.string.item_not_mastered_num, model.knowingNum);
			String masteredString = getContext().getString(R.string.item_mastered_num, model.masterNum);
			addOnText = String.format(FORMAT, itemCountString, notMasteredString, masteredString);
		}
		
		TextView addOnTextLayout = (TextView) findViewById(R.id.layout_card_addon_text);
		addOnTextLayout.setText(addOnText);
	}
}
