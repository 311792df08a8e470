/*
 * Handles a progress result by filling the current card set model. The progressWebBean object
 * becomes its progress model. The progressCardWebBeans array becomes a per-card progress map keyed
 * by card id, which is copied onto each card model. Then it refreshes the all-mastered header
 * image when allowed, followed by the progress view and the card list.
 */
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
    final CardSetDetailFragment fragment;

    ProgressCallback(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
        //Progess情報をセットする
        JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "progressWebBean");
        // cardSetModel and its cardModels must already be loaded; this callback only adds progress
        // to them.
        fragment.cardSetModel.progressModel = ProgressModel.initWithJSONObject(jsonObject);
        //Progress Cardをセットする
        JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(resultModel.resultMap, "progressCardWebBeans");
        //ProgressCardをModelにセットする
        fragment.cardSetModel.progressCardModels = ProgressCardModel.mapWithJSONArray(jsonArray);
        //ProgressCardModelのプログレスの値をセットする
        for (CardModel cardModel : fragment.cardSetModel.cardModels)
            cardModel.setProgress(fragment.cardSetModel.progressCardModels.get(cardModel.cardId));
        //All Mastered!を表示する
        if (fragment.isAvailable() && fragment.isPromotional() != 3) {
            // Runs only when the fragment is available and isPromotional is not 3; for example a
            // code of 1 or 2 refreshes the image, while 3 leaves it untouched.
            fragment.generalHeaderView.configureAllMasteredImageView(fragment.cardSetModel);
        }
        //ProgressViewをセットする
        fragment.configureProgressView();
        // Runs after the loop, so the list is drawn from cards that already carry their progress
        // values.
        fragment.configureCardListView();
    }

    /**
     * On failure the existing progress models stay as they were.
     */
    @Override
    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
    }
}
