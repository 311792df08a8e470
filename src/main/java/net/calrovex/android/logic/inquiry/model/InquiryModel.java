package net.calrovex.android.logic.inquiry.model;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * お問い合わせ：logic用モデル
 */
public class InquiryModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

	/**
	 * DBにアクセス(オーバーライド)
	 * 処理なし
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel json) {

	}

	/**
	 * ViewModelにアクセス<br/>
	 * 処理なし
	 */
	public void callbackForViewModel(GZJsonResultModel json) {

	}

}
