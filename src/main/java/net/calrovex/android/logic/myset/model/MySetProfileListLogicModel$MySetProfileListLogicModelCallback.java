package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

/**
 * A page number of 0 with no next page means the response carried no list.
 */
public interface MySetProfileListLogicModel$MySetProfileListLogicModelCallback {
    void showCallback(ArrayList<MySetModel> mySetModelList, Integer currentPageNo, Boolean existsNextPage);
}
