package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

import net.calrovex.android.logic.classroom.model.ClassTestModel;

/**
 * Class tests arrive in array order, with paging defaults when "beans" is missing.
 */
public interface MySetTopEntryTestListLogicModel$MySetTopEntryTestListLogicModelCallback {
    void showCallback(ArrayList<ClassTestModel> classTestModelList, Integer currentPageNo, Boolean existsNextPage);
}
