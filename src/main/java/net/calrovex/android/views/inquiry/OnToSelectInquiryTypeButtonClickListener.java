/*
 * Opens a chooser dialog for the message type and records the choice in the fragment. The list
 * depends on the fragment's mode: INQUIRY offers four entries and PROBLEM offers six. Picking an
 * entry writes a fixed code into mSelectedInquiryTypeCd, which doSendInquiry later sends, and
 * shows the matching label in mSelectedInquiryTypeText. In any other mode no title or list is set,
 * so only the Cancel button remains.
 */
package net.calrovex.android.views.inquiry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import net.calrovex.android.R;

class OnToSelectInquiryTypeButtonClickListener implements View.OnClickListener {
	final InquiryFragment fragment;

	OnToSelectInquiryTypeButtonClickListener(InquiryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The dialog is built against the fragment's activity, so the fragment must be attached
		// when the button is clicked.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				fragment.getActivity());

		if (fragment.mInquiryMode == InquiryFragment.InquiryModeType.INQUIRY) {
			alertDialogBuilder.setTitle(fragment.getString(R.string.select_inquiry_type_title));

			// Stored on the fragment; the array order fixes the index that the list's click
			// handler receives.
			fragment.items = new String[] {
					fragment.getActivity().getResources()
							.getString(R.string.faq_setting_account_inquiry),
					fragment.getActivity().getResources()
							.getString(R.string.faq_setting_notification_inquiry),
					fragment.getActivity().getResources()
							.getString(R.string.faq_setting_payment_inquiry),
					fragment.getActivity().getResources()
							.getString(R.string.faq_setting_request_inquiry) };

			alertDialogBuilder.setItems(fragment.items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each index maps to the entry at the same position in items; for
							// example, 2 sets the code "IAC" and shows the payment label. With no
							// default case, any other index leaves the previous choice.
							switch (which) {
							case 0:
								fragment.mSelectedInquiryTypeCd = "IAS";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_setting_account_inquiry));
								break;
							case 1:
								fragment.mSelectedInquiryTypeCd = "IAT";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_setting_notification_inquiry));
								break;
							case 2:
								fragment.mSelectedInquiryTypeCd = "IAC";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_setting_payment_inquiry));
								break;
							case 3:
								fragment.mSelectedInquiryTypeCd = "RDA";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_setting_request_inquiry));
								break;
							}
						}
					});

		} else if (fragment.mInquiryMode == InquiryFragment.InquiryModeType.PROBLEM) {
			alertDialogBuilder.setTitle(fragment.getString(R.string.select_problem_type_title));

			// Six entries, so the valid indices below are 0 to 5.
			fragment.items = new String[] {
					fragment.getActivity().getResources()
							.getString(R.string.faq_card_wrong_cards),
					fragment.getActivity().getResources()
							.getString(R.string.faq_card_repeated_charts),
					fragment.getActivity().getResources()
							.getString(R.string.faq_card_repeated_headlines),
					fragment.getActivity().getResources()
							.getString(R.string.faq_card_duplicate_cards),
					fragment.getActivity().getResources()
							.getString(R.string.faq_card_gross_cards),
					fragment.getActivity().getResources()
							.getString(R.string.faq_card_elsewhere) };

			alertDialogBuilder.setItems(fragment.items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same index-to-entry mapping as the inquiry list: 4 sets "RTSPB" and
							// shows the matching label from resources.
							switch (which) {
							case 0:
								fragment.mSelectedInquiryTypeCd = "WRONG";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_card_wrong_cards));
								break;
							case 1:
								fragment.mSelectedInquiryTypeCd = "IRCTS";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_card_repeated_charts));
								break;
							case 2:
								fragment.mSelectedInquiryTypeCd = "IRTIT";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_card_repeated_headlines));
								break;
							case 3:
								fragment.mSelectedInquiryTypeCd = "DUPCT";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_card_duplicate_cards));
								break;
							case 4:
								fragment.mSelectedInquiryTypeCd = "RTSPB";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_card_gross_cards));
								break;
							case 5:
								fragment.mSelectedInquiryTypeCd = "ELSE";
								fragment.mSelectedInquiryTypeText
										.setText(fragment.getActivity()
												.getResources()
												.getString(R.string.faq_card_elsewhere));
								break;
							}
						}
					});
		}

		// Cancel only closes the dialog, so any earlier choice stays in the fragment.
		alertDialogBuilder.setNegativeButton(fragment.getString(R.string.alert_dialog_cancel_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		// Creates and shows the dialog in one call; the selection handlers run later, on the
		// user's tap.
		alertDialogBuilder.show();
	}

}
