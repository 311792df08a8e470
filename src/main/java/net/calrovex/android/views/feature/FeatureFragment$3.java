package net.calrovex.android.views.feature;

import android.text.TextUtils;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.feature.model.FeatureModel;

import org.json.JSONObject;

/**
 * Handles the selectFeature result. It stores the title, banner URL and model on the fragment,
 * then redraws.
 */
class FeatureFragment$3 implements GZDataAccessBaseModel.Callback
{
    final FeatureFragment this$0;

    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel downloadResultModel)
    {
        JSONObject resultMap = downloadResultModel.resultMap;
        // Every field is read from the "bean" object of the result.
        JSONObject bean = GZJSONObjectUtil.getJSONObject(resultMap, "bean");
        this$0.featurePageTitle = GZJSONObjectUtil.getString(bean, "featurePageTitle");
        this$0.bannerImageUrl = GZJSONObjectUtil.getString(bean, "imageUrl");
        // All fields are assigned before configureView, which reads them.
        this$0.model = new FeatureModel(bean);
        this$0.configureView();
    }

    @Override
    public void apiAccessFailedCallback(GZJsonResultModel downloadResultModel)
    {
        // On failure the previous model, if any, stays on screen. An empty message shows nothing.
        if (!TextUtils.isEmpty(downloadResultModel.message))
            GZAlertDialogUtil.createErrorMessage(this$0.getActivity(), downloadResultModel.message).show();
    }

    FeatureFragment$3(FeatureFragment fragment)
    {
        this$0 = fragment;
    }
}
