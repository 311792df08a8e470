/*
 * Row view for one notification. It inflates its layout into itself, and configureCell fills in
 * the message and date, picks a fallback image from notificationType, loads the thumbnail from its
 * URL or shows the fallback, and highlights unconfirmed rows.
 */
package net.calrovex.android.views.notification;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.notification.model.NotificationModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class NotificationListView extends LinearLayout {

	public NotificationListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.application_notification_list_view, this);
	}

	public void configureCell(NotificationModel notification) {
		GZSmartImageView thumbnailImageView = (GZSmartImageView) this.findViewById(R.id.application_notification_list_view_thumbnail);
		TextView notificationTextView = (TextView) this.findViewById(R.id.application_notification_list_view_notification_text);
		TextView datetimeTextView = (TextView) this.findViewById(R.id.application_notification_list_view_datetime_text);

		notificationTextView.setText(notification.notificationMessage);
		datetimeTextView.setText(notification.showInsDatetime);

		String thumbnailUrl = null;
		// The thumbnail URL is converted using the image view's layout params, and only when
		// non-empty. Otherwise thumbnailUrl stays null and the fallback image is shown.
		if(!TextUtils.isEmpty(notification.thumbnailImageUrl)) {
			thumbnailUrl = GZUrlUtil.convertImageUrl(notification.thumbnailImageUrl, thumbnailImageView.getLayoutParams());
		}

		// GOTBD and any unlisted type keep default_image. The listed sign-related codes use
		// default_sign_image, and PQUIZ uses default_quiz_image.
		int defaultImageResId = R.drawable.default_image;
		String notificationType = notification.notificationType;
		if(notificationType.equals("GOTBD")) {
			defaultImageResId = R.drawable.default_image;
		} else if(notificationType.equals("PWIPT") || notificationType.equals("MPIPT") || notificationType.equals("SLKMS") || notificationType.equals("SATMS") || notificationType.equals("SMRMS") || notificationType.equals("GRPNC") || notificationType.equals("GRPNM") || notificationType.equals("GRPNO") || notificationType.equals("WEBRG") || notificationType.equals("WEBCR") || notificationType.equals("SFCTF")) {
			defaultImageResId = R.drawable.default_sign_image;
		} else if(notificationType.equals("PQUIZ")) {
			defaultImageResId = R.drawable.default_quiz_image;
		}

		if(thumbnailUrl != null) {
			// The fallback resource is passed along, so the chosen type image is also used by the
			// URL load.
			thumbnailImageView.setImageUrl(thumbnailUrl, defaultImageResId);
		} else {
			thumbnailImageView.setImageResource(defaultImageResId);
		}

		// Both branches set the background because rows are recycled. A reused cell from an unread
		// row would otherwise keep its highlight.
		if(notification.confirmedFlg) {
			this.setBackgroundResource(android.R.color.transparent);
		} else {
			this.setBackgroundResource(R.color.application_notification_list_view_new_notification_background_color);
		}
	}

}
