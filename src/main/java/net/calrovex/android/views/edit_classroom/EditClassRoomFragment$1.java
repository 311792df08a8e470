package net.calrovex.android.views.edit_classroom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.tutorial.coarch_mark.GZFlagManager;

import org.json.JSONObject;

/**
 * Callback for creating a classroom. On success it opens the main screen on the friend classroom
 * tab, and may also open a badge screen.
 */
class EditClassRoomFragment$1 implements GZDataAccessBaseModel.Callback {
    final EditClassRoomFragment fragment;
    final ProgressDialog progressDialog;

    EditClassRoomFragment$1(EditClassRoomFragment fragment, ProgressDialog progressDialog)
    {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    public void apiAccessFailedCallback(GZJsonResultModel resultModel)
    {
        GZLog.d("apiAccessFailedCallback");
        progressDialog.dismiss();
        // A null or empty message closes the dialog without any alert.
        if(!TextUtils.isEmpty(resultModel.message))
        {
            GZAlertDialogUtil.createErrorMessage(fragment.getActivity(), resultModel.message).show();
        }
    }

    public void apiAccessSuccessCallback(GZJsonResultModel resultModel)
    {
        GZLog.d("apiAccessSuccessCallback");
        progressDialog.dismiss();
        // Records that the user has created content before navigating away.
        GZFlagManager.sharedInstance().setCreatedContents(true);
        MainActivity.MoveFragmentType moveFragmentType = MainActivity.MoveFragmentType.FRIEND_CLASSROOM;
        Intent intent = MainActivity.newIntent(fragment.getActivity(), moveFragmentType);
        fragment.startActivity(intent);
        // バッジ獲得チェック
        JSONObject badgeJSONObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "badgeWebBean");
        // A badgeWebBean object in the response means a badge was earned. Its detail screen starts
        // after the main screen intent.
        if(null != badgeJSONObject)
        {
            BadgeModel badgeModel = BadgeModel.initWithJSONObject(badgeJSONObject);
            Intent badgeIntent = ProfileBadgeDetailActivity.newIntent(fragment.getActivity(), badgeModel, true, true);
            fragment.startActivityForResult(badgeIntent, 0);
        }
    }
}
