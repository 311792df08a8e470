package net.calrovex.android.logic.learningfeed.model;

import java.util.ArrayList;

public interface LearningFeedLogicModel$LearningFeedLogicModelCallback {
    /**
     * items is non-null; currentPage is 0 and existsNextPage is false when the response carried no
     * beans.
     */
    public void showCallback(ArrayList<LearningLogModel> items, Integer currentPage, Boolean existsNextPage);
}
