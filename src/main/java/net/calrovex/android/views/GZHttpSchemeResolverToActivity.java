/*
 * Turns an http or https link into an Intent that starts the card-set detail Activity for a
 * logged-out user. It returns null when the link is not handled.
 */
package net.calrovex.android.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import net.calrovex.android.views.cardset.detail.NoLoginCardSetDetailActivity;

/**
 * 外部ブラウザで開かれたアプリ内Activityを解決する。
 */
class GZHttpSchemeResolverToActivity {

    private GZHttpSchemeResolverToActivity() { }

    public static Intent resolveHttpScheme(Context context, Uri url, boolean isLoggedIn) {

        if (TextUtils.isEmpty(url.getHost())) return null;

        Intent intent = null;
        String scheme = url.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            intent = resolveCustomBasicUrl(context, url, isLoggedIn);
        }
        return intent;
    }

    @Nullable
    private static Intent resolveCustomBasicUrl(Context context, Uri url, boolean isLoggedIn) {

        String host = url.getHost();
        if (TextUtils.isEmpty(host)) return null;

        Intent intent = null;
        List<String> segments = url.getPathSegments();
        // Exactly two segments are required, as in "/cardset/15", so "/cardset" or "/cardset/15/x"
        // returns null.
        if (segments.size() != 2) return null;

        try {
            String action = segments.get(0);
            // A non-numeric id, such as "/cardset/abc", is caught below and leaves null. The host
            // and action are compared only after the id parses.
            long id = Long.parseLong(segments.get(1));
            if (host.equals("www.cardapp.example") && action.equals("cardset")) {
                // A logged-in user always gets null here, so only logged-out users receive this
                // Intent.
                intent = isLoggedIn ? null : NoLoginCardSetDetailActivity.newIntent(context, id, true);
            }
        } catch (NumberFormatException ignore) {
        }
        return intent;
    }
}
