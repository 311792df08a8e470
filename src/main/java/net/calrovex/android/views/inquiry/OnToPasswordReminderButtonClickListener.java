/*
 * Sends the user out of the app to the password reminder page: on click it builds the web URL with
 * GZUrlUtil and starts an ACTION_VIEW intent from the fragment.
 */
package net.calrovex.android.views.inquiry;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.calrovex.android.common.util.GZUrlUtil;

class OnToPasswordReminderButtonClickListener implements
		View.OnClickListener {
	final InquiryFragment fragment;

	OnToPasswordReminderButtonClickListener(InquiryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		String passwordReminderUrl = GZUrlUtil
				.createWebUrl("passwordreminder");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(passwordReminderUrl));
		fragment.startActivity(intent);
	}

}
