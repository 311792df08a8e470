/*
 * Opens the FAQ inside the app: on click it casts the host activity to GZBaseActivity and shows a
 * GZWebViewFragment for the others/qa path with noframe set.
 */
package net.calrovex.android.views.inquiry;

import android.view.View;

import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.web.GZWebViewFragment;

class OnToFaqButtonClickListener implements View.OnClickListener {
	final InquiryFragment fragment;

	OnToFaqButtonClickListener(InquiryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		GZBaseActivity baseActivity = (GZBaseActivity) fragment.getActivity();
		baseActivity.openContent(GZWebViewFragment
				.newInstance("others/qa/?noframe=true"));
	}

}
