/*
 * Fills a my-sets top cell from a ContentModel: number badge, thumbnail, product or endorsed icon,
 * mastered icon, name, summary line and a donut graph of progress. The layout comes from
 * getLayoutResId, which the constructor calls. Unlike the number and mastered views, the product
 * and endorsed icons, name, add-on text and donut views are not null-checked, so the layout must
 * contain them.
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
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.machoui.graph.MachoDonutView;
import net.calrovex.machoui.graph.CardViewStyle;
import net.calrovex.machoui.image.MachoCardImageView;

public class MySetTopContentListView extends LinearLayout {
	public enum ItemCountTextType {
		TEXT_TYPE_STUDYING
	}

	/**
	 * Called from the constructor, before subclass field initializers run, so an override must not
	 * read instance state.
	 */
	protected int getLayoutResId() {
		return R.layout.content_top_list_cell_without_actions;
	}

	private static final String FORMAT = "%s . %s";

	public MySetTopContentListView(Context context, AttributeSet attrs) {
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
			MachoCardImageView cardImage = (MachoCardImageView) findViewById(R.id.list_item_cell_card_image);
			String imageUrl = GZUrlUtil.convertImageUrl(model.thumbnailImageUrl, cardImage.getLayoutParams());
			// Bundle type and card count are always passed as false and 0 here, and no badge is
			// turned on.
			cardImage.setCardImage(Integer.valueOf(model.cardSetId.intValue()), false, 0, imageUrl);
		}

		// Product Icon
		ImageView productIcon = (ImageView) findViewById(R.id.layout_product_icon);
		// Both icons are hidden first so a reused cell drops its old icon. When both flags are
		// set, the product icon wins.
		productIcon.setVisibility(View.GONE);
		ImageView endorsedIcon = (ImageView) findViewById(R.id.layout_endorsed_icon);
		endorsedIcon.setVisibility(View.GONE);
		if (model.productFlg) {
			productIcon.setVisibility(View.VISIBLE);
		} else if (model.endorsedFlg) {
			endorsedIcon.setVisibility(View.VISIBLE);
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

		// Name
		TextView nameLayout = (TextView) findViewById(R.id.layout_card_set_name);
		nameLayout.setText(model.cardSetName);

		// Item Count
		String addOnText = null;
		// Only STUDYING builds a summary. A null type leaves addOnText null and clears the label.
		if (type == ItemCountTextType.TEXT_TYPE_STUDYING) {
			String itemCountString = getContext().getResources().getQuantityString(R.plurals.layout_item_count, model.cardNum, model.cardNum);
			String studiedString = getContext().getString(R.string.item_quiz, model.studiedNum);
			addOnText = String.format(FORMAT, itemCountString, studiedString);
		}
		TextView addOnTextLayout = (TextView) findViewById(R.id.layout_card_addon_text);
		addOnTextLayout.setText(addOnText);

		MachoDonutView forgetfulCircle = (MachoDonutView) findViewById(R.id.list_item_cell_donut_graph);
		// The maximum is the count without not-learning contents, and the current value depends on
		// the target code. For example, a maximum of 40 with "MST" and masterNum 10 graphs 10
		// against 40.
		forgetfulCircle.maxValue = model.cardNumWithoutNotLearningContents;
		// A null target code is handled the same as "MST". An unrecognized code leaves currentValue and the
		// style as they were from the previous configure.
		if (model.dailyTargetTypeCd == null) {
			forgetfulCircle.currentValue = model.masterNum;
			forgetfulCircle.setCardViewStyle(CardViewStyle.Mastered);
		} else {
			// equals is case-sensitive, so a lower-case code counts as unrecognized.
			if (model.dailyTargetTypeCd.equals("MST")) {
				forgetfulCircle.currentValue = model.masterNum;
				forgetfulCircle.setCardViewStyle(CardViewStyle.Mastered);
			} else if (model.dailyTargetTypeCd.equals("CHK")) {
				forgetfulCircle.currentValue = model.knowingNum;
				forgetfulCircle.setCardViewStyle(CardViewStyle.Checked);
			} else if (model.dailyTargetTypeCd.equals("FLP")) {
				forgetfulCircle.currentValue = model.flippedNum;
				forgetfulCircle.setCardViewStyle(CardViewStyle.Studied);
			}
		}
		
		// isAnimated picks which updateDonut overload runs, and both run after the graph fields above are
		// set.
		if(model.isAnimated){
			forgetfulCircle.updateDonut(0L);
		}else{
			forgetfulCircle.updateDonut();
		}
	}

}
