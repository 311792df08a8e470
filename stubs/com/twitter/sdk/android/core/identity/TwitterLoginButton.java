/*
 * Stand-in for Twitter Kit's TwitterLoginButton: not the real library; there is no Twitter
 * sign-in here, so a click completes the login with a stand-in account (an id, a name and a
 * token), delivered on the main thread as the real result would be.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    static final long STAND_IN_USER_ID = 1000001L;
    static final String STAND_IN_USER_NAME = "standin_twitter";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void logIn() {
        final Callback<TwitterSession> target = callback;
        if (target == null) {
            return;
        }
        final TwitterSession session = new TwitterSession(
                new TwitterAuthToken("standin-twitter-token-" + STAND_IN_USER_ID, "standin-twitter-secret"),
                STAND_IN_USER_ID, STAND_IN_USER_NAME);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.success(new Result<TwitterSession>(session));
            }
        });
    }
}
