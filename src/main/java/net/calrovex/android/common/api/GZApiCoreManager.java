/*
 * Builds OkHttp requests from GZApiRequestModel objects, runs them on background tasks, and
 * returns each result as a GZJsonResultModel or, for downloads, as a raw stream passed to a
 * callback. Every request goes through createURLRequest, which sets the method and body, adds
 * client-description headers and, when the shared client's cookie store lacks the access-token
 * cookie, restores it from preferences. After each response, tasksAfterResponseReceived copies
 * that cookie back into preferences. Select and download tasks are tracked in selectAsyncTasks so
 * that cancelAsyncTaskForSelect can stop them; update tasks are not tracked. Results are delivered
 * only while the request model's owner can still take callbacks.
 */
package net.calrovex.android.common.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.async_task.AsyncAPIRequestStringResponseTask;
import net.calrovex.android.common.api.async_task.AsyncAPIRequestTask;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GZApiCoreManager {

	/**
	 * Names of the request headers set in buildSpecialClientHTTPHeader; "mukt" is sent only when
	 * the stored user key token is non-empty.
	 */
	private static final String CLIENT_USER_KEY_TOKEN = "mukt";
	private static final String CLIENT_APP_UUID = "clientappuuid";
	private static final String CLIENT_DEVICE_NAME = "clientdevicename";
	private static final String CLIENT_OS_VERSION = "clientosversion";
	private static final String CLIENT_OS = "clientos";
	private static final String CLIENT_APPLICATION_VERSION = "clientapplicationversion";
	private static final String CLIENT_TIMEZONE = "clienttimezone";
	private static final String CLIENT_TIMEZONE_SECONDS_FROM_GMT = "clienttimezone-secondsfromgmt";
	private static final String CLIENT_LOCALE = "clientlocale";
	private static final String CLIENT_LANG = "clientlang";
	private static final String CLIENT_CURRENT_TIME = "clientcurrenttime";

	/**
	 * Created eagerly when the class loads, so sharedManager never returns null and needs no
	 * locking.
	 */
	private static final GZApiCoreManager INSTANCE = new GZApiCoreManager();
	/**
	 * Select and download tasks that are still running. Each task removes itself in its completion
	 * callback, and cancelAsyncTaskForSelect cancels and clears the rest.
	 */
	final List<AsyncAPIRequestTask<?>> selectAsyncTasks = new ArrayList<AsyncAPIRequestTask<?>>();

	private GZApiCoreManager() {

	}

	public static GZApiCoreManager sharedManager() {
		return INSTANCE;
	}

	/**
	 * Reports parsed JSON. Only a status of -1 from the task produces the error model with
	 * httpRequested false. Any other status, including 404 or 500, is parsed, so the caller can
	 * check httpStatusCode and mode itself.
	 */
	public void sendAsynchronousSelectRequest(
			final GZApiRequestModel requestModel, final JsonCallback callback) {
		final Request request = createURLRequest(requestModel);

		// Timing starts after the request is built and ends in the completion callback; for
		// example, a start at 1000 ms and a completion at 1350 ms give time 350.
		final long currentTimeMillis = System.currentTimeMillis();
		AsyncAPIRequestStringResponseTask selectTask = new AsyncAPIRequestStringResponseTask(
				new AsyncAPIRequestTask.Callback<String>() {

					@Override
					public void complete(
							final AsyncAPIRequestTask<String> task,
							final String results, final int statusCode) {

						final long time = System.currentTimeMillis()
								- currentTimeMillis;

						GZApiCoreManager manager = GZApiCoreManager
								.sharedManager();

						// The task is removed before the owner check, so a finished task leaves
						// the list even when its callback is skipped.
						selectAsyncTasks.remove(task);

						if (requestModel.canCallback()) {
							GZJsonResultModel resultModel;
							if (statusCode == -1) {
								resultModel = manager.createErrorJsonResultModel(
										requestModel.accessPath, time);
							} else {
								resultModel = manager.convertFromResponseToJsonResultModel(
										requestModel.accessPath, time, results, statusCode);
							}
							callback.complete(resultModel);
						}

						// Runs whether or not the callback ran, so a token the server sets is
						// saved even if the screen has gone away.
						manager.tasksAfterResponseReceived();
					}
				});

		selectAsyncTasks.add(selectTask);
		selectTask.execute(new Request[] { request });
	}

	/**
	 * handleContent passes the response body stream to download on the task's worker. Afterwards,
	 * success is reported for any status other than -1 and failure for -1, but only if the owner
	 * can still take callbacks. Nothing is timed or parsed here.
	 */
	public void sendAsynchronousSelectRequest(final GZApiRequestModel requestModel, final DownloadCallback callback) {
		// Inside the task below, the name callback is the task's own field.
		final DownloadCallback downloadCallback = callback;
		final Request request = createURLRequest(requestModel);

		AsyncAPIRequestTask<Void> _task = new AsyncAPIRequestTask<Void>(
			new AsyncAPIRequestTask.Callback<Void>() {

				@Override
				public void complete(final AsyncAPIRequestTask<Void> task, final Void nothing, final int statusCode) {
					GZApiCoreManager manager = GZApiCoreManager.sharedManager();

					selectAsyncTasks.remove(task);

					if (requestModel.canCallback()) {
						if (statusCode != -1) {
							callback.downloadSuccess();
						} else {
							callback.downloadFailed();
						}
					}

					manager.tasksAfterResponseReceived();
				}})
		{
			@Override
			protected Void handleContent(final InputStream content) {
				downloadCallback.download(content);
				return null;
			}
		};

		this.selectAsyncTasks.add(_task);
		_task.execute(new Request[]{request});
	}

	/**
	 * Unlike the select variant, any status other than 200 gives the error model, so a 500 reply
	 * never reaches JSON parsing. This task is not added to selectAsyncTasks, so
	 * cancelAsyncTaskForSelect does not stop it.
	 */
	public void sendAsynchronousUpdateRequest(
			final GZApiRequestModel requestModel, final JsonCallback callback) {
		final Request request = createURLRequest(requestModel);

		final long currentTimeMillis = System.currentTimeMillis();

		AsyncAPIRequestStringResponseTask updateTask = new AsyncAPIRequestStringResponseTask(
				new AsyncAPIRequestTask.Callback<String>() {

					@Override
					public void complete(final AsyncAPIRequestTask<String> task,
										 final String results, final int statusCode) {

						final long time = System.currentTimeMillis()
								- currentTimeMillis;

						GZApiCoreManager manager = GZApiCoreManager.sharedManager();

						if (requestModel.canCallback()) {
							GZJsonResultModel resultModel;
							if (statusCode != 200) {
								resultModel = manager.createErrorJsonResultModel(
										requestModel.accessPath, time);
							} else {
								resultModel = manager.convertFromResponseToJsonResultModel(
										requestModel.accessPath, time, results, statusCode);
							}
							callback.complete(resultModel);
						}

						manager.tasksAfterResponseReceived();
					}
				});

		updateTask.execute(new Request[]{request});
	}

	/**
	 * httpStatusCode and mode stay null; isSuccess returns false on httpRequested before it would
	 * unbox the null status.
	 */
	final GZJsonResultModel createErrorJsonResultModel(String accessPath,
			long time) {
		GZJsonResultModel errResultModel = new GZJsonResultModel();
		errResultModel.accessPath = accessPath;
		errResultModel.time = time;
		errResultModel.httpRequested = false;

		return errResultModel;
	}

	/**
	 * Returns null when results is null, and in that case the JsonCallback receives null.
	 * Otherwise httpRequested is true and the status is kept. If building the JSONObject throws,
	 * message, mode and resultMap stay null, the model is still returned, and isApplicationSuccess
	 * is false.
	 */
	final GZJsonResultModel convertFromResponseToJsonResultModel(
			String accessPath, long time, String results, int statusCode) {

		GZJsonResultModel resultModel = null;
		if (results == null) {
			GZLog.v("results == null");
		} else {
			GZLog.v("statusCode:" + statusCode);
			GZLog.v("result:" + results);

			resultModel = new GZJsonResultModel();
			resultModel.accessPath = accessPath;
			resultModel.time = time;
			resultModel.httpRequested = true;

			resultModel.httpStatusCode = statusCode;
			try {
				JSONObject jObj = new JSONObject(results);
				resultModel.message = GZJSONObjectUtil.getString(jObj, "message");
				resultModel.mode = GZJSONObjectUtil.getString(jObj, "mode");
				resultModel.resultMap = GZJSONObjectUtil.getJSONObject(jObj, "resultMap");
			} catch (JSONException e) {
				// 何かしらのエラーが発生している可能性があります。
				GZLog.w("response JSON error", e);
			}
		}
		return resultModel;
	}

	/**
	 * Copies the access-token cookie, if present, from the client's cookie store into preferences
	 * after every response.
	 */
	final void tasksAfterResponseReceived() {
		GZCookieManager.sharedManager().setAccessTokenToPreference();
	}

	/**
	 * Order is the base request (URL, method, body, Accept-Encoding), then client headers, then
	 * the cookie restore, all before the request is handed to a task. Headers are logged only when
	 * verbose logging is enabled.
	 */
	private Request createURLRequest(GZApiRequestModel requestModel) {
		Request.Builder baseBuilder = createURLRequestBase(requestModel);
		baseBuilder = buildSpecialClientHTTPHeader(baseBuilder);
		buildCookie();
		Request request = baseBuilder.build();
		if(GZLog.vIsLoggable()) {
			Headers headers = request.headers();
			for(int j=0; j<headers.size(); j++) {
				GZLog.v("[http header] " + headers.name(j) + "="
						+ headers.value(j));
			}
		}
		return request;
	}

	/**
	 * Writes the cookie only when the in-memory store has no token cookie for the API domain and
	 * preferences hold one, so a cookie already in memory is never replaced.
	 */
	private void buildCookie() {
		GZCookieManager cookieManager = GZCookieManager.sharedManager();
		// メモリ上にCookieがなければクッキーストレージからAccessTokenをセット
		if (!cookieManager.existsAccessToken()
				&& GZPreferenceManager.sharedManager().existsAccessToken()) {
			cookieManager.setAccessTokenToCookieStorage();
		}
	}

	private Request.Builder buildSpecialClientHTTPHeader(Request.Builder existsBuilder) {
		Request.Builder builder = existsBuilder;
		// The date is formatted with Locale.US so that digits and any month or day names do not
		// follow the device locale; the time zone is the device default.
		java.util.GregorianCalendar date = new java.util.GregorianCalendar(
				Locale.US);
		String clientCurrentTime = new SimpleDateFormat(GZDateUtil.defaultApiDatePattern(),
				Locale.US).format(date.getTime());
		builder.header(CLIENT_CURRENT_TIME, clientCurrentTime);

		Locale locale = Locale.getDefault();
		// clientlang
		if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
			builder.header(CLIENT_LANG, Locale.JAPANESE.getLanguage());
		} else {
			builder.header(CLIENT_LANG, Locale.ENGLISH.getLanguage());
		}

		// clientlocale
		builder.header(CLIENT_LOCALE, locale.toString());

		// clienttimezone-secondsfromgmt
		Time now = new Time();
		now.setToNow();
		// gmtoff is the offset in seconds east of UTC; for example, it is 32400 for UTC+9 and
		// -18000 for UTC-5.
		builder.header(CLIENT_TIMEZONE_SECONDS_FROM_GMT, String.valueOf(now.gmtoff));

		// clienttimezone
		builder.header(CLIENT_TIMEZONE, Time.getCurrentTimezone());

		// clientapplicationversion
		PackageInfo packageInfo = getPackageInfo();
		// getPackageInfo throws a RuntimeException if the app's own package cannot be found.
		builder.header(CLIENT_APPLICATION_VERSION, packageInfo.versionName);

		// clientos
		builder.header(CLIENT_OS, "Android");

		// clientosversion
		builder.header(CLIENT_OS_VERSION, android.os.Build.VERSION.RELEASE);

		// clientdevicename
		builder.header(CLIENT_DEVICE_NAME, android.os.Build.BRAND + " "
				+ android.os.Build.MODEL);

		// clientappuuid
		// uuidの生成
		GZApplication.getApplication().generateUUID(false);
		// Read after the generateUUID(false) call above, so whatever that call stores is the value
		// sent.
		String uuid = GZPreferenceManager.sharedManager().getUUID();
		builder.header(CLIENT_APP_UUID, uuid);

		// mukt
		String mukt = GZPreferenceManager.sharedManager().getUserKeyToken();
		// When the token is null or empty the header is left out, not sent blank.
		if(!TextUtils.isEmpty(mukt)) {
			builder.header(CLIENT_USER_KEY_TOKEN, mukt);
		}

		return builder;
	}

	private PackageInfo getPackageInfo() {
		PackageInfo packageInfo;
		try {
			Context context = GZApplication.getApplication();
			PackageManager pm = context.getPackageManager();
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0x00000001/* PackageManager.GET_ACTIVITIES; */);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		return packageInfo;
	}

	/**
	 * For GET, the parameters already sit in the URL from urlForRequest. A POST without a file
	 * sends a form-urlencoded body, which is empty when there are no params. A file upload builds
	 * a multipart form.
	 */
	private Request.Builder createURLRequestBase(GZApiRequestModel requestModel) {

		Request.Builder baseBuilder = new Request.Builder();
		baseBuilder.url(requestModel.urlForRequest());

		if (requestModel.methodType == GZApiRequestModel.HttpMethodType.METHOD_GET) {

			baseBuilder.get();

		} else {

			if(!requestModel.fileUpload) {
				String paramsStr = "";

				if (requestModel.params != null && requestModel.params.size() > 0) {
					if (GZLog.vIsLoggable()) {
						GZLog.v(requestModel.params.toString());
					}

					paramsStr = requestModel.paramsStrForRequest();
				}
				baseBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), paramsStr));
			} else {
				// The multipart boundary is the current time in milliseconds as a decimal string.
				MultipartBuilder builder = new MultipartBuilder(String.valueOf(System.currentTimeMillis()));
				builder.type(MultipartBuilder.FORM);

				if(requestModel.params != null) {
					Set<String> paramNames = requestModel.params.keySet();
					for(String name: paramNames) {
						String value = requestModel.params.get(name);
						// Each parameter becomes its own text/plain form part, named by its key.
						builder.addPart(
							Headers.of("Content-Disposition", "form-data; name=\"" + name + "\""),
							RequestBody.create(MediaType.parse("text/plain"), value.toString()));
					}
				}

				String mediaType;
				// The type is image/png only for the extension "png" in any case ("PNG" also
				// counts); "gif", "jpg" or a null extension all send image/jpeg.
				if(requestModel.fileExt != null && requestModel.fileExt.equalsIgnoreCase("png")) {
					mediaType = "image/png";
				} else {
					mediaType = "image/jpeg";
				}

				builder.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"" + requestModel.fileParamName + "\"; filename=\"" + requestModel.fileName + "\""),
					RequestBody.create(MediaType.parse(mediaType), requestModel.file));

				baseBuilder.post(builder.build());
			}
		}

		baseBuilder.header("Accept-Encoding", "gzip");

		return baseBuilder;
	}

	/**
	 * Cancels every tracked select and download task with interruption allowed, then empties the
	 * list; update tasks keep running.
	 */
	public void cancelAsyncTaskForSelect() {
		for (AsyncAPIRequestTask<?> task : selectAsyncTasks) {
			task.cancel(true);
		}
		selectAsyncTasks.clear();
	}

	public interface JsonCallback {
		void complete(GZJsonResultModel resultModel);
	}

	/**
	 * download receives the body stream before downloadSuccess or downloadFailed is called.
	 */
	public interface DownloadCallback {
		void download(InputStream content);
		void downloadSuccess();
		void downloadFailed();
	}
}
