package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

import net.calrovex.android.logic.classroom.model.ClassTestModel;

/**
 * Receives the parsed class tests in the order of the "beans" array, possibly empty.
 */
public interface MySetClassTestLogicModel$MySetClassTestLogicModelCallback {
    void showCallback(ArrayList<ClassTestModel> classTestModelList);
}
