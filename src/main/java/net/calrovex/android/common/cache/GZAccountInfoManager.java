/*
 * Process-wide singleton holding the current account model in a public mutable field that stays
 * null until something assigns it.
 */
package net.calrovex.android.common.cache;

import net.calrovex.android.logic.settings.model.AccountModel;

/**
 * ユーザー情報マネージャー
 */
public class GZAccountInfoManager {

    private static final GZAccountInfoManager INSTANCE = new GZAccountInfoManager();
    public AccountModel accountInfo;

    private GZAccountInfoManager() {
    }

    public static GZAccountInfoManager sharedInstance() {
        return INSTANCE;
    }

}
