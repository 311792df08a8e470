/*
 * Applies a translation reply to the card whose front field lost focus. The "result" string from
 * the reply's "bean" object becomes the back text, and the container redraws that card's back
 * field; failures change nothing.
 */
package net.calrovex.android.views.edit_cardset;

import android.text.TextUtils;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardModel;

import org.json.JSONObject;

class TranslationCallback implements Callback {
    final CardListContainerCallback container;
    final CardModel cardModel;

    TranslationCallback(CardListContainerCallback container, CardModel cardModel) {
        this.container = container;
        this.cardModel = cardModel;
    }

    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
        JSONObject beanObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
        String result = GZJSONObjectUtil.getString(beanObject, "result");
        if (!TextUtils.isEmpty(result)) {
            // The back is checked again at reply time, so text typed or an image set on the back
            // while the request was pending is kept.
            if (TextUtils.isEmpty(cardModel.cardTextBack) &&
                    TextUtils.isEmpty(cardModel.cardImagePathBack)) {
                
                // A result equal to the front, for example "Tokyo" returned for "Tokyo", is not
                // copied to the back.
                if (!cardModel.cardTextFront.equals(result)) {
                    cardModel.cardTextBack = result;
                    container.fragment.containerLayout.updateBackCardText(cardModel);
                }
            }
        }
    }

    @Override
    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {

    }
}
