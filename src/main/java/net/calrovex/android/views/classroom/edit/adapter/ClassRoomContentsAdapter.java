/*
 * Shows a list of ContentModel items, each as a ClassRoomContentsClickableView cell. The
 * SelectType given at construction picks one of two checked-state background selectors, so one
 * adapter draws all its cells for either adding or deleting.
 */
package net.calrovex.android.views.classroom.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.classroom.edit.view.ClassRoomContentsClickableView;

public class ClassRoomContentsAdapter extends ArrayAdapter<ContentModel> {

    public enum SelectType {

        SELECT_FOR_ADD,
        SELECT_FOR_DELETE,

    }

    private SelectType selectType;

    public ClassRoomContentsAdapter(Context context, int resource, SelectType selectType, List<ContentModel> objects) {
        super(context, resource, objects);
        this.selectType = selectType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContentModel contentModel = getItem(position);
        if(convertView == null) {
            convertView = new ClassRoomContentsClickableView(getContext(), null);
            // The background is set only when a cell is first built. Recycled cells keep it, which
            // stays correct because selectType never changes after construction.
            if(selectType == SelectType.SELECT_FOR_ADD) {
                convertView.setBackgroundResource(R.drawable.cardset_with_add_checked_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.cardset_with_delete_checked_selector);
            }
        }
        ((ClassRoomContentsClickableView)convertView).configureCell(contentModel);
        return convertView;
    }

}
