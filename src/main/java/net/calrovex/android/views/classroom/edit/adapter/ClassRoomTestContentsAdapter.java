/*
 * Shows a list of ContentModel items, each as a ClassRoomTestContentsClickableView cell, and
 * always uses the add-style checked background.
 */
package net.calrovex.android.views.classroom.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.classroom.edit.view.ClassRoomTestContentsClickableView;

public class ClassRoomTestContentsAdapter extends ArrayAdapter<ContentModel> {

    public ClassRoomTestContentsAdapter(Context context, int resource, List<ContentModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContentModel contentModel = getItem(position);
        if(convertView == null) {
            convertView = new ClassRoomTestContentsClickableView(getContext(), null);
            // The background is set only on a newly built cell. A recycled cell already has it, so
            // each call only refills the contents.
            convertView.setBackgroundResource(R.drawable.cardset_with_add_checked_selector);
        }
        ((ClassRoomTestContentsClickableView)convertView).configureCell(contentModel);
        return convertView;
    }

}
