package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

import net.calrovex.android.logic.content.model.ContentModel;

/**
 * The list may be empty. Paging is then 0 and false.
 */
public interface MySetTopListLogicModel$MySetTopListLogicModelCallback {
    void showCallback(ArrayList<ContentModel> cardSetModelList, Integer currentPageNo, Boolean existsNextPage);
}
