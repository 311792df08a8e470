/*
 * Binds a card set to a list cell: thumbnail, product or endorsed marker, mastered marker, name,
 * counts and an add-to-my-sets toggle. Both configureCell overloads reduce to one ContentModel and
 * share configureBaseCell. The toggle's click handler calls the add/remove logic and also updates
 * the model's flag, so the next click and later rebinds see the new state.
 */
package net.calrovex.android.views.profile.view;

import android.content.Context;
import android.content.res.Resources;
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
import net.calrovex.android.logic.myset.model.MySetModel;
import net.calrovex.machoui.button.MachoStudyAddButton;
import net.calrovex.machoui.image.MachoCardImageView;

public class ProfileCardSetView extends LinearLayout {
    public ProfileCardSetView(Context context, AttributeSet atts) {
        super(context, atts);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_cardset_item_layout, this);
    }

    public void configureCell(ContentModel model, boolean isAdd) {
        configureBaseCell(model, isAdd);
    }

    /**
     * Binds through the wrapped content model, so contentModel must be set on the MySetModel.
     */
    public void configureCell(MySetModel model, boolean isAdd) {
        configureBaseCell(model.contentModel, isAdd);
    }

    /**
     * Optional child views are looked up and checked for null, so layouts without the product or
     * mastered markers can still use this method.
     */
    private void configureBaseCell(ContentModel model, boolean isAdd) {
        // With an empty thumbnail URL the card image is not touched, so a recycled cell keeps its
        // previous image.
        if (!TextUtils.isEmpty(model.thumbnailImageUrl)) {
            MachoCardImageView machoCardImageView = (MachoCardImageView) findViewById(R.id.thumbnailCardView);
            String imageUrl = GZUrlUtil.convertImageUrl(model.thumbnailImageUrl,
                    machoCardImageView.getLayoutParams());
            machoCardImageView.setCardImage(Integer.valueOf(model.cardSetId.intValue()), false, model.cardNum, imageUrl);
            machoCardImageView.setShowBadge(true);
        }
        // Both markers are hidden first, then at most one is shown. The product flag takes
        // priority over the endorsed flag.
        if (this.findViewById(R.id.productImageView) != null) {
            ImageView productImageView = (ImageView) findViewById(R.id.productImageView);
            ImageView offLMImageView = (ImageView) findViewById(R.id.offLMImageView);
            productImageView.setVisibility(View.GONE);
            offLMImageView.setVisibility(View.GONE);
            if (model.productFlg) {
                productImageView.setVisibility(View.VISIBLE);
            } else if (model.endorsedFlg) {
                offLMImageView.setVisibility(View.VISIBLE);
            }
        }
        final ImageView maserImageView = (ImageView) findViewById(R.id.maserImageView);
        if (maserImageView != null) {
            if (model.allMastered) {
                maserImageView.setVisibility(View.VISIBLE);
            } else {
                maserImageView.setVisibility(View.GONE);
            }
        }
        final MachoStudyAddButton machoStudyAddButton = (MachoStudyAddButton) findViewById(R.id.machoStudyAddButton);
        // Bundle-type content never shows the add button and gets no click handler.
        if (model.isBundleType()) {
            machoStudyAddButton.setVisibility(View.GONE);
        } else {
            // When isAdd is false, the visibility is left as the layout or an earlier bind set it.
            if (isAdd) {
                machoStudyAddButton.setVisibility(View.VISIBLE);
            }
            // The button's added state mirrors the model's mySetsFolder flag at bind time.
            if (model.mySetsFolder) {
                machoStudyAddButton.setIsAdded(true);
            } else {
                machoStudyAddButton.setIsAdded(false);
            }

            // Checks the model's current flag on each click, not its value at bind time. So
            // repeated taps alternate between delete and add, and each branch updates the model
            // before updating the button.
            machoStudyAddButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToMySetsLogic logic = new AddToMySetsLogic();
                    if (model.mySetsFolder) {
                        logic.delFromMySetsForCardSet(null, model.cardSetId);
                        model.delFromMySets();
                        machoStudyAddButton.setIsAdded(false);
                    } else {
                        logic.addToMySetsForCardSet(null, model.cardSetId);
                        model.addToMySets();
                        machoStudyAddButton.setIsAdded(true);
                    }
                }
            });
        }

        TextView cardSetNameTextView = (TextView) findViewById(R.id.cardSetNameTextView);
        cardSetNameTextView.setText(model.cardSetName);
        // 取得单词数
        Resources rsc = getContext().getResources();
        // getQuantityString picks the plural form from cardNum and also formats cardNum into it.
        String count = rsc.getQuantityString(R.plurals.cards, model.cardNum, model.cardNum);
        String mastered = getContext().getString(R.string.mastered_sets_text, model.studiedNum);
        TextView cardSetStatsTextView = (TextView) findViewById(R.id.cardSetStatsTextView);
        // Joins the card-count text and the mastered text with " . " between them.
        cardSetStatsTextView.setText(String.format("%s . %s", count, mastered));
    }
}
