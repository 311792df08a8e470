/*
 * Shows a message form whose fields depend on the mode, and sends it through InquiryLogic.
 * newInstance stores the mode and card-set id as arguments, and onCreateView reads them back to
 * decide which top view, type chooser and name/email fields are visible. Three listener classes in
 * this package handle the buttons; the type chooser writes its result into package-private fields
 * that doSendInquiry later reads. Sending starts from the options menu. The call shows a progress
 * dialog, and a shared callback dismisses it and either leaves the screen or shows the server's
 * error message. onDestroyView cancels the API manager's pending select task.
 */
package net.calrovex.android.views.inquiry;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.inquiry.InquiryLogic;
import net.calrovex.android.views.MainActivity;

public class InquiryFragment extends Fragment {

	/** Which kind of message this screen sends. */
	public enum InquiryModeType {
		/**
		 * PROBLEM also sends the card-set id; FEEDBACK sends only the body text and hides the type
		 * chooser.
		 */
		INQUIRY, PROBLEM, FEEDBACK
	}

	/**
	 * This default stays only when the fragment has no arguments; otherwise onCreateView replaces
	 * it.
	 */
	InquiryModeType mInquiryMode = InquiryModeType.INQUIRY;
	/**
	 * Sent only in PROBLEM mode, as text made by String.valueOf.
	 */
	private Long mCardSetId;
	/**
	 * Rebuilt by the type-selection listener each time its dialog opens, which is why it is
	 * package-private.
	 */
	String[] items;
	
	private LinearLayout inquiryTopView;
	private LinearLayout feedBackTopView;
	private LinearLayout toSelectInquiryTypeButton;
	private LinearLayout toSelectInquiryType;
	
	TextView mSelectedInquiryTypeText;
	/**
	 * Set by the selection dialog; it stays null until the user picks an entry and is passed to
	 * InquiryLogic as it is.
	 */
	String mSelectedInquiryTypeCd;
	private EditText mNameEditText;
	private EditText mEmailEditText;
	private String inquiryDetail;

	/**
	 * Both values go into the argument bundle so they survive re-creation of the fragment;
	 * onCreateView reads them back under the same keys.
	 */
	public static InquiryFragment newInstance(Long cardSetId,
			InquiryModeType InquiryMode) {
		InquiryFragment fragment = new InquiryFragment();

		Bundle args = new Bundle();
		args.putSerializable("cardSetId", cardSetId);
		args.putSerializable("inquiryMode", InquiryMode);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_inquiry, container,
				false);
		// Without this, onCreateOptionsMenu is not called and the send action never appears.
		setHasOptionsMenu(true);

		Bundle args = this.getArguments();

		// With no arguments the field defaults remain: INQUIRY mode and a null card set.
		if (args != null) {
			mCardSetId = (Long) args.getSerializable("cardSetId");
			mInquiryMode = (InquiryModeType) args.getSerializable("inquiryMode");
		}

		((TextView) view.findViewById(R.id.to_faq_button))
				.setOnClickListener(new OnToFaqButtonClickListener(this));
		((TextView) view.findViewById(R.id.to_password_reminder_button))
				.setOnClickListener(new OnToPasswordReminderButtonClickListener(
						this));

		toSelectInquiryTypeButton = (LinearLayout) view
				.findViewById(R.id.to_select_inquiry_type_button);
		toSelectInquiryTypeButton
				.setOnClickListener(new OnToSelectInquiryTypeButtonClickListener(
						this));

		mSelectedInquiryTypeText = (TextView) view
				.findViewById(R.id.selected_inquiry_type_text);

		mNameEditText = (EditText) view.findViewById(R.id.name_edittext);
		mEmailEditText = (EditText) view.findViewById(R.id.email_edittext);

		inquiryTopView = (LinearLayout) view
				.findViewById(R.id.inquiry_top_view);
		feedBackTopView = (LinearLayout) view
				.findViewById(R.id.feedback_top_view);
		toSelectInquiryType = (LinearLayout) view
				.findViewById(R.id.to_select_inquiry_type_button);

		// PROBLEM hides both top views and changes the selector hint; FEEDBACK hides the selector
		// itself, since feedback carries no type code.
		if(mInquiryMode == InquiryModeType.PROBLEM){
			feedBackTopView.setVisibility(View.GONE);
			inquiryTopView.setVisibility(View.GONE);
			mSelectedInquiryTypeText.setHint(R.string.select_problem_type_title);
		} else if (mInquiryMode == InquiryModeType.INQUIRY) {
			feedBackTopView.setVisibility(View.GONE);
			inquiryTopView.setVisibility(View.VISIBLE);
		} else if (mInquiryMode == InquiryModeType.FEEDBACK) {
			feedBackTopView.setVisibility(View.VISIBLE);
			inquiryTopView.setVisibility(View.GONE);
			toSelectInquiryType.setVisibility(View.GONE);
		}

		// Feedback sends only the body, so the name and email fields stay as the layout defines
		// them.
		if (mInquiryMode != InquiryModeType.FEEDBACK) {
			showEditTextNameOrEmail();
		}

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the activity's inflater; the inflated menu holds the send action handled in
		// onOptionsItemSelected.
		MenuInflater menuInflater = getActivity().getMenuInflater();
		menuInflater.inflate(R.menu.activity_content, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		// The send action is consumed here; other items go to the superclass.
		case R.id.action_send_inquiry_button:
			doSendInquiry();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Only ever makes fields visible and never hides them, so their starting state comes from the
	 * layout. A signed-in user with a stored email sees neither field, a signed-in user without
	 * one sees the email field, and a user who is not signed in sees both.
	 */
	private void showEditTextNameOrEmail() {
		if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
			if (!GZPreferenceManager.sharedManager().hasEmail()) {
				mEmailEditText.setVisibility(View.VISIBLE);
			}

		} else {
			mNameEditText.setVisibility(View.VISIBLE);
			mEmailEditText.setVisibility(View.VISIBLE);
		}

	}

	private void doSendInquiry() {
		GZLog.d("doSendInquiry");

		// Found through the activity, whose view hierarchy contains this fragment's view once it
		// is attached.
		EditText inquiryDetailEditText = (EditText) getActivity().findViewById(
				R.id.body_edittext);

		inquiryDetail = inquiryDetailEditText.getText().toString();

		final ProgressDialog dialog = GZProgressDialogUtil
				.createSendingProgressDialog(getActivity());
		dialog.show();

		InquiryLogic logic = new InquiryLogic();
		GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel response) {
				GZLog.d("apiAccessSuccessCallback");

				dialog.dismiss();

				// Leaves the screen: inside MainActivity by popping this content, otherwise (as
				// when InquiryActivity hosts it) by finishing the host.
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).popContent();
				} else {
					getActivity().finish();
				}
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel response) {
				GZLog.d("apiAccessFailedCallback");

				dialog.dismiss();

				// An empty message shows no alert; either way the dialog is dismissed and the form
				// keeps its input.
				if (!TextUtils.isEmpty(response.message)) {
					GZAlertDialogUtil.createErrorMessage(getActivity(),
							response.message).show();
				}
			}
		};

		GZPreferenceManager manager = GZPreferenceManager.sharedManager();
		String email = null;
		String name = null;

		// Name and email are only sent when the account does not already provide them
		if (manager.isLocallySignIn()) {

			// These branches match showEditTextNameOrEmail, so only fields the user could see are
			// read; a signed-in user with an email sends both values as null.
			if (!manager.hasEmail()) {
				email = mEmailEditText.getText().toString();
			}

		} else {
			email = mEmailEditText.getText().toString();
			name = mNameEditText.getText().toString();
		}

		if (mInquiryMode == InquiryModeType.INQUIRY) {
			logic.sendInquiry(this, mSelectedInquiryTypeCd, inquiryDetail, name,
					email, callback);
		} else if (mInquiryMode == InquiryModeType.PROBLEM) {
			// mSelectedInquiryTypeCd is null here if the user never opened the chooser.
			logic.sendProblemContents(this, mSelectedInquiryTypeCd,
					inquiryDetail, String.valueOf(mCardSetId), name, email,
					callback);

		} else if (mInquiryMode == InquiryModeType.FEEDBACK) {
			logic.sendFeedback(this, inquiryDetail, callback);
			// The toast appears as soon as the request is issued, not from the callback.
			Toast.makeText(getActivity(), R.string.popup_send_feedback,
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Asks the shared API manager to cancel its pending select task once this view is gone.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
	}
}
