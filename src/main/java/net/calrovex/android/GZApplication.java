/*
 * Application subclass that starts crash reporting, the Twitter kit and tracking when the process
 * starts. It detects app updates by comparing the stored version code and name with the installed
 * ones, and resets per-version preferences. It keeps a static reference to itself for global
 * access and clears it on termination. Sign-out cancels pending API work, wipes member data,
 * tutorial flags, cookies and the session, then returns to the bootstrap screen.
 */
package net.calrovex.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.UUID;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZCookieManager;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZCategoryManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.logic.friend.GZFriendFlagManager;
import net.calrovex.android.logic.sign_out.SignOutLogic;
import net.calrovex.android.views.sign_in.BootstrapActivity;
import net.calrovex.android.views.tutorial.coarch_mark.GZFlagManager;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;

public class GZApplication extends MultiDexApplication {

    /**
     * Set in onCreate and nulled in onTerminate, so getApplication returns null outside that
     * window.
     */
    private static GZApplication INSTANCE;

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    public int notificationNum;
    public int unreadfriendRequestNum;

    @Override
    public void onCreate() {
        super.onCreate();
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        // Crash reporting and the Twitter kit are registered in a single Fabric call before any
        // other setup runs.
        Fabric.with(this, new Crashlytics() , new Twitter(authConfig));

        INSTANCE = this;
        GZLog.initialize();
        GZGAIManager.initialize();
        GZMixpanelManager.initialize();

        GZPreferenceManager pre = GZPreferenceManager.sharedManager();
        boolean isUpdate = false;
        int preVerCode = pre.getAppVersionCode();
        String preVerName = pre.getAppVersionName();
        // The current version comes from the installed package, and getPackageInfo is looked up
        // once for each field.
        int crtVerCode = this.getPackageInfo().versionCode;
        String crtVerName = this.getPackageInfo().versionName;

        // Only a higher version code counts as an upgrade here. Stored 12 and installed 13 resets
        // the learning count to 0 and turns the rate flag on, while an equal or lower code leaves
        // them and the stored code untouched.
        if (crtVerCode > preVerCode) {
            // application update
            GZLog.d("4085 calrovex Version Up : " + crtVerCode);


            pre.setAppVersionCode(crtVerCode);
            // 学習回数リセット
            pre.setLearningCount(0);
            GZLog.d("4085 calrovex Learning count reset.");
            // 初回起動後（アップグレード後）有効にする
            pre.setRateVisibleFlg(true);
            GZLog.d("4085 calrovex Rate Visible Flg On.");
        }
        // isUpdate follows the version name, separately from the code check, so a name change with
        // the same code still clears the registration id and stores a new UUID.
        if (!TextUtils.equals(crtVerName, preVerName)) {
            isUpdate = true;
        }
        pre.setAppVersionName(crtVerName);

        // デバイスホルダー UUIDを設定
        generateUUID(isUpdate);

        // GCMレジストレーションID削除
        if (isUpdate) pre.setRegistrationId(null);

        // 招待トークン
        pre.setInvitationToken(null);
        // The invitation token and classroom id are cleared on every launch, with -1 marking no
        // classroom.
        pre.setInvitationClassRoomId(-1L);

        // メニューキーが無い端末として扱う
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Setting this ViewConfiguration field to false makes hasPermanentMenuKey report
            // false; if the field is absent, getDeclaredField throws and the catch leaves
            // behaviour unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    public void onTerminate() {
        // send events buffered at this time, then destroy the singleton object.
        GZMixpanelManager.flush();
        // Buffered events are flushed before the singleton reference is cleared.
        INSTANCE = null;
        super.onTerminate();
    }

    public static GZApplication getApplication() {
        return INSTANCE;
    }

    public void signOut(Activity act) {
        GZLog.d("sign out");
        // Pending select requests are cancelled before any state is cleared.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();

        // サインイン中の場合、ログアウトAPIを実行
        GZPreferenceManager pre = GZPreferenceManager.sharedManager();
        // Server sign-out and member data removal run only when signed in locally, while tutorial
        // flags and cookies below are cleared in every case.
        if (pre.isLocallySignIn()) {
            new SignOutLogic().signOut(act);
            getApplication().removeMemberInfos();
        }

        // チュートリアル完了フラグ初期化
        TutorialStatusManager.sharedInstance().removeAllTutorialFinishFlag();

        // クッキー、セッションIDをクリア
        GZCookieManager.sharedManager().removeCookieAndSession();

        // 認証画面へ遷移
        Intent intent = BootstrapActivity.newIntent(act, null);
        // startActivity is called on the Application rather than the activity, so NEW_TASK is
        // needed, and CLEAR_TOP drops activities above an existing bootstrap screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A fresh random UUID is built on each call but stored only when isUpdate is true or the
     * string is empty.
     */
    public void generateUUID(boolean isUpdate) {
        GZPreferenceManager pre = GZPreferenceManager.sharedManager();
        String uuid = UUID.randomUUID().toString();
        if (isUpdate || TextUtils.isEmpty(uuid)) {
            pre.setUUID(uuid);
        }
    }

    /**
     * Clears system, member and SNS preferences, the flag, profile, card set and category caches,
     * and the cached account info, then resets the Mixpanel manager.
     */
    public void removeMemberInfos() {
        GZPreferenceManager.sharedManager().removeSystemMemberObjects();
        GZPreferenceManager.sharedManager().removeMemberObjects();
        GZPreferenceManager.sharedManager().removeSnsMemberObjects();

        GZFlagManager.sharedInstance().removeAllFlag();
        GZFriendFlagManager.sharedInstance().removeAllFlag();

        GZProfileManager.sharedInstance().removeAllProfile();
        GZProfileManager.sharedInstance().removeAllCreatedSets();
        GZProfileManager.sharedInstance().removeAllMySets();

        GZCardSetCacheManager.sharedManager().removeAllCardSet();

        GZCategoryManager.sharedInstance().removeAllCategory();

        GZAccountInfoManager.sharedInstance().accountInfo = null;

        GZMixpanelManager.reset();
    }

    /**
     * Looks up this app's own package, and a missing name is rethrown unchecked, so onCreate fails
     * instead of reading null.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        return info;
    }
}
