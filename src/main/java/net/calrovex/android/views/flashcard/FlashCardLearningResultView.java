/*
 * Inflates a layout with one text line that reports how many cards of a set are known out of the
 * total, and refreshes it when the owner passes new counts.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;

public class FlashCardLearningResultView extends LinearLayout {
    private TextView studiedCountLongTextView;

    public FlashCardLearningResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.flash_card_learning_result_part, this);
        studiedCountLongTextView = (TextView)findViewById(R.id.studiedCountLongTextView);
    }

    public void changeStudiedCountView(int knowingNum ,int cardNum) {
        // The counts are positional format arguments, known count first and total second, so the
        // resource must take them in that order; for example, 3 and 10 fill its two placeholders
        // with 3 and 10.
        studiedCountLongTextView.setText(getContext().getString(R.string.your_score_of_the_card_set_title, knowingNum, cardNum));
    }
}
