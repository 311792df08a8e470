/*
 * Builds a paged asynchronous GET for a learning feed at a path the caller chooses, and sends it
 * through the shared GZDataAccessManager. LearningFeedLogicModel parses the response and passes
 * the items and paging state to the callback given here.
 */
package net.calrovex.android.logic.learningfeed;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.logic.learningfeed.model.LearningFeedLogicModel;

/**
 * 学習FEED 情報に関するビジネスロジック
 *
 */
public class LearningFeedLogic {

    public void searchLearningFeed(Fragment fragment,
            String path,
            Integer page,
            LearningFeedLogicModel.LearningFeedLogicModelCallback callback) {

        LearningFeedLogicModel logicModel = new LearningFeedLogicModel();
        logicModel.setShowCallback(callback);

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = path;

        Map<String, String> params = new HashMap<>();
        // Only a positive page adds the "p" query parameter, so page 0 or below sends no "p" at
        // all. A null page throws NullPointerException when it is unboxed.
        if (page > 0) {
            params.put("p", String.valueOf(page));
        }
        apiRequestModel.params = params;

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }
}
