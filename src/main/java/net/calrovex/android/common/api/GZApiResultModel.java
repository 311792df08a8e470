package net.calrovex.android.common.api;

/**
 * <br>
 * resultModel.isSuccess<br>
 * 処理成功時に true<br>
 * 条件は、HTTP通信済み、サーバーHTTPレスポンス200、及び、処理成功（mode : success）<br>
 * <br>
 * resultModel.message<br>
 * サーバーから通知されたメッセージ<br>
 * <br>
 * resultModel.mode<br>
 * サーバーから通知された結果種別<br>
 */
public abstract class GZApiResultModel {

	/** アクセスパス */
	public String accessPath;

	/** @see #isSuccess() */
	public boolean httpRequested;

	/** HTTPステータス */
	public Integer httpStatusCode;

	/** @see #isSuccess() */
	public String message;

	/** 処理モード */
	public String mode;

	/** 処理時間(ミリ秒) */
	public long time;

	/**
	 * HTTP通信済み、HTTPステータスコード200、かつアプリケーション成功であれば true.
	 *
	 * @return
	 */
	public boolean isSuccess() {
		// All three checks are required. For example, status 200 with mode "loginRequired" is not
		// a success.
		return httpRequested && isHttpStatusSuccess() && isApplicationSuccess();
	}

	/**
	 * @see #isSuccess()
	 * @return HTTPステータスコード200は true
	 */
	public boolean isHttpStatusSuccess() {
		// httpStatusCode is unboxed here. isSuccess checks httpRequested first, so models built
		// without a response never reach this.
		return (httpStatusCode == 200);
	}

	/**
	 * アプリケーション成功です。
	 *
	 * @return
	 */
	public boolean isApplicationSuccess() {
		return "success".equals(this.mode);
	}

	/**
	 * @see #isSuccess()
	 * @return
	 */
	public boolean isLoginRequiredError() {
		return "loginRequired".equals(this.mode);
	}

	public boolean isUnsupportedOsError() {
		return "unsupportedOs".equals(this.mode);
	}

	public boolean isUnsupportedOsVersionError() {
		return "unsupportedOsVersion".equals(this.mode);
	}

	public boolean isUnsupportedAppVersionError() {
		return "unsupportedAppVersion".equals(this.mode);
	}

}
