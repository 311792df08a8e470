package net.calrovex.android.views.enterPromotionalCode.view;

import android.app.ProgressDialog;
import android.text.TextUtils;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

import org.json.JSONObject;

/**
 * Callback for the promotional code send. It keeps the fragment and the loading dialog opened in
 * restSendPromotionCode.
 */
class EnterPromotionalCodeFragment$1 implements GZDataAccessBaseModel.Callback
{
	final EnterPromotionalCodeFragment this$0;
	final ProgressDialog val$progressDialog;
		
	EnterPromotionalCodeFragment$1( EnterPromotionalCodeFragment enterPromotionalCodeFragment, ProgressDialog progressDialog )
	{
		
		this.this$0 = enterPromotionalCodeFragment;
        this.val$progressDialog = progressDialog;

    }
			


	@Override
	public void apiAccessSuccessCallback(GZJsonResultModel downloadResultModel) {

        // Dismissed first on both paths, so the dialog never outlives the response.
        val$progressDialog.dismiss();

        JSONObject data = downloadResultModel.resultMap;
        if(data != null) {
            // Navigation happens only when the result carries a cardSetId. Otherwise the screen
            // stays as it is and no message is shown.
            Long cardSetId = GZJSONObjectUtil.getLong(data, "cardSetId");
            if(cardSetId != null) {
                // The cached entry is removed before the detail screen for the same id is pushed.
                GZCardSetCacheManager.sharedManager().removeCardSet(cardSetId);
                RenewalCardSetDetailFragment cardSetDetailFragment = RenewalCardSetDetailFragment.newInstance(cardSetId);
                GZBaseActivity baseActivity = ((GZBaseActivity)this$0.getActivity());
                baseActivity.pushContent(cardSetDetailFragment);
            }
        }


	}

	@Override
	public void apiAccessFailedCallback(GZJsonResultModel downloadResultModel) {

        val$progressDialog.dismiss();

        // A failure with an empty or null message shows nothing.
        if (!TextUtils.isEmpty(downloadResultModel.message)) {
            GZAlertDialogUtil.createErrorMessage(this$0.getActivity(), downloadResultModel.message).show();
        }

    }
}
