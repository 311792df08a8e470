/*
 * Declares an empty class with no fields or methods.
 */
package net.calrovex.android.views.edit_classroom;

public class EditClassRoomActivity {
}
