/*
 * Lets the user type a promotional code, checks that it is not empty, and sends it through
 * SendPromotionalCodeLogic while a loading dialog is shown. On success, if the response holds a
 * cardSetId, the cached card set with that id is removed and a card set detail screen for it is
 * pushed onto the hosting GZBaseActivity. On failure, a non-empty server message is shown as an
 * error alert. The typed text survives recreation through the "promotionalcode" key, which
 * onSaveInstanceState writes and setViewElement reads back.
 */
package net.calrovex.android.views.enterPromotionalCode.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.enterPromotionalCode.SendPromotionalCodeLogic;
import net.calrovex.android.views.base.GZBaseActivity;
import android.text.TextUtils;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import org.json.JSONObject;
import net.calrovex.android.common.util.GZClickEventUtil;

public class EnterPromotionalCodeFragment extends Fragment{

	
	/**
	 * Package-private, not private, so the static click listener class can read the typed text
	 * through its fragment reference.
	 */
	EditText inputPromotionalCodeView;
	private Button sendPromotionalCodeButton;

	private View thisView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		GZLog.d("EnterPromotionalCodeFragment onCreateView Start End");

		View view = inflater.inflate(R.layout.fragment_enter_promotional_code,
				container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		GZLog.d("EnterPromotionalCodeFragment onCreateView Start");

		super.onActivityCreated(savedInstanceState);
		// getViewElement must run first, because setViewElement writes the restored text into
		// inputPromotionalCodeView and would hit a null field otherwise.
		getViewElement();
		setViewElement(savedInstanceState);

		GZLog.d("EnterPromotionalCodeFragment onCreateView End");

	}

	// view elementを取得
	private void getViewElement() {

		GZLog.d("EnterPromotionalCodeFragment getViewElement Start");


        thisView = getView();
		inputPromotionalCodeView = (EditText)thisView.findViewById(R.id.input_promotionalcode_of_enter_promotionalcode);
        sendPromotionalCodeButton = (Button)thisView.findViewById(R.id.send_promotional_code_button);
        // The listener keeps its own reference to this fragment, because a static nested class has
        // no implicit outer instance.
        sendPromotionalCodeButton.setOnClickListener(new onSendPromotionalCodeButtonClickListener(this));


		GZLog.d("EnterPromotionalCodeFragment getViewElement End");

	}
	
	private void setViewElement(Bundle savedInstanceState){

		GZLog.d("EnterPromotionalCodeFragment setViewElement Start");
		
		// The bundle is null on first creation, so the field keeps the layout's initial text.
		if(savedInstanceState != null){
            inputPromotionalCodeView.setText(savedInstanceState.getString("promotionalcode"));
        }

		GZLog.d("EnterPromotionalCodeFragment setViewElement End");

	}
	
	/**************************
	 * メソッド
	 **************************/

    final boolean checkInputPromotionCode(String promotionalCode){

        GZLog.d("EnterPromotionalCodeFragment checkInputSchedule Start");

        StringBuilder message = new StringBuilder();

        boolean check = true;

        // Only null and the exact empty string fail. A code of " " passes this check and is sent
        // as typed, because no trimming is done. On failure the message is shown in an error
        // dialog and false is returned, so the caller does not send.
        if(promotionalCode == null || promotionalCode.equals("")) {
            message.append(getString(R.string.enter_promotional_code_fragment_not_input_promotional_code_message));
            check = false;
        }

        if(!check) {
            GZAlertDialogUtil.createErrorMessage(getActivity(), message.toString()).show();
        }

        GZLog.d("EnterPromotionalCodeFragment checkInputSchedule End");

        return check;

    }

    final void restSendPromotionCode(String promotionalCode){

        GZLog.d("EnterPromotionalCodeFragment restSendPromotionCode Start");

        // The dialog is shown before the request starts, and each callback dismisses it as its
        // first step, so it closes on both success and failure.
        final ProgressDialog progressDialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
        progressDialog.show();

        new SendPromotionalCodeLogic().sendPromotionalCode(this, promotionalCode, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel downloadResultModel) {

                progressDialog.dismiss();

                JSONObject data = downloadResultModel.resultMap;
                if(data != null) {
                    // If the response has no data or no cardSetId, the dialog only closes and the
                    // user stays on this screen.
                    Long cardSetId = GZJSONObjectUtil.getLong(data, "cardSetId");
                    if(cardSetId != null) {
                        // Drops any cached card set with this id before the detail screen for the
                        // same id is pushed.
                        GZCardSetCacheManager.sharedManager().removeCardSet(cardSetId);
                        RenewalCardSetDetailFragment cardSetDetailFragment = RenewalCardSetDetailFragment.newInstance(cardSetId);
                        // This cast requires the hosting activity to be a GZBaseActivity, or a
                        // ClassCastException is thrown.
                        GZBaseActivity baseActivity = ((GZBaseActivity)getActivity());
                        baseActivity.pushContent(cardSetDetailFragment);
                    }
                }

            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel downloadResultModel) {

                progressDialog.dismiss();

                // With an empty message the failure gives no feedback beyond the dialog closing.
                if (!TextUtils.isEmpty(downloadResultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), downloadResultModel.message).show();
                }

            }
        });

        GZLog.d("EnterPromotionalCodeFragment restSendPromotionCode End");

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		GZLog.d("EnterPromotionalCodeFragment onActivityResult Start");

		super.onActivityResult(requestCode, resultCode, data);

		GZLog.d("EnterPromotionalCodeFragment onActivityResult End");

	}

	@Override
	public void onDestroyView() {

		GZLog.d("EnterPromotionalCodeFragment onDestroyView Start");

		super.onDestroyView();

		// Cancels pending select tasks through the shared API manager. The activity's own progress
		// dialog is then dismissed through the same GZBaseActivity cast.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		
		GZBaseActivity baseActivity = (GZBaseActivity)getActivity();
		baseActivity.dismissProgressDialog();
		
		GZLog.d("EnterPromotionalCodeFragment onDestroyView End");
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {

		GZLog.d("EnterPromotionalCodeFragment onSaveInstanceState Start");

		super.onSaveInstanceState(outState);

        // The field is still null if state is saved before onActivityCreated has run, so nothing
        // is written and no restore happens.
        if (inputPromotionalCodeView != null) {
            outState.putString("promotionalcode", inputPromotionalCodeView.getText().toString());
        }
		GZLog.d("EnterPromotionalCodeFragment onSaveInstanceState End");

	}
    
    
    public static class onSendPromotionalCodeButtonClickListener
        implements View.OnClickListener
       {


        protected onSendPromotionalCodeButtonClickListener( EnterPromotionalCodeFragment enterPromotionalCodeFragment)
        {
            this$0 = enterPromotionalCodeFragment;
        }

        @Override
        public void onClick(View view)
          {

            GZLog.d("EnterPromotionalCodeFragment onSendPromotionalCodeButtonClickListener Start");

            // Validation and sending happen only when isClickEvent returns true. Otherwise the
            // click only logs.
            if (GZClickEventUtil.isClickEvent()){

                String promotionalCode = this$0.inputPromotionalCodeView.getText().toString();

                // The send runs only when the check passes, so an empty code never reaches the
                // request.
                if(this$0.checkInputPromotionCode(promotionalCode))	{
                    this$0.restSendPromotionCode(promotionalCode);
                }
            }

            GZLog.d("EnterPromotionalCodeFragment onSendPromotionalCodeButtonClickListener End");

          }

        final EnterPromotionalCodeFragment this$0;
    }
}
