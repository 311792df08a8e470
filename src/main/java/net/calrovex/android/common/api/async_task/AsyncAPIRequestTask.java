/*
 * Runs one OkHttp request off the main thread and hands the decoded body plus the HTTP status to a
 * Callback. doInBackground executes the first Request with the shared client. It unwraps gzip when
 * the Content-Encoding header asks for it, and lets the subclass's handleContent turn the stream
 * into T. A missing request or any IOException yields a null InnerResponse, which onPostExecute
 * reports as a null result with ERROR_OCCURED. Non-2xx statuses are not errors here: they arrive
 * with their real code and whatever handleContent produced.
 */
package net.calrovex.android.common.api.async_task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZDefaultOkHttpClient;

public abstract class AsyncAPIRequestTask<T> extends AsyncTask<Request, Integer, AsyncAPIRequestTask.InnerResponse<T>> {


    /**
     * Gets one complete call when the task reaches onPostExecute; a cancelled task goes to the
     * empty onCancelled instead, so the callback never fires for it.
     */
    protected final Callback<T> callback;
    /**
     * エラーが発生した時に、コールバックメソッドへ渡す値
     */
    public static final int ERROR_OCCURED = -1;

    public AsyncAPIRequestTask(Callback<T> callback) {

        this.callback = callback;
    }

    @Override
    protected AsyncAPIRequestTask.InnerResponse<T> doInBackground(Request... params) {

        AsyncAPIRequestTask.InnerResponse<T> response = null;

        // Only params[0] is used; with no request, the null response becomes a null result with
        // ERROR_OCCURED in onPostExecute.
        if (params.length == 0) {
            GZLog.v("params.length == 0");
            return response;
        }


        final OkHttpClient client = GZDefaultOkHttpClient.getClient();
        final Request request = params[0];

        try {
            // The cookie dump runs only when verbose logging is on; the cast expects the client's
            // cookie handler, when set, to be a CookieManager.
            if(GZLog.vIsLoggable()){
                GZLog.v("before cookie -start ");
                CookieManager manager = (CookieManager) client.getCookieHandler();
                if (manager != null) {
                    List<HttpCookie> cookies = manager.getCookieStore().getCookies();
                    for (HttpCookie cookie : cookies) {
                        GZLog.v("cookie " + cookie.getName());
                    }
                }
                GZLog.v("before cookie -end ");
            }

            Response httpResponse1 = client.newCall(request).execute();
            response = new AsyncAPIRequestTask.InnerResponse<T>();
            response.statusCode = httpResponse1.code();

            InputStream in = httpResponse1.body().byteStream();
            // GZIPInputStream reads the gzip header in its constructor, so a malformed compressed
            // body throws IOException here and the task reports ERROR_OCCURED.
            if(isGZip(httpResponse1)){
                response.results = handleContent(new GZIPInputStream(in));
            } else {
                response.results = handleContent(in);
            }
        } catch (IOException e) {
            GZLog.e("failed httpclient.execute " + request.urlString(), e);
            return null;
        }

        return response;
    }

    private boolean isGZip(Response response){
        String encoding = response.header("Content-Encoding");
        // This is a substring match, so a value such as "x-gzip" also counts as gzip.
        return !TextUtils.isEmpty(encoding) && encoding.contains("gzip");
    }

    /**
     * Called on the background thread with the possibly un-gzipped body; its return value becomes
     * the result passed to the callback.
     */
    protected abstract T handleContent(InputStream content);

    @Override
    protected void onPostExecute(AsyncAPIRequestTask.InnerResponse<T> response) {
        if (response == null) {
            callback.complete(this, null, ERROR_OCCURED);
        } else {
            callback.complete(this, response.results, response.statusCode);
        }
    }

    @Override
    protected void onCancelled() {
    }


    /**
     * 非同期リクエスト処理の完了時に呼ばれるコールバックメソッドのインターフェースです
     */
    public interface Callback<T> {
        /**
         * リクエスト処理が完了したことを通知します
         *
         * @param task            タスクオブジェクト
         * @param result          レスポンス
         * @param statusCode      ステータスコード
         */
        void complete(AsyncAPIRequestTask<T> task, T result, int statusCode);

    }

    public static class InnerResponse<T> {

        protected InnerResponse() {
        }

        /**
         * HTTPレスポンスステータスコードです
         */
        public int statusCode;

        /**
         * HTTPボディーとして返されたデータです
         */
        public T results;
    }

}
