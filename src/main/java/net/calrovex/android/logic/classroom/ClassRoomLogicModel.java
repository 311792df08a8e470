/*
 * Select model for class room info requests. It keeps the base result handling and stores nothing
 * locally, since callbackForLocalDB is empty.
 */
package net.calrovex.android.logic.classroom;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;

/**
 * ClassRoom Info
 * <br /><div lang="ja">クラスルーム情報ロジックモデル
 */
public class ClassRoomLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {
	
	@Override
	public void callbackForLocalDB(GZJsonResultModel result) {
	}
}
