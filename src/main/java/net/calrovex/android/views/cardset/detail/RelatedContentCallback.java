/*
 * Turns a related content result into two lists on the fragment: one RecommendContentModel per
 * entry of sameCreatorCardSetBeans and one ClassRoomModel per entry of officialClassRoomBeans.
 * Then it asks the fragment to draw the related body. Each list is replaced with a new one sized
 * to its array, so earlier results are dropped.
 */
package net.calrovex.android.views.cardset.detail;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.model.RecommendContentModel;

import org.json.JSONArray;

class RelatedContentCallback implements GZDataAccessBaseModel.Callback {
    final CardSetDetailFragment fragment;

    RelatedContentCallback(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
        JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(resultModel.resultMap, "sameCreatorCardSetBeans");
        //取得したデータをModelに格納する
        fragment.recommendContentModels = new ArrayList<RecommendContentModel>(jsonArray.length());
        // Entries keep their array order; optJSONObject yields null for an element that is not an
        // object, and that null is passed on to initWithJSONObject.
        for (int i = 0; i < jsonArray.length(); i++) {
            RecommendContentModel recommendContentModel = RecommendContentModel.initWithJSONObject(jsonArray.optJSONObject(i));
            fragment.recommendContentModels.add(recommendContentModel);
        }
        // The same local is reused for the second array; both lists are set before
        // configureRelatedBodyView so the view sees both.
        jsonArray = GZJSONObjectUtil.getJSONArray(resultModel.resultMap, "officialClassRoomBeans");
        fragment.classRoomModels = new ArrayList<ClassRoomModel>(jsonArray.length());
        for (int j = 0; j < jsonArray.length(); j++) {
            ClassRoomModel officialClassRoomModel = ClassRoomModel.initWithJSONObject(jsonArray.optJSONObject(j));
            fragment.classRoomModels.add(officialClassRoomModel);
        }
        //Related表示を設定する
        fragment.configureRelatedBodyView();
    }

    /**
     * On failure both lists keep what they held before.
     */
    @Override
    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
    }
}
