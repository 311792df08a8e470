/*
 * Handles the card list response for the card set detail fragment. On success it parses the
 * "cardWebBeans" array into the fragment's card set, keeps the cardsWithoutAd() result as the
 * fragment's card list, stores its non-RC count and rebuilds the list view. On either outcome it
 * ends the pull-to-refresh.
 */
package net.calrovex.android.views.cardset.detail;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardModel;

import org.json.JSONArray;

class CardListCallback implements GZDataAccessBaseModel.Callback {
    final RenewalCardSetDetailFragment fragment;

    CardListCallback(RenewalCardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
        //カードリスト取得成功
        JSONArray cardsJsonArray = GZJSONObjectUtil.getJSONArray(resultModel.resultMap, "cardWebBeans");
        fragment.cardSetModel.cardModels = CardModel.arrayWithJSONArrayFromCardSetDetail(cardsJsonArray);
        fragment.cardModels = fragment.cardSetModel.cardsWithoutAd();
        // This counts cards whose isRc() is false and is stored as cardNum. An empty list gives 0.
        int cardNum = 0;
        for (CardModel cardModel : fragment.cardModels) {
            if (!cardModel.isRc()) {
                cardNum ++;
            }
        }
        fragment.cardNum = cardNum;

        fragment.configureCardListView();
        fragment.pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
        // On failure the previously loaded cards and cardNum stay on the fragment unchanged, and
        // only the refresh indicator is stopped.
        fragment.pullToRefreshScrollView.onRefreshComplete();
    }


}
