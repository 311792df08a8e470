/*
 * Shows one member's icon and a nickname message inside a layout that the constructor inflates
 * into this LinearLayout. The icon is drawn as a circle unless the member is an official partner,
 * and a null member also gets the square form. The icon URL is converted using the image view's
 * layout params, and the default user icon is the fallback.
 */
package net.calrovex.android.views.classroom.confirm_join.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ClassRoomConfirmJoinProfileView extends LinearLayout {

	/**
	 * Inflating with this as the root attaches the layout's children directly, so the findViewById
	 * lookups in configureCell find them from the first call on.
	 */
	public ClassRoomConfirmJoinProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.classroom_confirm_join_profile_view, this);
	}

	public void configureCell(MemberModel member) {
		GZSmartImageView iconView = (GZSmartImageView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_PROFILE_ICON_IMAGE);
		TextView nicknameView = (TextView) findViewById(R.id.CLASSROOM_CONFIRM_JOIN_PROFILE_NICK_NAME_TEXT);
		
		if (member != null && !member.officialPartnerFlg) {
			iconView.setDrawCircle(true);
		} else {
			iconView.setDrawCircle(false);
		}

		iconView.setImageUrl(GZUrlUtil.convertImageUrl(member.iconUrl,
				iconView.getLayoutParams()), R.drawable.ic_default_user_icon);
		// The nickname is passed as a format argument to a string resource, so the shown text is
		// the resource's message with the nickname inserted, not the bare nickname.
		nicknameView.setText(getContext().getString(R.string.CLASSROOM_CONFIRM_JOIN_NICKNAME_MASSAGE, member.nickName));
	}
}
