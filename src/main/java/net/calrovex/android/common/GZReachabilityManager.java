/*
 * Reports whether the device has a connected active network, using one shared instance that is
 * created when the class loads and returned by sharedManager.
 */
package net.calrovex.android.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.calrovex.android.common.util.GZSystemServiceUtil;

/**
 * 接続性の検知を行います。<br>
 *
 */
public class GZReachabilityManager {

    //static
    private static final GZReachabilityManager INSTANCE = new GZReachabilityManager();

    //----------------------------------------
    // インスタンスメソッド
    //----------------------------------------

    /**
     * インスタンスを生成します。<br>
     */
    private GZReachabilityManager() {
    }

    /**
     * インスタンスを取得します。<br>
     * @return 生成済みのインスタンス
     */
    public static GZReachabilityManager sharedManager() {
        return INSTANCE;
    }

    /**
     * 現在のネットワーク状態が、外部への接続（API実行）が可能か
     * ※理論上、WiFiで接続されていてもそれがイントラネットの場合には外部には接続できないが、判定はしない
     * @param context {@link Context} オブジェクト
     * @return ネットワークが接続されている場合はtrue、接続されていなければfalse
     */
    public boolean isReachable(Context context) {
        ConnectivityManager manager = GZSystemServiceUtil.getConnectivityManager(context);
        // On Android this returns null when there is no default network, as in airplane mode.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null counts as unreachable, and a network that is present but still connecting also
        // gives false, since only isConnected is checked.
        return info == null ? false : info.isConnected();
    }
}
