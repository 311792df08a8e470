/*
 * Builds a checkable cell from the edit_contents_item_cell layout and fills it from a
 * ContentModel. The cell shows a thumbnail, the card set name, and one info line that joins three
 * localized counts.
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

public class ClassRoomContentsClickableView extends GZCheckedLayout {

    /**
     * Takes three already-formatted pieces, in this order: card count, studied count and like
     * count.
     */
    private final static String FORMAT = "%s . %s . %s";

    public ClassRoomContentsClickableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_contents_item_cell, this);
    }

    /**
     * The child views are looked up on every call and not cached. A recycled cell therefore picks
     * up whatever the new model holds.
     */
    public void configureCell(ContentModel contentModel) {
        GZSmartImageView thumbnailImageView = ((GZSmartImageView)findViewById(R.id.thumbnail));
        TextView titleTextView = (TextView)findViewById(R.id.title);
        TextView infoTextView = (TextView)findViewById(R.id.info);

        // The thumbnail URL is passed through GZUrlUtil together with the image view's layout
        // params, and R.drawable.app_icon is given as the second argument.
        thumbnailImageView.setImageUrl(GZUrlUtil.convertImageUrl(contentModel.thumbnailImageUrl, thumbnailImageView.getLayoutParams()), R.drawable.app_icon);
        titleTextView.setText(contentModel.cardSetName);
        infoTextView.setText(String.format(FORMAT,
                getContext().getResources().getQuantityString(R.plurals.plurals_num_of_cards, contentModel.cardNum, contentModel.cardNum),
                getContext().getString(R.string.studied_num, contentModel.studiedNum),
                getContext().getString(R.string.liked_num, contentModel.likeNum)));
    }
}
