/*
 * Opens one card set's detail screen with a NoLoginCardSetDetailFragment, and reports the view to
 * Google App Indexing when started by a deep link. onCreate takes the id and deep-link flag from
 * the intent extras and creates a GoogleApiClient only when the flag is set. onStart connects that
 * client and registers a view whose app and web URIs are the id appended to two prefixes. onStop
 * ends the view with the same app URI and disconnects. deepLinkFlg guards every use of mClient,
 * because the client exists only on the deep-link path.
 */
package net.calrovex.android.views.cardset.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.views.base.GZBaseActivity;

public class NoLoginCardSetDetailActivity extends GZBaseActivity {

    private Long cardSetId;
    private boolean deepLinkFlg;

    /**
     * This form sets no deep-link extra, which onCreate reads as false, so no indexing client is
     * ever created.
     */
    public static Intent newIntent(Context packageContext, Long cardSetId) {
        Intent intent = new Intent(packageContext, NoLoginCardSetDetailActivity.class);
        intent.putExtra("cardSetId", cardSetId);
        return intent;
    }

    public static Intent newIntent(Context packageContext, Long cardSetId, boolean isDeepLink) {
        Intent intent = new Intent(packageContext, NoLoginCardSetDetailActivity.class);
        intent.putExtra("cardSetId", cardSetId);
        intent.putExtra("deepLinkFlg", isDeepLink);
        return intent;
    }

    /**
     * Client used to interact with Google APIs.
     */
    private GoogleApiClient mClient;

    /**
     * Constants related to App Indexing.
     */
    static final String APP_URI_STRING =
            "android-app://net.calrovex.android/https/www.flashcards.example/cardset/";
    static final String WEB_URI_STRING =
            "https://www.flashcards.example/cardset/";
    static final Uri APP_URI = Uri.parse(APP_URI_STRING);
    static final Uri WEB_URL = Uri.parse(WEB_URI_STRING);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset before reading, and getBoolean also yields false when the extra is absent.
        deepLinkFlg = false;
        //Intentから受け取る
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 when the id extra is missing or was stored as null.
        cardSetId = extras.getLong("cardSetId");
        deepLinkFlg = extras.getBoolean("deepLinkFlg");

        setContentView(R.layout.activity_music_choice);

        // If app is opened by deep link, set up App Indexing.
        if (deepLinkFlg) {
            // Building the client does not connect it; the connection is opened in onStart and
            // closed in onStop.
            mClient = new GoogleApiClient.Builder(this)
                    .addApi(AppIndex.APP_INDEX_API)
                    .build();
            GZLog.d("NoLoginCardSetDetailActivity.onCreate : App Indexing start from Deep Link.");

        } else {
            GZLog.d("NoLoginCardSetDetailActivity.onCreate : Normal App start.");
        }
        // The detail fragment always receives the id, whether or not the activity came from a deep
        // link.
        NoLoginCardSetDetailFragment fragment = NoLoginCardSetDetailFragment.newInstance(cardSetId);
        openContent(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If app is opened by deep link,
        if (deepLinkFlg) {
            // Called on every start while the flag is set, matching the disconnect in each onStop.
            mClient.connect();
            // Example for id 42: appUri is APP_URI_STRING + "42", and the web URL is
            // WEB_URI_STRING + "42".
            String webUrl = cardSetId.toString();

            StringBuilder newUrlBuilder = new StringBuilder();
            newUrlBuilder.append(WEB_URI_STRING);
            newUrlBuilder.append(cardSetId.toString());

            Uri appUri = Uri.parse(APP_URI_STRING + webUrl);
            Uri webViewUrl = Uri.parse(newUrlBuilder.toString());

            // Attaches the app and web URIs to the view with id frame as the one entry in the
            // outgoing-link list.
            AppIndexApi.AppIndexingLink viewAction = new AppIndexApi.AppIndexingLink(appUri, webViewUrl, findViewById(R.id.frame));

            List<AppIndexApi.AppIndexingLink> appIndexApiActions = new ArrayList<>();
            appIndexApiActions.add(viewAction);

            String newUrl = newUrlBuilder.toString();

            // The web URL doubles as the title argument of the view call.
            AppIndex.AppIndexApi.view(mClient, this, appUri, newUrl, webViewUrl,
                    appIndexApiActions);
            GZLog.d("NoLoginCardSetDetailActivity.onStart : App Indexing start from Deep Link.");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // If app is opened by deep link,
        if (deepLinkFlg) {
            // Mirrors the onStart call with the same app URI, placed before mClient.disconnect(). Keep this
            // pairing with mClient.connect().
            AppIndex.AppIndexApi.viewEnd(mClient, this, Uri.parse(APP_URI_STRING + cardSetId.toString()));
            // The client object is kept, so a later onStart can reconnect it without rebuilding
            // it.
            mClient.disconnect();
            GZLog.d("NoLoginCardSetDetailActivity.onStop : App Indexing start from Deep Link.");
        }
    }
}
