package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

/**
 * currentPageNo is 0 and existsNextPage false when the response had no "beans" array.
 */
public interface MySetListLogicModel$MySetListLogicModelCallback {
    void showCallback(ArrayList<MySetModel> mySetModelList, Integer currentPageNo, Boolean existsNextPage);
}
