package net.calrovex.android.logic.profile.model;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * プロフィールのチャートデータのアクセスモデル。
 *
 */
public class ProfileChartLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

	/** 用户Id */
	public Long memberId;
	
	/**
	 * 何もしない。
	 * 
	 * @param resultModel JSONの中身
	 */
	public void callbackForViewModel(GZJsonResultModel resultModel) {

	}

	/**
	 * SQLiteDBはいらないので。
	 * 
	 * @param resultModel JSONの中身
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
	}
}
