package net.calrovex.android.views.edit_classroom;

import android.app.ProgressDialog;
import android.text.TextUtils;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.views.base.GZBaseActivity;

/**
 * Callback for updating an existing classroom. On success it pops this screen instead of starting
 * a new one.
 */
class EditClassRoomFragment$2 implements GZDataAccessBaseModel.Callback {
    final EditClassRoomFragment fragment;
    final ProgressDialog progressDialog;

    EditClassRoomFragment$2(EditClassRoomFragment fragment, ProgressDialog progressDialog)
    {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    public void apiAccessFailedCallback(GZJsonResultModel resultModel)
    {
        GZLog.d("apiAccessFailedCallback");
        progressDialog.dismiss();
        // An alert is shown only when the server sent a non-empty message.
        if(!TextUtils.isEmpty(resultModel.message))
        {
            GZAlertDialogUtil.createErrorMessage(fragment.getActivity(), resultModel.message).show();
        }
    }

    public void apiAccessSuccessCallback(GZJsonResultModel resultModel)
    {
        GZLog.d("apiAccessSuccessCallback");
        // The dialog is dismissed before popContent leaves this screen.
        progressDialog.dismiss();
        ((GZBaseActivity)fragment.getActivity()).popContent();
    }
}
