/*
 * Shows one suggested next card set as a row with its card thumbnail, an optional all-mastered
 * badge and its name. The layout comes from getLayoutResId, so a subclass can supply a different
 * row layout and still reuse configureContentCell.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.machoui.image.MachoCardImageView;

public class CardSetDetailSuggestionNextCardView extends RelativeLayout {

    public CardSetDetailSuggestionNextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutResId(), this);
    }

    /**
     * This runs from the constructor before a subclass's own fields are initialised, so an
     * override must return a constant and not read instance state.
     */
    protected int getLayoutResId() {
        return R.layout.cardset_detail_list_suggested_next_card_row;
    }

    public void configureContentCell(ContentModel contentModel) {
        // With a null or empty thumbnail URL the card image is left untouched.
        if (!TextUtils.isEmpty(contentModel.thumbnailImageUrl)) {
            MachoCardImageView card_image = (MachoCardImageView) findViewById(R.id.thumbnailImageView);
            String thumbnailImageUrl =
                    GZUrlUtil.convertImageUrl(contentModel.thumbnailImageUrl, card_image.getLayoutParams());
            card_image.setCardImage(contentModel.cardSetId.intValue(), false, contentModel.cardNum, thumbnailImageUrl);
        }
        ImageView i_mastered_imageView = (ImageView) findViewById(R.id.i_mastered_imageView);
        // The badge is optional because a layout supplied through getLayoutResId may not contain
        // it.
        if (i_mastered_imageView != null) {
            if (contentModel.allMastered) {
                i_mastered_imageView.setVisibility(View.VISIBLE);
            } else {
                i_mastered_imageView.setVisibility(View.GONE);
            }
        }

        TextView content_name = (TextView) findViewById(R.id.name_textView);
        content_name.setText(contentModel.cardSetName);
    }
}
