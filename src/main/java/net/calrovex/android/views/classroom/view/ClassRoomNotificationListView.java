package net.calrovex.android.views.classroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassNotificationModel;

/**
 * One row of an official class's notification list: title, date and the start of the body.
 */
public class ClassRoomNotificationListView extends LinearLayout {

    public ClassRoomNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.class_room_notification_list_cell, this);
    }

    public void configureCell(ClassNotificationModel model) {
        TextView titleTextView = (TextView) findViewById(R.id.class_notification_title);
        TextView dateTextView = (TextView) findViewById(R.id.class_notification_date);
        TextView bodyTextView = (TextView) findViewById(R.id.class_notification_body);

        titleTextView.setText(model.notificationTitle);
        dateTextView.setText(model.showInsDatetime);
        // The list form of the body is preferred; the full body stands in when it is missing.
        if (!TextUtils.isEmpty(model.classNotificationBody)) {
            bodyTextView.setText(model.classNotificationBody);
        } else {
            bodyTextView.setText(model.notificationBody);
        }
    }
}
