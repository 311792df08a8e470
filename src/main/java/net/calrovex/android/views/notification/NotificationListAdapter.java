/*
 * Shows NotificationModel items as NotificationListView rows, creating a new row or reusing the
 * recycled one and filling it through configureCell.
 */
package net.calrovex.android.views.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.notification.model.NotificationModel;

public class NotificationListAdapter extends ArrayAdapter<NotificationModel> {

	public NotificationListAdapter(Context context, int resource, List<NotificationModel> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationModel notification = getItem(position);

		NotificationListView cell;
		if(convertView == null) {
			cell = new NotificationListView(getContext(), null);
		} else {
			// The cast assumes the list only hands back views this adapter made. configureCell
			// rewrites every field, so nothing from the previous item remains.
			cell = (NotificationListView)convertView;
		}

		cell.configureCell(notification);

		return cell;
	}

}
