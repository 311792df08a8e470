/*
 * Receives the reply to the image upload started by EditCardListFragment.updateIcon, and both
 * paths dismiss the saving dialog. On success, the imageUrl and imagePath from the "bean" object
 * are written to the side of selectedCardModel chosen by selectedImageButtonIsFront, and that
 * card's images are refreshed. On failure, the server message is shown when there is one.
 */
package net.calrovex.android.views.edit_cardset;

import android.app.AlertDialog;
import android.text.TextUtils;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.views.base.GZBaseActivity;

import org.json.JSONObject;

class IconUploadCallback
implements Callback {
final EditCardListFragment fragment;

IconUploadCallback(EditCardListFragment fragment) {
    this.fragment = fragment;
}

/**
 * The card and side are read from the fragment at reply time, not when the upload began.
 */
public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
    GZLog.d("apiAccessSuccessCallback");
    ((GZBaseActivity)this.fragment.getActivity()).dismissProgressDialog();

    JSONObject beanObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
    String imageUrl = GZJSONObjectUtil.getString(beanObject, "imageUrl");
    String imagePath = GZJSONObjectUtil.getString(beanObject, "imagePath");
    if (this.fragment.selectedImageButtonIsFront) {
        this.fragment.selectedCardModel.cardImageUrlFront = imageUrl;
        this.fragment.selectedCardModel.cardImagePathFront = imagePath;
    } else {
        this.fragment.selectedCardModel.cardImageUrlBack = imageUrl;
        this.fragment.selectedCardModel.cardImagePathBack = imagePath;
    }
    this.fragment.containerLayout.updateCardImage(this.fragment.selectedCardModel);
}

public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
    GZLog.d("apiAccessFailedCallback");
    ((GZBaseActivity)this.fragment.getActivity()).dismissProgressDialog();
    // An empty message gives no dialog, so the failure then shows only in the log.
    if (!TextUtils.isEmpty(resultModel.message)) {
        AlertDialog alertDialog = GZAlertDialogUtil.createErrorMessage(this.fragment.getActivity(), resultModel.message);
        alertDialog.show();
    }
}
}
