/*
 * Array adapter that shows each ClassRoomModel as a ClassRoomListView. It creates a view only when
 * none is recycled and refills it with configureContentCell.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.classroom.view.ClassRoomListView;

public class ClassRoomListAdapter extends ArrayAdapter<ClassRoomModel> {
	/**
	 * The resource id reaches ArrayAdapter, but this getView builds rows in code without inflating
	 * it.
	 */
	public ClassRoomListAdapter(Context context, int resource, List<ClassRoomModel> classRoomModels) {
		super(context, resource, classRoomModels);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = new ClassRoomListView(getContext(), null);
		}

		final ClassRoomListView classRoomListView = (ClassRoomListView) convertView;
		classRoomListView.configureContentCell(getItem(position));

		return convertView;
	}
}
