package net.calrovex.android.common;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;

/**
 * プロパティリスト（property list）からリソースを取得します。<br>
 */
public class GZPropertyListManager {

    /**
     * インスタンスを生成します。<br>
     */
    private GZPropertyListManager() {
    }

    /** {@link net.calrovex.android.logic.api} のホストを取得します。  */
    public static String getApiDomain() {
        return getString(R.string.api_domain);
    }

    /** API Cookieの有効範囲のドメインを取得します。 */
    public static String getApiCookieDomain() {
        return getString(R.string.api_cookie_domain);
    }

    /**
     * {@link net.calrovex.android.logic.api} のプロトコルを取得します。<br>
     * <p>
     * プロトコル：http / https
     * ※ プロトコルのみ（例：http://）
     * @return APIプロトコル
     */
    public static String getApiProtocol() {
        return getString(R.string.api_protocol);
    }

    /** 全てのAPIで共通のパスを取得します。<br> */
    public static String getBaseApiPath() {
        return getString(R.string.base_api_path);
    }

    /** バナーなどのWebページを生成するAPIのホストを取得します。<br> */
    public static String getWebDomain() {
        return getString(R.string.web_domain);
    }

    /** バナーなどのWebページを生成するAPIのプロトコルを取得します。<br> */
    public static String getWebProtocol() {
        return getString(R.string.web_protocol);
    }

    /**
     * ロギングレベルを取得します。<br>
     * @return ロギングレベル
     */
    public static String getLogLevel() {
        // Must equal a GZLog.LogLevel constant name exactly; any other text leaves logging at
        // NONE.
        return getString(R.string.log_level);
    }

    /**
     * GCM用プロジェクトIDを取得します。
     */
    public static String getGcmProjectNumber() {
        return getString(R.string.gcm_project_number);
    }

    /**
     * Google Analytics 用の {@code GA_TRACKING_ID} を取得します。<br>
     */
    public static String getGaiTrackingId() {
        return getString(R.string.gai_tracking_id);
    }

    /**
     * Mixpanel用のtokenを取得します。<br>
     * @return Mixpanelトークン
     */
    public static String getMixpanelToken() {
        return getString(R.string.mixpanel_token);
    }

    /**
     * DeployGate が適用するか否かを取得します。<br>
     * @return 当該メソッドが {@literal true} となる property list で初期化した場合は {@literal true}
     */
    public static boolean isDeployGateInstall() {
        return getBoolean(R.bool.Deploy_Gate);
    }

    /**
     * Crashlytics が適用するか否かを取得します。<br>
     * @return 当該メソッドが {@literal true} となる property list で初期化した場合は {@literal true}
     */
    public static boolean isCrashlyticsStart() {
        return getBoolean(R.bool.crashlytics);
    }

    /**
     * アプリ評価ダイアログの起動日数を取得します。<br>
     * @return 起動日数
     */
    public static int getRateInstallDays() {
        // The three rate values are plain integers from resources, and no range is checked here.
        return getInteger(R.integer.gz_config_rate_install_days);
    }

    /**
     * アプリ評価ダイアログの起動回数を取得します。<br>
     * @return 起動回数
     */
    public static int getRateLaunchTimes() {
        return getInteger(R.integer.gz_config_rate_launch_times);
    }

    /**
     * アプリ評価ダイアログの起動イベント回数を取得します。<br>
     * @return 起動イベント回数
     */
    public static int getRateEventsTimes() {
        return getInteger(R.integer.gz_config_rate_events_times);
    }

    /**
     * 文字列リソースを取得します。<br>
     * @param id リソースID
     * @return 文字列リソース
     */
    private static String getString(int id) {
        // Every getter goes through these helpers and reads resources on each call without
        // caching, so GZApplication.getApplication() must already return the application.
        return GZApplication.getApplication().getString(id);
    }

    /**
     * boolリソースを取得します。<br>
     * @param id リソースID
     * @return boolリソース
     */
    private static boolean getBoolean(int id) {
        // A missing resource id makes the Resources lookup throw Resources.NotFoundException
        // instead of returning a default.
        return GZApplication.getApplication().getResources().getBoolean(id);
    }

    /**
     * intリソースを取得します。<br>
     * @param id リソースID
     * @return intリソース
     */
    private static int getInteger(int id) {
        return GZApplication.getApplication().getResources().getInteger(id);
    }

}
