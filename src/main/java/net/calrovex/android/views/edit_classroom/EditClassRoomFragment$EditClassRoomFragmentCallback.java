package net.calrovex.android.views.edit_classroom;

/**
 * Single notification with no arguments, so implementers receive no saved data.
 */
public interface EditClassRoomFragment$EditClassRoomFragmentCallback {
    void accountSettingsViewControllerDidSave();
}
