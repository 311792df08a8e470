/*
 * Hosts the inquiry screen: it sets the shared content layout and opens an InquiryFragment in
 * INQUIRY mode with no card-set id.
 */
package net.calrovex.android.views.inquiry;

import android.os.Bundle;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseActivity;

public class InquiryActivity extends GZBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);

		openContent(InquiryFragment.newInstance(null, InquiryFragment.InquiryModeType.INQUIRY));
	}

}
