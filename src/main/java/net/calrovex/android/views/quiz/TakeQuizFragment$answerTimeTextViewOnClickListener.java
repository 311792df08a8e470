package net.calrovex.android.views.quiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import net.calrovex.android.R;

/**
 * Builds the picker from VALUES. The chosen row index reads VALUES directly, so both arrays must
 * keep the same order and length.
 */
class answerTimeTextViewOnClickListener implements View.OnClickListener {
        final TakeQuizFragment fragment;

        answerTimeTextViewOnClickListener(TakeQuizFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            String title = fragment.getString(R.string.quiz_time);
            String[] items = new String[fragment.VALUES.length];
            for (int i = 0; i < fragment.VALUES.length; i++) {
                items[i] = fragment.getString(R.string.take_quiz_second, fragment.VALUES[i]);
            }
            new AlertDialog.Builder(fragment.getActivity()).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For example, row 6 gives 90, which configureQuizTime shows and saves.
                    fragment.answerTime = fragment.VALUES[which];
                    fragment.configureQuizTime();
                }
            }).show();
        }
    }
