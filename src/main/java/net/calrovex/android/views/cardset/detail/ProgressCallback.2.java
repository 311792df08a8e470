package net.calrovex.android.views.cardset.detail;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.ProgressCardModel;
import net.calrovex.android.logic.cardset.model.ProgressModel;

import org.json.JSONArray;
import org.json.JSONObject;

class ProgressCallback implements GZDataAccessBaseModel.Callback {
    final RenewalCardSetDetailFragment fragment;

    ProgressCallback(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
        //ユーザ進捗取得成功
        JSONObject progressWebBean = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "progressWebBean");
        fragment.cardSetModel.progressModel = ProgressModel.initWithJSONObject(progressWebBean);
        JSONArray progressCardWebBeans = GZJSONObjectUtil.getJSONArray(
                resultModel.resultMap, "progressCardWebBeans");
        fragment.cardSetModel.progressCardModels = ProgressCardModel.mapWithJSONArray(progressCardWebBeans);
        // Each card's progress is looked up in progressCardModels by its cardId. This loop needs
        // cardSetModel.cardModels to be set already, which CardListCallback does, or it throws
        // NullPointerException.
        for (CardModel cardModel : fragment.cardSetModel.cardModels) {
            cardModel.setProgress(fragment.cardSetModel.progressCardModels.get(cardModel.cardId));
        }
        //全暗記ImageViewの設定
        if (fragment.isAvailable() && fragment.isPromotional() != 3) {
            fragment.generalHeaderView.configureAllMasteredImageView(fragment.cardSetModel);
        }
        // These counts are copied onto the fragment before the progress and card list views below
        // are configured.
        fragment.knowingNum = fragment.cardSetModel.progressModel.knowingNum;
        fragment.masterNum = fragment.cardSetModel.progressModel.masterNum;

        fragment.configureProgressView();
        fragment.configureCardListView();
    }

    @Override
    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
        // Only the failure path ends the refresh here. On success, CardListCallback ends it.
        fragment.pullToRefreshScrollView.onRefreshComplete();
    }

}
