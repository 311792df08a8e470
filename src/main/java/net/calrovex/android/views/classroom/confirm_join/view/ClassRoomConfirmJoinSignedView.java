/*
 * Shows a class room's icon, title and description to a signed-in user and exposes the join and
 * decline click targets. The constructor inflates the sign-in layout into this LinearLayout.
 * configureCell and both listener setters then look up child views by id on every call. Official
 * class rooms get a square icon and all others a circle, with the default class room icon as the
 * image fallback.
 */
package net.calrovex.android.views.classroom.confirm_join.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ClassRoomConfirmJoinSignedView extends LinearLayout {

	public ClassRoomConfirmJoinSignedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.classroom_confirm_join_sign_in_view, this);
	}

	/**
	 * The views are looked up again on each call rather than cached, so calling this again with
	 * another model simply overwrites what is shown.
	 */
	public void configureCell(ClassRoomModel classRoom) {
		GZSmartImageView iconView = (GZSmartImageView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_ICON_IMAGE);
		TextView titleView = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_TITLE_TEXT);
		TextView countView = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_COUNT_TEXT);
		TextView descriptionView = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_DESCRIPTION_TEXT);

		if (classRoom.isOfficial()) {
			iconView.setDrawCircle(false);
		} else {
			iconView.setDrawCircle(true);
		}

		iconView.setImageUrl(GZUrlUtil.convertImageUrl(classRoom.classIconImageUrl,
				iconView.getLayoutParams()), R.drawable.ic_default_classroom_icon);

		titleView.setText(classRoom.classTitle);

		descriptionView.setText(classRoom.classDescription);
	}

	public void setOnJoinButtonClickListener(OnClickListener onClickListener) {
		Button button = (Button) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_JOIN_BUTTON);
		button.setOnClickListener(onClickListener);
	}
	
		/**
		 * The decline target is a TextView rather than a Button, so tapping the decline text runs
		 * the given listener.
		 */
		public void setOnDeclineButtonClickListener(OnClickListener onClickListener) {
		TextView button = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_SIGN_IN_DECLINE_TEXT);
		button.setOnClickListener(onClickListener);
	}

}
