/*
 * Stand-in for App Indexing's AppIndexApi: not the real library (App Indexing goes through the
 * Google Play services app, a device service no host here has); views are accepted and
 * indexed nowhere.
 */
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class AppIndexApi {

    public static final class AppIndexingLink {
        public final Uri appIndexingUrl;
        public final Uri webUrl;
        public final int viewId;

        public AppIndexingLink(Uri appUri, Uri webUrl, View view) {
            this.appIndexingUrl = appUri;
            this.webUrl = webUrl;
            this.viewId = view != null ? view.getId() : View.NO_ID;
        }
    }

    public PendingResult<Status> view(GoogleApiClient client, Activity activity, Uri appIndexingUrl, String title,
            Uri webUrl, List<AppIndexingLink> outLinks) {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> viewEnd(GoogleApiClient client, Activity activity, Uri appIndexingUrl) {
        return new PendingResult<Status>(new Status(0));
    }
}
