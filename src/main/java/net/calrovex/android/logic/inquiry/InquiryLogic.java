package net.calrovex.android.logic.inquiry;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.logic.inquiry.model.InquiryModel;

/**
 * お問い合わせ ロジック<br/>
 */
public class InquiryLogic {

	/**
	 * お問い合わせを行う (問い合わせ)<br/>
	 *
	 * @param 	fragment		フラグメント
	 * @param 	inquiryTypeCd	問い合わせ種別コード
	 * @param 	detail			問い合わせ内容
	 * @param 	name			名前
	 * @param 	emailAddress	メールアドレス
	 * @param 	cb				コールバック
	 */
	public void sendInquiry(Fragment fragment, String inquiryTypeCd, String detail,String name,String emailAddress,
			 final GZDataAccessBaseModel.Callback cb) {

		// リクエストモデルの設定
		InquiryModel m = new InquiryModel();
		// コールバックを設定
		m.callback = cb;

		// InquiryModel's callbacks do nothing, so the reply is not kept locally for any of the
		// three calls in this class.
		GZApiRequestModel r = new GZApiRequestModel(fragment);
		r.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		r.accessPath = "problem/inquiry/";

		// パラメータを設定
		Map<String, String> params = new HashMap<String, String>();

		// 問い合わせ種別コード
		if (!TextUtils.isEmpty(inquiryTypeCd)) {
			// TextUtils.isEmpty is true for null and "", so such values are left out entirely;
			// whitespace-only text is still sent.
			params.put("inquiryTypeCd", inquiryTypeCd);
		}
		// 詳細 (問い合わせ内容)
		if (!TextUtils.isEmpty(detail)) {
			params.put("detail", detail);
		}
		// 名前
		if (!TextUtils.isEmpty(name)) {
			params.put("name", name);
		}
		// メールアドレス
		if (!TextUtils.isEmpty(emailAddress)) {
			params.put("emailAddress", emailAddress);
		}

		r.params = params;
		m.apiRequestModel = r;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(m);
	}


	/**
	 * お問い合わせを行う (コンテンツの問題)<br/>
	 *
	 * @param 	fragment				フラグメント
	 * @param 	contentsProblemType 	コンテンツ問題種別
	 * @param 	detail					詳細
	 * @param 	cardSetId				セットID
	 * @param	name					名前
	 * @param 	emailAddress			メールアドレス
	 * @param 	cb						コールバック
	 */
	public void sendProblemContents(Fragment fragment, String contentsProblemType, String detail,
			String cardSetId, String name,String emailAddress, final GZDataAccessBaseModel.Callback cb) {

		// リクエストモデルの設定
		InquiryModel m = new InquiryModel();
		// コールバックを設定
		m.callback = cb;

		GZApiRequestModel r = new GZApiRequestModel(fragment);
		r.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		// Same pattern as sendInquiry, with contentsProblemType and cardSetId in place of
		// inquiryTypeCd.
		r.accessPath = "problem/contents/";

		// パラメータを設定
		Map<String, String> params = new HashMap<String, String>();

		// コンテンツ問題種別
		if (!TextUtils.isEmpty(contentsProblemType)) {
			params.put("contentsProblemType", contentsProblemType);
		}
		// 問い合わせ内容
		if (!TextUtils.isEmpty(detail)) {
			params.put("detail", detail);
		}
		// セットID
		if (!TextUtils.isEmpty(cardSetId)) {
			params.put("cardSetId", cardSetId);
		}
		// 名前
		if (!TextUtils.isEmpty(name)) {
			params.put("name", name);
		}
		// メールアドレス
		if (!TextUtils.isEmpty(emailAddress)) {
			params.put("emailAddress", emailAddress);
		}

		r.params = params;
		m.apiRequestModel = r;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(m);
	}

	/**
	 * お問い合わせを行う (フィードバック)<br/>
	 *
	 * @param 	fragment		フラグメント
	 * @param 	detail			詳細
	 * @param 	cb				コールバック
	 */
	public void sendFeedback(Fragment fragment, String detail,
			 final GZDataAccessBaseModel.Callback cb) {

		// リクエストモデルの設定
		InquiryModel m = new InquiryModel();
		// コールバックを設定
		m.callback = cb;

		GZApiRequestModel r = new GZApiRequestModel(fragment);
		r.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		r.accessPath = "problem/feedback/";

		// パラメータを設定
		Map<String, String> params = new HashMap<String, String>();

		// 詳細
		if (!TextUtils.isEmpty(detail)) {
			// If detail is empty the request is still sent, with no parameters at all.
			params.put("detail", detail);
		}

		r.params = params;
		m.apiRequestModel = r;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(m);
	}

}
