/*
 * Shows a member's introduction text in a title-less dialog with a transparent window background.
 * After layout it resizes the dialog window to the display width less 15 dp on each side, half the
 * display height, and a small vertical offset.
 */
package net.calrovex.android.views.profile;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZSizeUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;

public class ProfileDescriptionDialogFragment extends android.support.v4.app.DialogFragment {

	public static ProfileDescriptionDialogFragment newInstance(String introduction) {
		ProfileDescriptionDialogFragment fragment = new ProfileDescriptionDialogFragment();
		Bundle b = new Bundle();
		b.putString("introduction", introduction);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.description_dialog_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView intoductionLabel = (TextView) getView().findViewById(R.id.intoductionLabel);
		// The text comes from the "introduction" argument set by newInstance.
		intoductionLabel.setText(this.getArguments().getString("introduction"));

		// dialogの位置とサイズ調整
		getView().post(new Runnable() {
			@Override
			public void run() {

				Resources resources = getResources();
				int descriptionMarginTop = GZViewSizeConvertUtil.getPixelFromDp(resources, 22);
				int dialogMarginLeft = GZViewSizeConvertUtil.getPixelFromDp(resources, 15);
				int dialogMarginRight = GZViewSizeConvertUtil.getPixelFromDp(resources, 15);
				int dialogMarginTop = GZViewSizeConvertUtil.getPixelFromDp(resources, 15);
				int displayWidth = GZSizeUtil.getDisplayWidth(getActivity());
				int displayHeight = GZSizeUtil.getDisplayHeight(getActivity());

				// Example, if getPixelFromDp gives 3 px per dp on a 1080 by 1920 display: the
				// margins are 45 px each, so width is 990 and height is 960.
				int width = displayWidth - (dialogMarginLeft + dialogMarginRight);
				int heigh = displayHeight / 2;
				// With the same 3 px per dp: (66 - 45) / 2 gives a vertical offset of 10 px.
				int top = (descriptionMarginTop - dialogMarginTop) / 2;

				Dialog dialog = getDialog();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// The y value shifts the window from the position its gravity gives it.
				lp.y = top;
				lp.width = width;
				lp.height = heigh;
				dialog.getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature must be requested before the dialog gets its content, which is why it
		// is done here.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		return dialog;
	}
}
