/*
 * Turns an http or https link into a card-set detail Fragment, or null when the host, action or id
 * does not match. The rules mirror the Activity resolver but with no login check.
 */
package net.calrovex.android.views;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.List;

import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

/**
 * 外部ブラウザからのスキームを解釈し、アプリ内Fragmentを解決する。
 */
class GZHttpSchemeResolverToFragment {

    private GZHttpSchemeResolverToFragment() {
    }

    @Nullable
    public static Fragment resolveHttpScheme(Uri url) {

        if (TextUtils.isEmpty(url.getHost())) return null;

        Fragment fragment = null;
        String scheme = url.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            fragment = resolveCustomBasicUrl(url);
        }
        return fragment;
    }

    @Nullable
    private static Fragment resolveCustomBasicUrl(Uri url) {

        String host = url.getHost();
        if (TextUtils.isEmpty(host)) return null;

        Fragment fragment = null;
        List<String> segments = url.getPathSegments();
        // Exactly two segments are required, action then id: "/cardset/15" opens card set 15, and
        // any other count returns null.
        if (segments.size() != 2) return null;

        try {
            String action = segments.get(0);
            // Parsing happens before the host and action checks, so a non-numeric id returns null
            // through the empty catch whatever the host.
            long id = Long.parseLong(segments.get(1));
            if (host.equals("www.cardapp.example") && action.equals("cardset")) {
                fragment = RenewalCardSetDetailFragment.newInstance(id);
            }
        } catch (NumberFormatException ignore) {
        }
        return fragment;
    }
}
