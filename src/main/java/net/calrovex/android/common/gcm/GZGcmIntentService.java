/*
 * Turns a received cloud-messaging Intent into one system notification. onHandleIntent handles
 * only messages of type "gcm" that carry extras, and it builds the notification from the extras
 * bundle in sendNotification. It then releases the wake lock held by GZGcmBroadcastReceiver, even
 * when building the notification throws an Exception. Each extra key controls one part of the
 * notification: the sound, vibration and lights defaults, the title, the text, the large icon, the
 * summary count and the activity opened on tap.
 */
package net.calrovex.android.common.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.loopj.android.image.WebImage;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZSystemServiceUtil;
import net.calrovex.android.views.MainActivity;

public class GZGcmIntentService extends IntentService
{
	public GZGcmIntentService() {
		// IntentService uses the name passed to super for its worker thread.
		super(GZGcmIntentService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The message type must be read from the intent received in the BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Other message types, and messages without extras, skip straight to the wake-lock release
		// with no notification.
		if (TextUtils.equals(messageType, "gcm")) {
			Bundle data = intent.getExtras();
			if (data != null) {
				try {
					sendNotification(data);
				} catch (Exception ex) {
					// Catching here keeps a malformed payload from skipping completeWakefulIntent
					// below.
					GZLog.e("Invalid notification data.", ex);
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GZGcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(Bundle data)
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_notification);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);

		// Notification defaults
		{
			int defaults = 0;
			// Each default flag is added when parseBooleanStrictly, given true as its second
			// argument, returns true for its key. The flags are OR-ed together, so sound and
			// lights alone give DEFAULT_SOUND | DEFAULT_LIGHTS.
			if (GZBooleanUtil.parseBooleanStrictly(data.getString("defaultSound"), true)) { defaults |= Notification.DEFAULT_SOUND; }
			if (GZBooleanUtil.parseBooleanStrictly(data.getString("defaultVibrate"), true)) { defaults |= Notification.DEFAULT_VIBRATE; }
			if (GZBooleanUtil.parseBooleanStrictly(data.getString("defaultLights"), true)) { defaults |= Notification.DEFAULT_LIGHTS; }
			builder.setDefaults(defaults);
		}

		// Content title.
		{
			String text = data.getString("title");
			// A missing or empty title falls back to the app name, and the same text is used as
			// both the collapsed and the expanded title.
			if (TextUtils.isEmpty(text)) { text = getString(R.string.app_name); }
			builder.setContentTitle(text);
			style.setBigContentTitle(text);
		}
		// Content text.
		{
			String text = data.getString("message");
			builder.setContentText(text);
			style.bigText(text);
		}
		// Large icon.
		{
			String url = data.getString("thumbnailUrl");
			Bitmap image = null;
			if (! TextUtils.isEmpty(url)) {
				// When a thumbnail URL is given, WebImage supplies its bitmap. Without one, the
				// launcher icon is decoded from resources instead.
				image = new WebImage(url).getBitmap(this);
			}
			else {
				image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			}
			builder.setLargeIcon(image);
		}

		// Badge number.
		try {
			// A missing or non-numeric badgeNumber throws NumberFormatException, which is caught
			// below, so the summary is simply left out. For example, "3" sets the summary from
			// other_n with 3, while 1 or less sets none.
			int number = Integer.parseInt(data.getString("badgeNumber"));
			if (number > 1) { style.setSummaryText(getString(R.string.other_n, number)); }
		} catch (NumberFormatException exception) {
		}

		// Notification intentions.
		Intent resultIntent = null;
		{
			// The tap target is chosen in this order: customUrl, then requestUrl, then the fixed
			// notification custom URL.
			String url = data.getString("customUrl");
			if (! TextUtils.isEmpty(url)) {
				resultIntent = MainActivity.newIntentByCustomUrl(GZGcmIntentService.this, url, true);
			}
			else {
				url = data.getString("requestUrl");
				if (! TextUtils.isEmpty(url)) {
					resultIntent = MainActivity.newIntentByRequestUrl(GZGcmIntentService.this, url, true);
				}
				else {
					resultIntent = MainActivity.newIntentByCustomUrl(GZGcmIntentService.this, "calrovex://notification", true);
				}
			}
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, a later notification's PendingIntent
		// matches this one and replaces its extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = GZSystemServiceUtil.getNotificationManager(this);
		// With the fixed id 0, each new notification replaces the one shown before instead of
		// adding another.
		notificationManager.notify(/*id*/0, style.build());
	}
}
