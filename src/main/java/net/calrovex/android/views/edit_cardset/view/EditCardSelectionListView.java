/*
 * Renders one card set row for selection, with a thumbnail, a mastered marker, a title and a count
 * line, inflated from the layout chosen by getLayoutResId. configureContentCell binds a model and
 * puts a click handler on the card area. That handler reports the row position, the radio button
 * and the model's cardSetId to the callback set through setCallBack.
 */
package net.calrovex.android.views.edit_cardset.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class EditCardSelectionListView extends LinearLayout {
	public interface EditCardSelectionListCallback {
		void addCardClicked(int position, RadioButton view, Long listContentId);
	}
	
	public enum ItemCountTextType {
		TEXT_TYPE_STUDIED_LIKE,
		TEXT_TYPE_STUDYING_MASTERED,
	}
	
	private static final String FORMAT = "%s . %s . %s";
	private static final String FORMAT_2ITEMS = "%s . %s";
	
	EditCardSelectionListCallback callback;
	RadioButton selectionRadioButton;
	public void setCallBack(EditCardSelectionListCallback callback){
		this.callback = callback;
	}
	
	public EditCardSelectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// getLayoutResId runs during construction, so a subclass override executes before that
		// subclass's own fields are initialized.
		layoutInflater.inflate(getLayoutResId(), this);
	}

	protected int getLayoutResId() {
		return R.layout.cell_select_cardset;
	}
	
	public void configureContentCell(final ContentModel model, ItemCountTextType textType, final int position) {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_card);
		// The button is kept in a field that the click handler reads at click time, and it is
		// passed on so the callback can act on it.
		selectionRadioButton = (RadioButton)findViewById(R.id.radio_button);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null){
					callback.addCardClicked(position, selectionRadioButton, model.cardSetId);
				}
			}
		});
		
		// When the thumbnail URL is empty the image view is left untouched and keeps whatever it
		// already shows.
		if (!TextUtils.isEmpty(model.thumbnailImageUrl)) {
		    GZSmartImageView thumbnailImage = (GZSmartImageView) findViewById(R.id.image_thumbnail);
			String imageUrl = GZUrlUtil.convertImageUrl(model.thumbnailImageUrl, thumbnailImage.getLayoutParams());
			thumbnailImage.setImageUrl(imageUrl, R.drawable.dummy_image_180dp);
		}
		
		// mastered icon
		ImageView masteredImageView = (ImageView)findViewById(R.id.image_mastered);
		// The mastered icon is optional in the layout, and a layout without it skips this step.
		if(masteredImageView != null){
            if (model.allMastered) {
            	masteredImageView.setVisibility(View.VISIBLE);
            }
            else {
            	masteredImageView.setVisibility(View.GONE);
            }
		}
        
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(model.cardSetName);
        
        // counter of card
        String format = null;
        // For STUDYING_MASTERED the line reads "<cards> . <studying> . <mastered>", and cardNum
        // both selects the plural form and fills it in. Any other type, including null, leaves
        // format null.
        if (ItemCountTextType.TEXT_TYPE_STUDYING_MASTERED == textType) {
			format = String.format(FORMAT, getContext().getResources().getQuantityString(R.plurals.card_count, model.cardNum, model.cardNum)
				, getContext().getString(R.string.content_item_studying_count, model.knowingNum), 
				getContext().getString(R.string.content_item_mastered_count, model.masterNum));
		}
		else if (ItemCountTextType.TEXT_TYPE_STUDIED_LIKE == textType) {
			format = String.format(FORMAT_2ITEMS, getContext().getResources().getQuantityString(R.plurals.card_count, model.cardNum, model.cardNum)
				, getContext().getString(R.string.content_item_studied_count, model.studiedNum));
		}
        TextView itemnum = (TextView) findViewById(R.id.text_num);
        itemnum.setText(format);
	}
}
