/*
 * Inflates a footer with one image that shows whether the current card is marked as known, and
 * passes taps on that image to a listener set by the owner. The owner calls changeKnowingView
 * whenever the known state changes, because the view keeps no state and only swaps the drawable.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;

public class FlashCardKnowingView extends LinearLayout {
    private ImageView knowingFooterImageView;

    public FlashCardKnowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.flash_card_knowing , this);
        // The cast expects the inflated layout to hold an ImageView with this id, and both public
        // methods use this one reference.
        knowingFooterImageView = (ImageView) findViewById(R.id.flashCardFooterImageView);
    }

    public void setOnChangeKnowingButtonClickListener(View.OnClickListener listener) {
        knowingFooterImageView.setOnClickListener(listener);
    }

    public void changeKnowingView(boolean knowing) {
        GZLog.d("4083 changeKnowingView start");
        // true selects the "on" bookmark icon and false the "off" one.
        int imageId = knowing ? R.drawable.ico_bookmark_on : R.drawable.ico_bookmark_off;
        knowingFooterImageView.setImageResource(imageId);
        GZLog.d("4083 changeKnowingView end");
    }
}
