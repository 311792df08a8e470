package net.calrovex.android.common.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GZGcmBroadcastReceiver extends WakefulBroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that GZGcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GZGcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		// Reports success to the sender. The wake lock taken here is released only by
		// completeWakefulIntent in the service.
		setResultCode(Activity.RESULT_OK);
	}
}
