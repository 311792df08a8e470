/*
 * Shows a class room to a user who is not signed in: icon, title, a count line and description,
 * plus hooks for the start and sign-in buttons. The constructor inflates the un-signed layout into
 * this LinearLayout, and every other method finds its child views by id on each call. Official
 * class rooms get a square icon and others a circle, with the default class room icon as the image
 * fallback.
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

public class ClassRoomConfirmJoinUnSignedView extends LinearLayout{

	public ClassRoomConfirmJoinUnSignedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.classroom_confirm_join_un_sign_in_view, this);
	}

	public void configureCell(ClassRoomModel classRoom) {
		GZSmartImageView iconView = (GZSmartImageView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_UN_SIGN_IN_ICON_IMAGE);
		TextView titleView = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_UN_SIGN_IN_TITLE_TEXT);
		TextView countView = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_UN_SIGN_IN_COUNT_TEXT);
		TextView descriptionView = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_UN_SIGN_IN_DESCRIPTION_TEXT);

		if (classRoom.isOfficial()) {
			iconView.setDrawCircle(false);
		} else {
			iconView.setDrawCircle(true);
		}

		iconView.setImageUrl(GZUrlUtil.convertImageUrl(classRoom.classIconImageUrl,
				iconView.getLayoutParams()), R.drawable.ic_default_classroom_icon);

		titleView.setText(classRoom.classTitle);

		// The contents number is passed first and the member number second as format arguments, so
		// the resource's placeholders decide where each count appears in the single line.
		countView.setText(getContext().getString(R.string.CLASSROOM_PROFILE_COUNT_MESSAGE, classRoom.classRoomContentsNum, classRoom.classRoomMemberNum));

		descriptionView.setText(classRoom.classDescription);
	}

	/**
	 * Only attaches the listener to the button that the inflated layout already contains; the
	 * button's ids are spelled as the layout defines them.
	 */
	public void setOnStartCalrovexButtonClickListener(OnClickListener onClickListener) {
		Button button = (Button) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_UN_SING_IN_START_CALROVEX_BUTTON);
		button.setOnClickListener(onClickListener);
	}

	/**
	 * Any earlier listener on the sign-in button is replaced, because a view holds only one click
	 * listener.
	 */
	public void setOnSignInButtonnClickListener(OnClickListener onClickListener) {
		Button button = (Button) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_UN_SING_IN_SIGN_IN_BUTTON);
		button.setOnClickListener(onClickListener);
	}
	
}
