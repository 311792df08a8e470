/*
 * Builds each notification row as a ClassRoomNotificationListView and fills it through
 * configureCell with that row's model. A recycled view is reused only when its tag equals that
 * class's canonical name; otherwise a new cell is created and tagged.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.classroom.model.ClassNotificationModel;
import net.calrovex.android.views.classroom.view.ClassRoomNotificationListView;

/**
 * クラスのお知らせ一覧を表示するAdapter
 */
public class ClassRoomOfficialNotificationListAdapter extends ArrayAdapter<ClassNotificationModel>{

    
    public ClassRoomOfficialNotificationListAdapter(Context context, List<ClassNotificationModel> values) {
        // Resource id 0 is unused because getView builds every cell itself.
        super(context, 0, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ReuseableViewの取得(誤ったCell... Viewが入っていた場合, Viewは取得しない)
        View cellView = null;
        String className = ClassRoomNotificationListView.class.getCanonicalName();
        
        // A convertView with no tag or a different tag fails the match and is dropped for a fresh
        // cell.
        if(convertView != null && TextUtils.equals((String) convertView.getTag(), className)) {
        	cellView = convertView;
        } else {
            cellView = new ClassRoomNotificationListView(getContext(), null);
        	// The tag lets the check above recognise this cell when it comes back for reuse.
        	cellView.setTag(className);
        }
        
        // Model
        ClassNotificationModel model = getItem(position);
        // Configure
        ((ClassRoomNotificationListView)cellView).configureCell(model);
        
        return cellView;
    }
}
