/*
 * Factory methods for the app's standard Toasts and AlertDialogs: network error toasts, error and
 * information dialogs with a single OK button, and confirmations with a cancel and an action
 * button. Each method only builds and returns the object; the caller must call show(), and nothing
 * here keeps a reference to what it returns. Confirmations hand the caller's listener to the
 * positive button, while a null listener on a button just closes the dialog. The enum lists the
 * kinds of general error, six of which have a matching creator here.
 */
package net.calrovex.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Locale;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;

public class GZAlertDialogUtil {

        public static final String GZ_GENERAL_ERROR_TYPE_KEY = "GZ_GENERAL_ERROR_TYPE_KEY";

        public static final String GZ_GENERAL_ERROR_SHOW_MESSAGE = "GZ_ERROR_SHOW_MESSAGES_KEY";

        /**
         * Every value except GZ_ERROR_TYPE_UNKNOWN matches one creator below: the two network
         * values map to the Toast methods, and the login and three unsupported values map to the
         * AlertDialog ones.
         */
        public enum GZGeneralErrorType {

                /** 不明なエラー */
                GZ_ERROR_TYPE_UNKNOWN,
                /** ネットワークエラー */
                GZ_ERROR_TYPE_NETWORK_FAILED,
                /** ネットワークに接続されていない */
                GZ_ERROR_TYPE_NO_NETWORK,
                /** ログインが必要 */
                GZ_ERROR_TYPE_LOGIN_REQUIRED,
                /** サポートしていないOS */
                GZ_ERROR_TYPE_UNSUPPORTED_OS,
                /** サポートしていないOSバージョン */
                GZ_ERROR_TYPE_UNSUPPORTED_OS_VER,
                /** サポートしていないアプリのバージョン */
                GZ_ERROR_TYPE_UNSUPPORTED_APP_VER,
        }

        /**
         * Receiver for the four choices of a sign-in prompt; each method takes no arguments, so an
         * implementer learns only which choice was made.
         */
        public interface SignInConfirmCallback {
                public void facebookSelected();

                public void twitterSelected();

                public void signInSelected();

                public void returnToTopSelected();
        }

        /**
         * Private constructor: the class holds only static factories and is not meant to be
         * instantiated.
         */
        private GZAlertDialogUtil() {
        }

        // Toast を作成

        /**
         * ネットワークに接続されていないことを知らせるToastを作成
         * 
         * @param activity
         * @return
         */
        public static Toast createNoNetworkErrorMessage(Activity activity) {
                // LENGTH_LONG keeps the message up for the platform's long duration; the toast is
                // returned unshown so the caller decides when to show or cancel it.
                Toast toast = Toast.makeText(
                                activity,
                                R.string.no_network,
                                Toast.LENGTH_LONG);
                return toast;
        }

        /**
         * ネットワーク接続に失敗したことを知らせるToastを作成
         * 
         * @param activity
         * @return
         */
        public static Toast createNetworkFailedErrorMessage(Activity activity) {
                // Same as the no-network toast except for the message resource.
                Toast toast = Toast.makeText(
                                activity,
                                R.string.network_failed,
                                Toast.LENGTH_LONG);
                return toast;
        }

        // AlertDialog を作成

        public static AlertDialog createLoginRequiredErrorMessage(Activity activity) {
                // The text comes from the application-wide Resources via GZApplication; the
                // activity only supplies the window context that hosts the dialog.
                String message = GZApplication.getApplication().getResources()
                                .getString(R.string.sign_in_required);

                return createErrorMessage(activity, message);
        }

        public static AlertDialog createUnsupportedOSErrorMessage(Activity activity) {
                String message = GZApplication.getApplication().getResources()
                                .getString(R.string.unsupported_os);

                return createErrorMessage(activity, message);
        }

        public static AlertDialog createUnsupportedOSVersionErrorMessage(Activity activity) {
                String message = GZApplication.getApplication().getResources()
                                .getString(R.string.unsupported_os_version);

                return createErrorMessage(activity, message);
        }

        public static AlertDialog createUnsupportedAppVersionErrorMessage(final Activity activity) {
                String message = GZApplication.getApplication().getResources()
                                .getString(R.string.new_appli_released);

                // createErrorMessage gives OK a null listener, so pressing OK simply dismisses the
                // dialog and reaches the dismiss listener below.
                AlertDialog alertDialog = createErrorMessage(activity, message);
                // Runs on every dismissal, whether by OK, back or any other dismiss, so the user
                // is sent to the URL from GZUrlUtil.getGooglePlayUrl once the message closes; a
                // later setOnDismissListener call on the returned dialog would replace this one.
                alertDialog.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                                // activity is final so this anonymous listener can capture it;
                                // startActivity throws ActivityNotFoundException if nothing on the
                                // device handles ACTION_VIEW for the URI.
                                final Uri uri = Uri.parse(GZUrlUtil.getGooglePlayUrl());
                                final Intent it =
                                                new Intent(
                                                                Intent.ACTION_VIEW,
                                                                uri);
                                activity.startActivity(it);

                        }
                });
                return alertDialog;
        }

        public static AlertDialog createErrorMessage(
                        Context context,
                        String message) {

                // A single OK button with a null listener means pressing OK only closes the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton(
                                android.R.string.ok,
                                null);

                // create() builds the dialog without showing it; nothing is attached to a window
                // until the caller calls show().
                return builder.create();
        }

        /**
         * Same dialog as the String overload, but the message is a resource id resolved against
         * the given context and the caller can react to OK.
         */
        public static AlertDialog createErrorMessage(
                        Context context,
                        int messageResId,
                        OnClickListener positiveListener) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(messageResId);
                builder.setPositiveButton(
                                android.R.string.ok,
                                positiveListener);

                return builder.create();
        }

        /**
         * An information message with an OK button; positiveListener may be null.
         */
        public static AlertDialog createInformationMessage(
                        Context context,
                        int messageResId,
                        OnClickListener positiveListener) {
                // Delegates to the error builder, so information and error dialogs look identical
                // apart from their text.
                return createErrorMessage(context, messageResId, positiveListener);
        }

        /**
         * 確認・キャンセルの選択肢を持つAlertDialogを作成
         * 
         * @param context
         * @param message
         * @param positiveListener
         * @return
         */
        public static AlertDialog createConfirm(
                        Context context,
                        String message,
                        OnClickListener positiveListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The order of these calls does not decide layout, because AlertDialog places
                // negative and positive buttons by role; either click dismisses the dialog after
                // its listener runs.
                builder.setNegativeButton(
                                android.R.string.cancel,
                                null);
                builder.setPositiveButton(
                                android.R.string.ok,
                                positiveListener);
                builder.setMessage(message);
                return builder.create();
        }

        /**
         * 教室のメンバー削除のAlertDialogを作成
         * 
         * @param context
         * @param positiveListener
         * @return
         */
        public static AlertDialog createClassRoomDeleteMemberConfirm(
                        Context context,
                        OnClickListener positiveListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(
                                android.R.string.cancel,
                                null);
                builder.setPositiveButton(
                                android.R.string.ok,
                                positiveListener);
                // The message text is fixed here; only the positive action comes from the caller.
                builder.setMessage(context.getString(R.string.confirm_class_room_delete_member));
                return builder.create();
        }

        /**
         * 教室のグループ削除のAlertDialogを作成
         * 
         * @param context
         * @param positiveListener
         * @return
         */
        public static AlertDialog createClassRoomDeleteGroupConfirm(
                        Context context,
                        OnClickListener positiveListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(
                                android.R.string.cancel,
                                null);
                builder.setPositiveButton(
                                android.R.string.ok,
                                positiveListener);
                builder.setMessage(context.getString(R.string.confirm_class_room_delete_group));
                return builder.create();
        }

        /**
         * テストの削除のAlertDialogを作成
         * 
         * @param context
         * @param cnt
         * @param positiveListener
         * @return
         */
        public static AlertDialog createClassTestDeleteConfirm(
                        Context context,
                        int cnt,
                        OnClickListener positiveListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(
                                android.R.string.cancel,
                                null);
                builder.setPositiveButton(
                                R.string.execute_delete,
                                positiveListener);
                // getString substitutes cnt into the resource's format arguments, so a cnt of 3
                // appears as 3 wherever the resource places its placeholder; a resource without a
                // placeholder ignores the extra argument.
                builder.setMessage(context.getString(
                                R.string.confirm_class_delete_test,
                                cnt));
                return builder.create();
        }

        /**
         * カードセットの削除のAlertDialogを作成
         * 
         * @param context
         * @param positiveListener
         * @return
         */
        public static AlertDialog createCardSetDeleteConfirm(
                        Context context,
                        OnClickListener positiveListener) {
                // Same layout as the test delete confirmation, but with a fixed message and no
                // count.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(
                                android.R.string.cancel,
                                null);
                builder.setPositiveButton(
                                R.string.execute_delete,
                                positiveListener);
                builder.setMessage(context.getString(R.string.confirm_card_set_delete));
                return builder.create();
        }

        /**
         * メールアドレスの登録のAlertDialogを作成
         * 
         * @param context
         * @param positiveListener
         * @return
         */
        public static AlertDialog createInputEmailConfirm(
                        Context context,
                        OnClickListener positiveListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(
                                android.R.string.cancel,
                                null);
                builder.setPositiveButton(
                                R.string.confirm_input_email_btn_ok,
                                positiveListener);
                // A message given as a resource id is resolved through the builder's context, so
                // it follows that context's locale.
                builder.setMessage(R.string.confirm_input_email);
                return builder.create();
        }

        /**
         * クイックモードの終了AlertDialogを作成
         * 
         * @param context
         * @param positiveListener
         * @param negativeListener
         * @return
         */
        public static AlertDialog createQuizCloseConfirm(
                        Context context,
                        OnClickListener positiveListener,
                        OnClickListener negativeListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Unlike the other confirmations, the negative button also takes a caller
                // listener, so the caller can react when the user backs out; both labels reuse the
                // friend dialog resources.
                builder.setNegativeButton(
                                R.string.friend_dialog_cancel,
                                negativeListener);
                builder.setPositiveButton(
                                R.string.friend_dialog_delete,
                                positiveListener);
                builder.setMessage(R.string.confirm_quiz_close);
                return builder.create();
        }

        public static AlertDialog deleteFriendConfirmShort(
                        Context context,
                        String message,
                        DialogInterface.OnClickListener okListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Exact Locale equality: ja_JP and plain ja get the system OK and Cancel labels,
                // while ja with any other region, script or variant, and every other language, get
                // the app's own cancel and delete labels.
                Locale locale = Locale.getDefault();
                if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                        builder.setNegativeButton(
                                        android.R.string.cancel,
                                        null);
                        builder.setPositiveButton(
                                        android.R.string.ok,
                                        okListener);
                } else {
                        builder.setNegativeButton(
                                        R.string.friend_dialog_cancel,
                                        null);
                        builder.setPositiveButton(
                                        R.string.friend_dialog_delete,
                                        okListener);
                }
                // The caller supplies the full message text; only the button labels depend on the
                // locale.
                builder.setMessage(message);

                return builder.create();
        }

        /**
         * フレンドリクエストの承認のAlertDialogを作成
         * 
         * @param context
         * @param userId
         * @param acceptButtonClickListener
         * @param rejectButtonClickListener
         * @return
         */
        public static AlertDialog acceptFriendRequestConfirm(
                        final Context context,
                        final String userId,
                        final OnClickListener acceptButtonClickListener,
                        final OnClickListener rejectButtonClickListener) {
                // Item order fixes the which index: 0 is accept and 1 is reject, so reordering
                // this array must be matched in the listener below.
                final String[] items = {
                                context.getString(R.string.btn_accept),
                                context.getString(R.string.btn_reject) };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(userId);
                // Tapping a list item dismisses the dialog after this runs; both listeners must be
                // non-null, because the matching one is called without a check and a null would
                // throw when tapped.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                // Any other index is ignored; with exactly two items it does not
                                // occur.
                                if (which == 0) {
                                        acceptButtonClickListener.onClick(
                                                        dialog,
                                                        which);
                                } else if (which == 1) {
                                        rejectButtonClickListener.onClick(
                                                        dialog,
                                                        which);
                                }
                        }
                });

                return builder.create();
        }

        /**
         * 切断の確認AlertDialogを作成
         * 
         * @param context
         * @param message
         * @param positiveListener
         * @return
         */
        public static AlertDialog createDisconnectConfirm(
                        Context context,
                        String message,
                        OnClickListener positiveListener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(
                                android.R.string.cancel,
                                null);
                // The positive button reads action_disconnect; the message and what disconnecting
                // does both come from the caller.
                builder.setPositiveButton(
                                R.string.action_disconnect,
                                positiveListener);
                builder.setMessage(message);
                return builder.create();
        }

}
