/*
 * Stand-in for the Studyplus SDK's AuthTransit: not the real library; there is no Studyplus app
 * to authorise in, so the authorisation completes with a stand-in account (a user name and a
 * token), handed to the activity's onActivityResult on the main thread, as the Studyplus app's
 * answer would be.
 */
package jp.studyplus.android.sdk.service.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class AuthTransit {
    static final int REQUEST_CODE = 0x5ca1;
    static final String STAND_IN_USER_NAME = "standin_studyplus";

    private final Activity activity;

    private AuthTransit(Activity activity) {
        this.activity = activity;
    }

    public static AuthTransit from(Activity activity) {
        return new AuthTransit(activity);
    }

    public void startActivity(String consumerKey, String consumerSecret) {
        final Intent result = new Intent()
                .putExtra("sp_auth_user_name", STAND_IN_USER_NAME)
                .putExtra(CertificationStore.KEY_ACCESS_TOKEN, "standin-studyplus-token-" + consumerKey.hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, result);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
