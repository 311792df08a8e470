package net.calrovex.android.views.edit_classroom;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Acts on the photo dialog choice by comparing the chosen label, not its position.
 */
class EditClassRoomFragment$addThumnailButtonClickListener$1 implements DialogInterface.OnClickListener {
    final EditClassRoomFragment$addThumnailButtonClickListener listener;
    final String names[];
    final String selectPhoto;
    final String takePhoto;

    EditClassRoomFragment$addThumnailButtonClickListener$1(EditClassRoomFragment$addThumnailButtonClickListener listener, String names[], String takePhoto, String selectPhoto)
    {
        this.listener = listener;
        this.names = names;
        this.takePhoto = takePhoto;
        this.selectPhoto = selectPhoto;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // names holds the same strings as takePhoto and selectPhoto, so equals selects the action.
        if(names[which].equals(takePhoto))
        {
            // キャプチャ用intent
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            intent.addCategory("android.intent.category.DEFAULT");
            // 2 must stay equal to REQUEST_CAMERA in the fragment.
            listener.fragment.startActivityForResult(intent, 2);
            return;
        }
        if(names[which].equals(selectPhoto))
        {
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction("android.intent.action.PICK");
            // 1 must stay equal to REQUEST_PICK in the fragment.
            listener.fragment.startActivityForResult(pickIntent, 1);
        }
    }
}
