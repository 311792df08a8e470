package net.calrovex.android.views.edit_classroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import net.calrovex.android.R;

// アイコンの変更、写真の選択
class EditClassRoomFragment$addThumnailButtonClickListener implements View.OnClickListener {
    final EditClassRoomFragment fragment;

    /**
     * Shows a two-item dialog and passes the labels along so the choice is matched by text. The
     * icon image and its text view share this listener.
     */
    public void onClick(View view)
    {
        Activity activity = fragment.getActivity();
        String title = activity.getString(R.string.select_photo_dialog_title);
        String takePhoto = activity.getString(R.string.take_photo);
        String selectPhoto = activity.getString(R.string.select_photo);
        // This order is the order shown in the dialog.
        final String names[] = (new String[] {
            takePhoto, selectPhoto
        });
        (new AlertDialog.Builder(activity)).setTitle(title).setItems(names, new EditClassRoomFragment$addThumnailButtonClickListener$1(this, names, takePhoto, selectPhoto)).create().show();
    }

    EditClassRoomFragment$addThumnailButtonClickListener(EditClassRoomFragment fragment)
    {
        this.fragment = fragment;
    }

}
