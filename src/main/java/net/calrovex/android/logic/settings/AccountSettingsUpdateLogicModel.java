package net.calrovex.android.logic.settings;

import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * アカウント設定のユーザー情報更新リクエストのロジッククラス
 */
public class AccountSettingsUpdateLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

}
