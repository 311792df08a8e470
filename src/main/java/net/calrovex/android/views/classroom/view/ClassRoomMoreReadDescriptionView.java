package net.calrovex.android.views.classroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.calrovex.android.views.base.GZMoreReadDescriptionView;

/**
 * Class description in the header of a class detail screen, cut with a "more" row when long.
 */
public class ClassRoomMoreReadDescriptionView extends GZMoreReadDescriptionView {

    private static final int DEFAULT_DESCRIPTION_NUMBER_OF_LINES = 3;

    public ClassRoomMoreReadDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty description hides the text view.
     */
    public void configureView(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionTextView.setText(description);
            addCustomUrlLink(descriptionTextView);
            descriptionTextView.setVisibility(View.VISIBLE);
            moreReadTask(DEFAULT_DESCRIPTION_NUMBER_OF_LINES);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }
    }
}
