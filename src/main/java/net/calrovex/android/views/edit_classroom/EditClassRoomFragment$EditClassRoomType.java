package net.calrovex.android.views.edit_classroom;

/**
 * Names the two modes. The fragment itself decides by whether classRoomModelForRequest is null.
 */
public enum EditClassRoomFragment$EditClassRoomType {
    EDIT_CLASSROOM_TYPE_CREATE,
    EDIT_CLASSROOM_TYPE_EDIT
}
