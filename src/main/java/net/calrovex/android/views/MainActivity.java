/*
 * Hosts the signed-in app's main screen: a navigation drawer beside a content frame whose fragment
 * back stack always has the home card-set list at its base. Entry points build intents carrying a
 * move type, invitation token, request URL or custom URL, and openContent(Intent) routes each one,
 * on first creation and on every new intent, to fragments, other activities or an external
 * browser. Custom and QR URLs pass through handleCustomUrl, which chooses fragments by scheme and
 * host and redirects to BootstrapActivity when the user is not signed in locally. The overridden
 * openContent resets the stack to home before pushing, so Back always leads to home. Once signed
 * in, the screen also registers for GCM push in the background.
 */
package net.calrovex.android.views;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZPropertyListManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZSystemServiceUtil;
import net.calrovex.android.logic.device_token.DeviceTokenLogic;
import net.calrovex.android.logic.friend.FriendAddLogic;
import net.calrovex.android.logic.friend.GZFriendFlagManager;
import net.calrovex.android.logic.sign_in.SignInLogic;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.LibraryTopFragment;
import net.calrovex.android.views.cardset.CardSetListTabsFragment;
import net.calrovex.android.views.cardset.CardSetListTabsFragment.CardSetListTabType;
import net.calrovex.android.views.classroom.ClassRoomListFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialListTabsFragment;
import net.calrovex.android.views.classroom.confirm_join.ClassRoomConfirmJoinFragment;
import net.calrovex.android.views.drawer.DrawerAdapter;
import net.calrovex.android.views.drawer.DrawerAdapter.DrawerRow;
import net.calrovex.android.views.friend.FriendRecommendedListFragment;
import net.calrovex.android.views.friend.FriendTabsFragment;
import net.calrovex.android.views.friend.FriendTabsFragment.FriendTabType;
import net.calrovex.android.views.learning_record.LearningRecordFragment;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.android.views.enterPromotionalCode.view.EnterPromotionalCodeFragment;
import net.calrovex.android.views.more.MoreFragment;
import net.calrovex.android.views.notification.NotificationListFragment;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.sign_in.BootstrapActivity;
import net.calrovex.android.views.sns_settings.SnsSettingsListFragment;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

public class MainActivity extends GZBaseActivity {

    /**
     * Screens that an intent can ask this activity to open; CONFIRM_JOIN also reads the invitation
     * token extra, and every other value opens home first and then pushes its screens.
     */
    public static enum MoveFragmentType {
        CLASSROOM,
        CREATED_SET,
        CONFIRM_JOIN,
        SNS_SETTINGS,
        FRIEND_LIST,
        FRIEND_RECOMMENDED,
        FRIEND_CLASSROOM
    }

    private static final String EXTRA_MOVE_FRAGMENT_TYPE = "moveFragmentType";
    /**
     * Read by openContent for CONFIRM_JOIN, and also written onto the BootstrapActivity intent
     * when an invitation link arrives before sign-in.
     */
    private static final String EXTRA_INVITATION_TOKEN = "invitationToken";
    private static final String EXTRA_REQUEST_URL = "requestUrl";
    /**
     * Only put into an intent when true; its absence reads as false in openContent.
     */
    private static final String EXTRA_CANCEL_NOTIFICATION = "cancelNotification";
    private static final String EXTRA_CUSTOM_URL = "customUrl";

    /**
     * Root layout that holds the drawer; its lock mode is changed by disableDrawer and
     * enableDrawer.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer panel itself, passed to every open, close and isOpen check.
     */
    private FrameLayout mDrawerView;
    /**
     * Package-private, with its adapter set once in setupDrawer; notifyDataChangeDrawer and
     * getDrawerListChildView cast that adapter and its row tags.
     */
    ListView mDrawerListView;
    private ActionBarDrawerToggle mDrawerToggle;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    /**
     * A null move type is stored as given and then reads back as null, so the intent is routed as
     * if the extra were absent.
     */
    public static Intent newIntent(Context context, MoveFragmentType moveFragmentType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_MOVE_FRAGMENT_TYPE, moveFragmentType);
        return intent;
    }

    public static Intent newIntentForConfirmJoin(Context context, String invitationToken) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_MOVE_FRAGMENT_TYPE, MoveFragmentType.CONFIRM_JOIN);
        intent.putExtra(EXTRA_INVITATION_TOKEN, invitationToken);
        return intent;
    }

    public static Intent newIntentByRequestUrl(Context context, String requestUrl) {
        return newIntentByRequestUrl(context, requestUrl, false);
    }

    /**
     * When cancelNotification is true, openContent clears every notification of this app before
     * following the URL.
     */
    public static Intent newIntentByRequestUrl(
            Context context, String requestUrl, boolean cancelNotification) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_REQUEST_URL, requestUrl);
        if (cancelNotification) {
            intent.putExtra(EXTRA_CANCEL_NOTIFICATION, true);
        }

        return intent;
    }

    public static Intent newIntentByCustomUrl(Context context, String customUrl) {
        return newIntentByCustomUrl(context, customUrl, false);
    }

    public static Intent newIntentByCustomUrl(
            Context context, String customUrl, boolean cancelNotification) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_CUSTOM_URL, customUrl);
        if (cancelNotification) {
            intent.putExtra(EXTRA_CANCEL_NOTIFICATION, true);
        }

        return intent;
    }

    /**
     * The profile refresh only runs for a locally signed-in user, and gcmRegisterIfNeeded checks
     * the same flag itself. Routing the launch intent comes last, after the drawer is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupDrawer();

        gcmRegisterIfNeeded();
        if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
            new SignInLogic().updateProfileInfo(this);
        }

        openContent(getIntent());
    }

    /**
     * A new intent delivered to this running instance is routed the same way as the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        openContent(intent);

    }

    /**
     * Checks run in a fixed order: notifications are cancelled first, then an explicit move type
     * wins, then a view or custom URL, then a request URL, and only when none of these applies
     * does the home fragment open. Each branch returns early, so only one of them takes effect.
     */
    private void openContent(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_CANCEL_NOTIFICATION, false)) {
            NotificationManager notificationManager = GZSystemServiceUtil
                    .getNotificationManager(this);
            notificationManager.cancelAll();
        }

        MoveFragmentType moveFragmentType =
                (MoveFragmentType) intent.getSerializableExtra(EXTRA_MOVE_FRAGMENT_TYPE);
        if (moveFragmentType == null) {
            if (handleUrlScheme(intent)) {
                return;
            }

            String requestUrl = intent.getStringExtra(EXTRA_REQUEST_URL);
            if (!TextUtils.isEmpty(requestUrl)) {
                handleRequestUrl(requestUrl);
                return;
            }

            openContent(createHomeFragment());

        } else if (moveFragmentType == MoveFragmentType.CONFIRM_JOIN) {
            openContent(ClassRoomConfirmJoinFragment.newInstance(intent.getStringExtra(
                    EXTRA_INVITATION_TOKEN)));

        } else {
            // Opening home first gives each pushed screen below a back stack that leads to it.
            openContent(createHomeFragment());

            switch (moveFragmentType) {
                case CLASSROOM:
                    pushContent(new ClassRoomListFragment());
                    break;

                case CREATED_SET:
                    pushContent(CardSetListTabsFragment.newInstance(CardSetListTabType.CREATED_TAB));
                    break;

                // Both screens are pushed, so Back from the settings list goes to the More screen
                // and then to home.
                case SNS_SETTINGS:
                    pushContent(new MoreFragment());
                    pushContent(new SnsSettingsListFragment());
                    break;

                case FRIEND_LIST:
                    pushContent(FriendTabsFragment.newInstance(FriendTabType.LIST));
                    break;

                case FRIEND_RECOMMENDED:
                    pushContent(FriendTabsFragment.newInstance(FriendTabType.LIST));
                    pushContent(new FriendRecommendedListFragment());
                    break;

                case FRIEND_CLASSROOM:
                    pushContent(FriendTabsFragment.newInstance(FriendTabType.CLASSROOM));
                    break;
            }
        }
    }

    /**
     * An ACTION_VIEW intent supplies its data URI directly; otherwise the custom URL extra is
     * parsed, and an empty or missing one returns false so the caller keeps looking.
     */
    private boolean handleUrlScheme(Intent intent) {
        Uri data = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            data = intent.getData();
        } else {
            String customUrl = intent.getStringExtra(EXTRA_CUSTOM_URL);
            if (TextUtils.isEmpty(customUrl)) {
                return false;
            }

            data = Uri.parse(customUrl);
        }

        return handleCustomUrl(data);
    }

    /**
     * Any invitation token and class-room id saved earlier are reset before this URL is handled,
     * so one from an earlier link does not remain; a later invitation link stores its own token
     * again.
     */
    private boolean handleCustomUrl(Uri data) {
        // 招待情報を一旦削除しておく
        GZPreferenceManager preferenceManager = GZPreferenceManager.sharedManager();
        preferenceManager.setInvitationToken(null);
        preferenceManager.setInvitationClassRoomId(-1L);

        // Launch and new-intent URLs always replace the content instead of stacking it, and never
        // force the friend button.
        return handleCustomUrl(data, false, false);
    }

    public boolean handleCustomUrl(String customUrl, boolean push) {
        if (!TextUtils.isEmpty(customUrl)) {
            if (!customUrl.contains("://")) {
                customUrl = "calrovex://" + customUrl;
            }

            return handleCustomUrl(Uri.parse(customUrl), push, false);
        }

        return false;
    }

    /**
     * QRコードから取得したカスタムURLを処理する. プロフィールの場合はフレンドボタンを強制的に表示する.
     * 
     * @param customUrl カスタムURL
     * @param push Fragmentを積み重ねるかどうか
     * @return 処理を行った場合はtrue,行っていない場合はfalse
     */
    public boolean handleCustomUrlFromQRCode(String customUrl, boolean push) {
        if (TextUtils.isEmpty(customUrl)) {
            return false;
        }

        if (!customUrl.contains("://")) {
            customUrl = "calrovex://" + customUrl;
        }
        return handleCustomUrl(Uri.parse(customUrl), push, true);
    }

    /**
     * Returns true when the URL led somewhere: a resolved fragment, another activity or a
     * sign-out. Http and https links go to GZHttpSchemeResolverToActivity when signed out and to a
     * fragment when signed in. Any other scheme needs a fragment from GZCustomUrlResolver first,
     * or the method returns false. A URL with no scheme also returns false.
     */
    private boolean handleCustomUrl(Uri url, boolean push, boolean forceShowFriendButton) {
        boolean result = false;
        String scheme = url.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            if (scheme.equals("http") || scheme.equals("https")) {
                if (!GZPreferenceManager.sharedManager().isLocallySignIn()) {
                    // Signed out, the link opens in the activity chosen for it, and this screen
                    // finishes.
                    Intent intent = GZHttpSchemeResolverToActivity.resolveHttpScheme(this, url,
                            false);
                    startActivity(intent);
                    finish();

                } else {
                    Fragment nextFragment =
                            GZHttpSchemeResolverToFragment
                                    .resolveHttpScheme(url);
                    // An http link with no matching fragment returns false, even though the user
                    // is signed in.
                    if (nextFragment == null) {
                        return result;

                    } else if (push) {
                        pushContent(nextFragment);

                    } else {
                        openContent(nextFragment);
                    }
                }

                result = true;

            } else {
                Fragment nextFragment = GZCustomUrlResolver.resolveCustomUrl(url);
                if (nextFragment != null) {
                    // Invitation links under this scheme do not need a signed-in user: for host
                    // "gp" and for host "friend" a signed-out user is sent to BootstrapActivity
                    // instead of a sign-out. Any other host falls through to the usual push or
                    // open.
                    if (scheme.equals("zuknowinvite")) {
                        String host = url.getHost();
                        if ("gp".equals(host)) {
                            List<String> pathSegments = url.getPathSegments();
                            if (pathSegments.size() != 1) {
                                return result;
                            }

                            // 招待URL(zuknowinvite://gp/*)
                            String token = pathSegments.get(0);
                            // The token is saved before the sign-in check; when the user is signed
                            // in, the resolved fragment is then shown below like any other link.
                            GZPreferenceManager.sharedManager().setInvitationToken(token);

                            if (!GZPreferenceManager.sharedManager().isLocallySignIn()) {
                                Intent intent =
                                        BootstrapActivity.newIntent(this,
                                                BootstrapActivity.MoveFragmentType.CONFIRM_JOIN);
                                intent.putExtra(EXTRA_INVITATION_TOKEN, token);
                                // NEW_TASK with CLEAR_TOP starts the bootstrap flow, and the token
                                // extra carries the invitation into it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                return true;
                            }

                        } else if (host.equals("friend")) {
                            List<String> pathSegments = url.getPathSegments();
                            if (pathSegments.size() != 1) {
                                return result;
                            }

                            String token = pathSegments.get(0);
                            if (!GZPreferenceManager.sharedManager().isLocallySignIn()) {
                                // When signed out, the pending friend request is stored through
                                // GZFriendFlagManager so it can be acted on after sign-in; the
                                // bootstrap intent carries no move type.
                                GZFriendFlagManager.sharedInstance().setNeedAddFriend(true);
                                GZFriendFlagManager.sharedInstance().setFriendToken(token);

                                Intent intent = BootstrapActivity.newIntent(this, null);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                return true;
                            }
                            // Signed in, the stack is reset to home and the resolved fragment is
                            // only pushed once the add-friend call succeeds, so this branch
                            // returns true before anything is shown.
                            backToHomeFragment();
                            addFriend(nextFragment, token);
                            return true;
                        }

                    } else if (!GZPreferenceManager.sharedManager().isLocallySignIn()) {
                        GZApplication.getApplication().signOut(this);

                        return true;
                    }

                    // QRコードから呼び出したプロフィールの場合、フレンドボタンを強制的に表示する
                    if (forceShowFriendButton && nextFragment.getClass() == ProfileTopFragment.class) {
                        ProfileTopFragment f = (ProfileTopFragment) nextFragment;
                        f.setForceShownFriendButton(true);
                    }

                    if (push) {
                        pushContent(nextFragment);

                    } else {
                        openContent(nextFragment);
                    }
                    result = true;
                }

            }
        }

        return result;
    }

    /**
     * The home screen is a default CardSetListTabsFragment, the same class that
     * isEqualInstanceOfHomeFragment tests for.
     */
    private Fragment createHomeFragment() {
        return new CardSetListTabsFragment();
    }

    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        mDrawerView = (FrameLayout) findViewById(R.id.main_drawer);

        mDrawerListView = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is a DrawerRow; every row handled here goes through
                // openContent, which resets the stack to home before showing the chosen screen. A
                // row not listed does nothing.
                DrawerRow row = (DrawerRow) mDrawerListView.getItemAtPosition(position);
                switch (row) {
                    case MY_SETS:
                        openContent(new CardSetListTabsFragment());
                        break;
                    case NOTIFICATIONS:
                        openContent(new NotificationListFragment());
                        break;

                    case LIBRARY:
                        openContent(new LibraryTopFragment());
                        break;

                    case DASHBOARD:
                        openContent(new LearningRecordFragment());
                        break;

                    case FRIENDS:
                        openContent(FriendTabsFragment.newInstance(FriendTabType.TIMELINE));
                        break;

                    case OFFICIALCLASS:
                        openContent(new ClassRoomOfficialListTabsFragment());
                        break;

                    case PROMOTIONAL_CODE:
                        openContent(new EnterPromotionalCodeFragment());
                        break;

                    case MORE:
                        openContent(new MoreFragment());
                        break;

                    default:
                        break;
                }
            }
        });

        mDrawerListView.setAdapter(new DrawerAdapter(this));
        // Marks the first drawer row as checked when the screen is built.
        mDrawerListView.setItemChecked(0, true);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close) {

            // Opening the drawer hides the keyboard and, the first time only, shows the drawer
            // tutorial overlay.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                hideSoftInput();

                showMachoMark();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        // The toggle is the drawer's listener, so its open and close callbacks above run and the
        // action bar icon follows the drawer state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Uses instanceof, so any CardSetListTabsFragment, whatever its tab, counts as home.
     */
    private boolean isEqualInstanceOfHomeFragment(Fragment fragment) {
        return fragment instanceof CardSetListTabsFragment;
    }

    /**
     * Only home uses the base class's openContent and its transition animation; any other fragment
     * is pushed without animation over a stack first reset to home, so Back from it returns to
     * home.
     */
    @Override
    public void openContent(Fragment fragment) {
        if (isEqualInstanceOfHomeFragment(fragment)) {
            // HOME画面の場合だけ遷移アニメーションを考慮する
            super.openContent(fragment);

        } else {
            backToHomeFragment();

            pushContentWithoutAnimation(fragment);
        }
    }

    @Override
    public void openContentWithFadeAnimation(Fragment fragment) {
        if (isEqualInstanceOfHomeFragment(fragment)) {
            // HOME画面の場合だけ遷移アニメーションを考慮する
            super.openContentWithFadeAnimation(fragment);

        } else {
            backToHomeFragment();

            pushContentWithoutAnimation(fragment);
        }
    }

    /**
     * With an empty content frame, home is pushed straight in. Otherwise the stack is popped down
     * to and including its first entry, leaving only the content that sits below it.
     */
    private void backToHomeFragment() {
        ViewGroup frameLayout = (ViewGroup) findViewById(R.id.content_frame);
        if (frameLayout.getChildCount() == 0) {
            pushContentWithoutAnimation(createHomeFragment(), false);

        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0)
                        .getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Every base-class reset of the action bar also closes the drawer.
     */
    @Override
    protected void resetActionBar() {
        super.resetActionBar();

        closeDrawer();
    }

    @Override
    protected boolean isUseIab() {
        return true;
    }

    public void notifyDataChangeDrawer() {
        DrawerAdapter adapter = (DrawerAdapter) mDrawerListView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    public boolean handleRequestUrl(String requestUrl) {
        boolean result = false;
        if (!TextUtils.isEmpty(requestUrl)) {
            if (requestUrl.startsWith("http://") || requestUrl.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                startActivity(intent);
                result = true;
            }
        }

        return result;
    }

    /**
     * An open drawer takes Back first. With an empty stack, a signed-in user sends the task to the
     * background instead of leaving the screen; a signed-out user gets the default behaviour. With
     * one entry whose first fragment is not home, that entry is popped and home is opened again,
     * so Back never leaves the user on a screen with no home below it.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        if (backStackEntryCount == 0) {
            // ログイン時の場合、本画面からは戻らずアプリをバックグラウンドに移す
            if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
                moveTaskToBack(true);

            } else {
                super.onBackPressed();
            }

        } else if (backStackEntryCount == 1) {
            // The fragment at index 0 of getFragments() stands for the root here, not the
            // back-stack entry itself.
            Fragment rootFragment = fragmentManager.getFragments().get(0);
            if (!isEqualInstanceOfHomeFragment(rootFragment)) {
                super.onBackPressed();
                openContent(createHomeFragment());

            } else {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }
    }

    public void refreshProfileInMenu() {
        ((DrawerAdapter) mDrawerListView.getAdapter()).notifyDataSetChanged();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mDrawerView);
    }

    /**
     * Both drawer methods check the drawer's state first, so calling either one twice does nothing
     * the second time.
     */
    public void openDrawer() {
        if (!mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.openDrawer(mDrawerView);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.closeDrawer(mDrawerView);
        }
    }

    /**
     * Locks the drawer closed and hides the up and home button; enableDrawer undoes exactly these
     * three settings.
     */
    public void disableDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    public void enableDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Only the list's attached child views are searched, so a row scrolled out of view is not
     * found. Each child's tag is cast to DrawerRow and matched on its title resource id; if no
     * child matches, null is returned.
     */
    public View getDrawerListChildView(int resource) {
        View child = null;
        for (int position = 0; position < mDrawerListView.getChildCount(); position++) {
            child = mDrawerListView.getChildAt(position); // index番目の子要素を取得
            if (child != null && ((DrawerRow) child.getTag()).titleResourceId == resource) {
                return child;
            }

            child = null;
        }

        return child;
    }

    // -------------------------------------------------------------------------
    // GCM
    // -------------------------------------------------------------------------
    private static final int REQUEST_CODE_PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Registration is only attempted for a signed-in user on a device with Play services and no
     * stored registration id, so once an id is saved it is not requested again.
     */
    private void gcmRegisterIfNeeded() {
        if (GZPreferenceManager.sharedManager().isLocallySignIn() && checkPlayServices()) {
            String registrationId =
                    GZPreferenceManager.sharedManager()
                            .getRegistrationId();
            if (TextUtils.isEmpty(registrationId)) {
                gcmRegisterInBackground();
            }
        }
    }

    /**
     * On failure a user-recoverable error shows Google's fix-it dialog, while an unsupported
     * device finishes this activity; both return false, so registration is skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        REQUEST_CODE_PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                GZLog.i("This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void gcmRegisterInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(MainActivity.this);

                    // gcm.register blocks, which is why this runs inside doInBackground rather
                    // than on the main thread.
                    final String registrationId =
                            gcm.register(GZPropertyListManager.getGcmProjectNumber());
                    GZLog.d("gcm registration success. id=" + registrationId);

                    new DeviceTokenLogic().pushDeviceToken(MainActivity.this, registrationId,
                            new Callback() {
                                @Override
                                public void apiAccessFailedCallback(GZJsonResultModel result) {
                                    GZLog.e("DeviceTokenLogic#pushDeviceToken failed.");
                                }

                                @Override
                                public void apiAccessSuccessCallback(GZJsonResultModel result) {
                                    GZLog.d("DeviceTokenLogic#pushDeviceToken success.");
                                    // The id is stored only after the server accepts it, so a
                                    // failed upload leaves it empty, and the next onCreate tries
                                    // registering again.
                                    GZPreferenceManager.sharedManager()
                                            .setRegistrationId(registrationId);
                                }
                            });

                } catch (IOException e) {
                    GZLog.e("gcm registration failed.", e);
                }

                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * The finished flag is set before the overlay starts, so the tutorial appears on the first
     * drawer opening only. The labelled point uses the coordinates and anchor given here.
     */
    final void showMachoMark() {
        if (!TutorialStatusManager.sharedInstance().finishedDashboardTutorial()) {
            TutorialStatusManager.sharedInstance().setFinishedDashboardTutorial(true);
            ArrayList<MachoMarkLabeledPoint> labeledPointList = new ArrayList<MachoMarkLabeledPoint>();
            labeledPointList.add(new MachoMarkLabeledPoint(this, 0.09f, 0.40f,
                    getString(R.string.tutorial_drawer_label_1),
                    LabelAnchor.LEFT_TOP));

            Intent intent = new Intent(MainActivity.this, MachoMarkTextActivity.class);
            MachoMarkTextIntents.putLabeledPoints(intent, "Drawer-1", labeledPointList);
            startActivity(intent);
        }
    }

    /**
     * The progress dialog is dismissed in both callbacks. A failure shows an error dialog only
     * when the server returned a non-empty message, and only success pushes the resolved fragment
     * over home.
     */
    private void addFriend(final Fragment fragment, final String token) {
        showProgressDialog();

        new FriendAddLogic().addFriend(this, token, new Callback() {

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(result.message)) {
                    GZAlertDialogUtil.createErrorMessage(MainActivity.this, result.message).show();
                }
            }

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                dismissProgressDialog();
                pushContent(fragment);
            }
        });
    }
}
