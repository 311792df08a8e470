package net.calrovex.android.views.classroom.view;

import java.util.ArrayList;

import net.calrovex.android.logic.content.model.ContentModel;

/**
 * State shared between the create-test screen and the card set picker. The picker writes the
 * chosen sets here; the create-test screen reads them when it shows again.
 */
public class ClassRoomCreateTestInfo {

    private static final ClassRoomCreateTestInfo INSTANCE = new ClassRoomCreateTestInfo();

    public final ArrayList<ContentModel> targetContentModels = new ArrayList<ContentModel>();

    private ClassRoomCreateTestInfo() {
    }

    public static ClassRoomCreateTestInfo getInstance() {
        return INSTANCE;
    }

    public void ClearState() {
        targetContentModels.clear();
    }
}
