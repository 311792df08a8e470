/*
 * Shows one flash card image in a dialog with no title and a transparent window background.
 * newInstance stores the image URL in the arguments, and onCreateDialog removes the title and
 * clears the background. onActivityCreated then reads the URL back, passes it through
 * GZUrlUtil.convertImageUrl together with the image view's layout params, and loads the result
 * into the view.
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

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.views.base.GZSmartImageView;

public class TapFlashCardImageDialogFragment extends DialogFragment {

    /**
     * TapFlashCardImageDialogFragmentのインスタンスを生成する
     * @param imageUrl 画像URL
     * @return TapFlashCardImageDialogFragment
     */
    public static TapFlashCardImageDialogFragment newInstance(String imageUrl) {
        final TapFlashCardImageDialogFragment fragment = new TapFlashCardImageDialogFragment();
        final Bundle data = new Bundle();
        // Stored under imageUrl, the key onActivityCreated reads back; a fragment built without
        // this factory has no arguments to read.
        data.putString("imageUrl", imageUrl);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_tap_flashcard_image, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final GZSmartImageView imageView = (GZSmartImageView)getView().findViewById(R.id.tapFlashCardImageDialogFragmentSmartImageView);
        final Bundle data = getArguments();
        // The raw URL is not loaded as given; it is first converted together with the image view's
        // layout params.
        final String url = GZUrlUtil.convertImageUrl(data.getString("imageUrl"), imageView.getLayoutParams());
        imageView.setImageUrl(url);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must be called before the dialog's content is set, which is why it
        // runs here rather than after the view is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
