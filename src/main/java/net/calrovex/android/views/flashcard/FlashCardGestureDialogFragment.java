/*
 * Dialog fragment showing a gesture guide with no title and a transparent window background,
 * closed by tapping it. onCreateDialog strips the frame, onCreateView inflates the guide, and
 * onActivityCreated, which runs after the view exists, hooks up the tap listener.
 */
package net.calrovex.android.views.flashcard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import net.calrovex.android.R;

/**
 * フラッシュカード説明のポップアップ
 *
 *
 */
public class FlashCardGestureDialogFragment extends DialogFragment {

    /**
     * インスタンス生成
     *
     * @return FlashCardGestureDialogFragment
     */
    public static FlashCardGestureDialogFragment newInstance() {
        // Takes no arguments, so nothing is stored in a bundle.
        FlashCardGestureDialogFragment frag = new FlashCardGestureDialogFragment();
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Passing false keeps the inflater from attaching the view; the fragment attaches it
        // itself.
        return inflater.inflate(R.layout.dialog_flashcard_guesture, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is non-null here because onCreateView always returns the inflated layout.
        final RelativeLayout dialogLayout = (RelativeLayout) getView().findViewById(R.id.dialogLayout);
        dialogLayout.setOnClickListener(new tapView());
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be removed before the dialog gets its content, so it is done as
        // the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * タップで閉じる
     */
    private class tapView implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any tap on the layout dismisses the dialog.
            dismiss();
        }
    }
}
