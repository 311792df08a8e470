/*
 * Runs asynchronous API requests through the shared GZApiCoreManager and turns each JSON result
 * into a fixed sequence of steps. Every result first goes through the general error checks, which
 * can broadcast an error-type Intent for a screen to show. After that, an application-level
 * failure goes to the caller's failure callback. A success goes to the access model's storage
 * hooks and then to its success callback. The general checks run in a fixed order, so at most one
 * error broadcast is sent per result, and each access model can silence them.
 */
package net.calrovex.android.common.data;

import android.content.Intent;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiResultModel;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZAlertDialogUtil;

public class GZDataAccessManager
{
	private GZDataAccessManager () {}
	/**
	 * Created eagerly, and the private constructor leaves sharedManager as the only way to reach
	 * it.
	 */
	private static final GZDataAccessManager INSTANCE = new GZDataAccessManager();
	public static GZDataAccessManager sharedManager() { return INSTANCE; }

	public void selectWithNetworkApiAsyncAccess(final GZSelectModelWithNetworkApiAsyncAccess access)
	{
		// Api模型を取得した後のコールバック実装
		GZApiCoreManager.sharedManager().sendAsynchronousSelectRequest(access.apiRequestModel, new GZApiCoreManager.JsonCallback() {

			// Runs when the select request finishes. The branch below depends only on
			// isApplicationSuccess, not on what the general check returns. So a result can
			// broadcast an error and still take either callback path.
			@Override public void complete(GZJsonResultModel model)
			{
				// 通信処理結果から共通のエラー判定（およびエラー画面表示）を呼ぶ
				GZDataAccessManager.sharedManager().doGeneralErrorHandling(model, (! access.silentGeneralErrors));

				// 通信処理結果からアプリケーション的に「失敗」と判定される場合
				if ( ! model.isApplicationSuccess()) {
					// The callback is optional, and with null a failure just ends the flow after
					// the general handling.
					if (access.callback != null) { access.callback.apiAccessFailedCallback(model); }
					return;
				}

				// ViewModel格納処理を呼び出す（ViewModelは画面表示用）
				access.callbackForViewModel(model);

				// LocalDB格納処理を呼び出す（LocalDBは端末内永続化用）
				access.callbackForLocalDB(model);

				// Called last, so by the time the caller hears of success, callbackForViewModel
				// and callbackForLocalDB have both already run.
				if (access.callback != null) { access.callback.apiAccessSuccessCallback(model); }
			}
		});
	}

	public void registerOrUpdateWithNetworkApiAsyncAccess(final GZRegisterOrUpdateModelWithNetworkApiAsyncAccess access)
	{
		// Api模型を取得した後のコールバック実装
		GZApiCoreManager.sharedManager().sendAsynchronousUpdateRequest(access.apiRequestModel, new GZApiCoreManager.JsonCallback() {

			// Same flow as the select path but without the view-model step, so a successful update
			// runs only callbackForLocalDB before the success callback.
			@Override public void complete(GZJsonResultModel model)
			{
				// 通信処理結果から共通のエラー判定（およびエラー画面表示）を呼ぶ
				GZDataAccessManager.sharedManager().doGeneralErrorHandling(model, (! access.silentGeneralErrors));

				// 通信処理結果からアプリケーション的に「失敗」と判定される場合
				if ( ! model.isApplicationSuccess()) {
					if (access.callback != null) { access.callback.apiAccessFailedCallback(model); }
					return;
				}

				// LocalDB格納処理を呼び出す（LocalDBは端末内永続化用）
				access.callbackForLocalDB(model);

				if (access.callback != null) { access.callback.apiAccessSuccessCallback(model); }
			}
		});
	}

	public void downloadAsync (GZApiRequestModel request, GZApiCoreManager.DownloadCallback callback)
	{
		// Reuses the select send path with a DownloadCallback, so for downloads neither the
		// general error handling nor the access-model hooks run.
		GZApiCoreManager.sharedManager().sendAsynchronousSelectRequest(request, callback);
	}

	// HTTP通信成功・根本的な失敗エラーの場合には表示をハンドリング
	public boolean doGeneralHttpErrorHandling(GZApiResultModel result, boolean showMessages)
	{
		// ネットワーク未接続の場合
		if (! result.httpRequested) {
			// The log line is written even when showMessages is false, so silenced errors still
			// leave a trace.
			GZLog.d("NoNetwork: " + result.message);
			if (showMessages) {
				// Receivers for the action GZ_ERROR_SHOW_MESSAGES_KEY read the error type from the
				// GZ_GENERAL_ERROR_TYPE_KEY extra, and every branch in this class builds an Intent
				// of this same shape.
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY", GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_NO_NETWORK);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
			return false;
		}

		// ネットワーク接続できたがwebサーバの対応しているエラーコードが返却された場合
		if (! result.isHttpStatusSuccess()) {
			GZLog.d("NetworkFail");
			if (showMessages) {
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY", GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_NETWORK_FAILED);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
			return false;
		}

		// Returns true only when a request was made and its HTTP status counted as success.
		return true;
	}

	// 基盤処理結果で共通的なエラーのハンドリング（表示）
	public boolean doGeneralErrorHandling(GZJsonResultModel result, boolean showMessages)
	{
		// HTTP通信レベルの共通エラー判定を行う
		if (! doGeneralHttpErrorHandling(result, showMessages)) { return false; }

		// サーバーログイン（セッション）エラーの場合
		if (result.isLoginRequiredError()) {
			// The checks run in this order and the first match returns. For example, a result
			// flagged both login-required and unsupported OS broadcasts only the login-required
			// type.
			GZLog.d("LoginRequiredError");
			if (showMessages) {
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY", GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_LOGIN_REQUIRED);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
			return false;
		}

		// サーバーの非対応OSエラーの場合
		if (result.isUnsupportedOsError()) {
			GZLog.d("UnsupportedOsError");
			if (showMessages) {
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY", GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_UNSUPPORTED_OS);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
			return false;
		}

		// サーバーの非対応OSバージョンエラーの場合
		if (result.isUnsupportedOsVersionError()) {
			GZLog.d("UnsupportedOsVersionError");
			if (showMessages) {
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY", GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_UNSUPPORTED_OS_VER);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
			return false;
		}

		// サーバーの非対応アプリバージョンエラーの場合
		if (result.isUnsupportedAppVersionError()) {
			GZLog.d("UnsupportedAppVersionError");
			if (showMessages) {
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY", GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_UNSUPPORTED_APP_VER);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
			return false;
		}

		// Reached only after the HTTP check and all four server-side checks pass. The JSON result
		// goes to the HTTP check as a GZApiResultModel, so both layers are checked.
		return true;
	}

}
