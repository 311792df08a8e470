package net.calrovex.android.views.classroom.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 * One class row: icon, title, card set and member counts, and the official mark. Subclasses can
 * swap the layout through getLayoutResId; it must hold the same views.
 */
public class ClassRoomListView extends LinearLayout {

    public ClassRoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResId is called from the constructor, so an override must not depend on the
        // subclass's own fields.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.class_room_list_view;
    }

    public void configureContentCell(ClassRoomModel model) {
        GZSmartImageView classIconImageView = (GZSmartImageView) findViewById(R.id.class_room_class_icon_image_view);
        ImageView officialImageView = (ImageView) findViewById(R.id.class_room_class_badge_image_view);
        TextView titleTextView = (TextView) findViewById(R.id.class_room_class_title_label);
        TextView countTextView = (TextView) findViewById(R.id.class_room_class_count_label);

        classIconImageView.setImageUrl(GZUrlUtil.convertImageUrl(model.classIconImageUrl, classIconImageView.getLayoutParams()),
                R.drawable.default_class_logo);
        titleTextView.setText(model.classTitle);

        int contentsNum = model.classRoomContentsNum != null ? model.classRoomContentsNum : 0;
        int memberNum = model.classRoomMemberNum != null ? model.classRoomMemberNum : 0;
        Resources res = getResources();
        countTextView.setText(res.getString(R.string.my_class_room_info,
                res.getQuantityString(R.plurals.my_class_room_content, contentsNum, contentsNum),
                res.getQuantityString(R.plurals.my_class_room_member, memberNum, memberNum)));

        // A recycled row may carry another class's mark, so it is set on every bind.
        if (model.officialFlg != null && model.officialFlg) {
            officialImageView.setImageResource(R.drawable.officialpartner_icon);
            officialImageView.setVisibility(View.VISIBLE);
        } else {
            officialImageView.setVisibility(View.GONE);
        }
    }
}
