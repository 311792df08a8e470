/*
 * Inflates the end-of-session result screen with a score title, a score line and buttons for a
 * quiz and for returning to the set. The constructor makes the result layout visible and sets its
 * title. configureResultView fills in the score from a card set's progress, and the two setters
 * attach click handlers to the buttons.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.CardSetModel;

public class FlashCardResultView extends LinearLayout {
    public FlashCardResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.flash_card_result, this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.flashCardResultLayout);
        TextView yourScoreTitleLongTextView = (TextView) findViewById(R.id.yourScoreTitleLongTextView);
        layout.setVisibility(VISIBLE);
        yourScoreTitleLongTextView.setText(getContext().getString(R.string.your_score_title));
    }

    public void configureResultView(CardSetModel model) {
        TextView yourScoreTextView = (TextView)findViewById(R.id.yourScoreTextView);
        // A null model leaves the score text as it is.
        if(model != null) {
            // Uses the same format as the learning result line, known count first and total card
            // count second.
            yourScoreTextView.setText(getContext().getString(R.string.your_score_of_the_card_set_title, model.progressModel.knowingNum, model.progressModel.cardNum));
        }
    }

    public void setOnStudyQuizButtonClickListener(View.OnClickListener listener) {
        // Each setter looks up its button again instead of caching it, so it works at any time
        // after construction.
        Button quizGameButton = (Button) findViewById(R.id.quizGameButton);
        quizGameButton.setOnClickListener(listener);
    }

    public void setOnReturnToSetButtonClickListener(View.OnClickListener listener) {
        Button returnToSetButton = (Button) findViewById(R.id.returnToSetButton);
        returnToSetButton.setOnClickListener(listener);
    }
}
