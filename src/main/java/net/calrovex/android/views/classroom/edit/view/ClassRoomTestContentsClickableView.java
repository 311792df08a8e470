/*
 * Builds a checkable cell from the edit_contents_item_cell layout for the test-content list and
 * fills it from a ContentModel. The cell shows the thumbnail, the card set name, and an info line
 * made of three localized counts.
 */
package net.calrovex.android.views.classroom.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.drawer.GZCheckedLayout;

public class ClassRoomTestContentsClickableView extends GZCheckedLayout {

    /**
     * The three slots take the card count, the studied count and the like count, in that order,
     * each already formatted.
     */
    private final static String FORMAT = "%s . %s . %s";

    public ClassRoomTestContentsClickableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_contents_item_cell, this);
    }

    /**
     * The thumbnail, title and info views are found again on every call. This lets a reused cell
     * show a different model without stale text.
     */
    public void configureCell(ContentModel contentModel) {
        GZSmartImageView thumbnailImageView = ((GZSmartImageView)findViewById(R.id.thumbnail));
        TextView titleTextView = (TextView)findViewById(R.id.title);
        TextView infoTextView = (TextView)findViewById(R.id.info);

        // The image URL is adjusted by GZUrlUtil to the thumbnail's layout params, and
        // R.drawable.app_icon is passed along with it.
        thumbnailImageView.setImageUrl(GZUrlUtil.convertImageUrl(contentModel.thumbnailImageUrl, thumbnailImageView.getLayoutParams()), R.drawable.app_icon);
        titleTextView.setText(contentModel.cardSetName);
        infoTextView.setText(String.format(FORMAT,
                getContext().getResources().getQuantityString(R.plurals.plurals_num_of_cards, contentModel.cardNum, contentModel.cardNum),
                getContext().getString(R.string.studied_num, contentModel.studiedNum),
                getContext().getString(R.string.liked_num, contentModel.likeNum)));
    }
}
