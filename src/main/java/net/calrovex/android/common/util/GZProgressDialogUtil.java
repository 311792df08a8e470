/*
 * Factories for ProgressDialog instances that are created but not shown. Each builds its message
 * from a string resource, passing through any format arguments. The loading, saving and sending
 * variants call the spinner factory, which calls createProgressDialog as non-cancelable. The
 * horizontal variants also set a maximum, and the shorter overload fixes cancelable to false.
 */
package net.calrovex.android.common.util;

import android.app.ProgressDialog;
import android.content.Context;

import net.calrovex.android.R;

public class GZProgressDialogUtil {

    /**
     * ローディング用のダイアログです。
     * 
     * @param c
     * @return
     */
    public static ProgressDialog createLoadingProgressDialog(Context c) {
        // No format arguments are passed, so the varargs array is empty.
        return GZProgressDialogUtil.createSpinnerProgressDialog(c, R.string.gz_progress_loading);
    }

    /**
     * 保存用のダイアログです。
     * 
     * @param c
     * @return
     */
    public static ProgressDialog createSavingProgressDialog(Context c) {
        return GZProgressDialogUtil.createSpinnerProgressDialog(c, R.string.gz_progress_saving);
    }

    /**
     * 送信用のダイアログです。
     * 
     * @param c
     * @return
     */
    public static ProgressDialog createSendingProgressDialog(Context c) {
        return createSpinnerProgressDialog(c, R.string.gz_progress_sending);
    }

    /**
     * スピナータイプのProgressDialogを生成します。
     * 
     * @param context
     * @param messageId
     * @return ProgressDialog
     */
    public static ProgressDialog createSpinnerProgressDialog(Context context, int messageId,
            Object... args) {
        // Spinner dialogs built here are always non-cancelable. To get a cancelable spinner, call
        // createProgressDialog directly.
        return createProgressDialog(context, ProgressDialog.STYLE_SPINNER, false, messageId, args);
    }

    /**
     * キャンセル不可の横に伸びるタイプのProgressDialogを生成します。
     * 
     * @param context
     * @param messageId
     * @param max
     * @return
     */
    public static ProgressDialog createHorizontalProgressDialog(Context context, int messageId,
            int max, Object... args) {
        // This is the non-cancelable shortcut. It forwards to the five-argument overload with
        // cancelable set to false.
        return createHorizontalProgressDialog(context, false, messageId, max, args);
    }

    /**
     * ProgressDialogを生成します。
     * 
     * @param context
     * @param style
     * @param cancelable
     * @param messageId
     * @return ProgressDialog
     */
    public static ProgressDialog createProgressDialog(Context context, int style, boolean cancelable,
            int messageId, Object... args) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(style);
        progressDialog.setCancelable(cancelable);
        // getString formats the resource with args, so placeholders in the string are filled in
        // order from the varargs.
        progressDialog.setMessage(context.getString(messageId, args));
        return progressDialog;
    }

    /**
     * 横に伸びるタイプのProgressDialogを生成します。
     * 
     * @param context
     * @param cancelable
     * @param messageId
     * @param max
     * @return
     */
    public static ProgressDialog createHorizontalProgressDialog(Context context, boolean cancelable,
            int messageId, int max, Object... args) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(context.getString(messageId, args));
        // The progress range runs from 0 to max, and the caller advances the bar against this
        // value once the dialog is shown.
        progressDialog.setMax(max);
        progressDialog.incrementProgressBy(0);
        return progressDialog;
    }

    private GZProgressDialogUtil() {
    }

}
