/*
 * Data access callback that parses the friend count result into a FriendNumModel on the fragment,
 * which FriendAroundMeRankingCallback passes to the rankings view.
 */
package net.calrovex.android.views.cardset.detail;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.logic.member.model.FriendNumModel;

class FriendNumCallback implements GZDataAccessBaseModel.Callback {
    final CardSetDetailFragment fragment;

    FriendNumCallback(CardSetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
        fragment.friendNumModel = FriendNumModel.initWithJSONObject(resultModel.resultMap);
    }

    /**
     * On failure friendNumModel keeps its previous value.
     */
    @Override
    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
    }
}
