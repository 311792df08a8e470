package net.calrovex.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZImageUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.share.ShareLogic;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;

import org.json.JSONObject;

/**
 * シェア時に使用するユーティリティ・メソッド実装クラスです。<br>
 *
 */
public class GZShareManager {

    //----------------------------------------
    // インスタンスメソッド
    //----------------------------------------

    /**
     * インスタンスを生成します。<br>
     */
    private GZShareManager() {
    }


    /**
     * テキストのシェア するためのモーダル画面を起動します。<br>
     *
     * @param fragment             {@link Fragment} オブジェクト
     * @param cardSetModel         セット の情報
     * @param requestCodeToCalling シェア用の {@link Activity} を終了時に呼び出し元を確認するリクエストコード
     */
    public static void startShareActivity(Fragment fragment, CardSetModel cardSetModel, int requestCodeToCalling) {
        // fragment.getActivity() is null when the fragment is detached, and ShareModel needs it to
        // read string resources, so call this only while the fragment is attached.
        ShareModel shareModel = new ShareModel(fragment.getActivity(), cardSetModel);
        startShareActivity(fragment, shareModel, requestCodeToCalling);
    }

    /**
     * ユーザ投稿の友達招待情報をシェアするためのモーダル画面を起動します。
     * @param fragment             {@link Fragment} オブジェクト
     * @param requestCodeToCalling シェア用の {@link Activity} を終了時に呼び出し元を確認するリクエストコード
     */
    public static void startShareActivityForFriends(Fragment fragment, int requestCodeToCalling) {
        // リソース等の取得に使用する。
        Context context = fragment.getActivity();

        // ユーザ投稿のシェアデータを設定する。
        GZPreferenceManager preferenceManager = GZPreferenceManager.sharedManager();
        String shareFriendsUrl = preferenceManager.getFriendInvitationUrl();
        // Both templates take the stored nickname as their format argument.
        String shareFriendsMessage = context.getString(R.string.share_diff_template_subject_friends, preferenceManager.getNickName());
        String shareBody = context.getString(R.string.share_body_template_tutor_friends, preferenceManager.getNickName());

        // Shareデータを作る。
        ShareModel shareModel = new ShareModel(shareFriendsUrl, shareFriendsMessage, shareBody);

        // 処理を実行する。
        startShareActivity(fragment, shareModel, requestCodeToCalling);
    }

    /**
     * テキストのシェア するためのモーダル画面を起動します。<br>
     * @param activity {@link android.app.Activity} オブジェクト
     * @param badgeModel バッチモデルです。
     */
    public static void startShareActivity(Activity activity, BadgeModel badgeModel) {
        ShareModel shareModel = new ShareModel(activity, badgeModel);
        startShareActivity(activity, shareModel);
    }

    /**
     * テキストのシェアするためのモーダル画面を起動します。
     * @param activity {@link android.app.Activity} オブジェクト
     * @param shareUrl シェアURL
     * @param shareMessage シェアメッセージ
     * @param shareBody シェア本文
     */
    public static void startShareActivity(Activity activity, String shareUrl, String shareMessage, String shareBody) {
        ShareModel shareModel = new ShareModel(shareUrl, shareMessage, shareBody);
        startShareActivity(activity, shareModel);
    }

    /**
     * テキストのシェア するためのモーダル画面を起動します。<br>
     *
     * @param fragment         {@link Fragment} オブジェクト
     * @param shareModel          シェアで使う情報
     * @param requestCodeToCalling シェア用の {@link Activity} を終了時に呼び出し元を確認するリクエストコード
     */
    private static void startShareActivity(Fragment fragment, ShareModel shareModel, int requestCodeToCalling) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(GZConst.TEXT_MIME_TYPE);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getShareBodyWithUrl());

        // The result comes back to this fragment's onActivityResult with requestCodeToCalling, not
        // to the activity's.
        fragment.startActivityForResult(intent, requestCodeToCalling);
    }

    /**
     * テキストのシェア するためのモーダル画面を起動します。<br>
     *
     * @param activity {@link Activity} オブジェクト
     * @param shareModel シェアで使う情報
     */
    private static void startShareActivity(Activity activity, ShareModel shareModel) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(GZConst.TEXT_MIME_TYPE);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getShareBodyWithUrl());
        // Started without a request code, so no result returns to the caller.
        activity.startActivity(intent);
    }

    /**
     * スクリーンショットしたバッジをロゴと共にシェア するための
     * モーダル画面を起動します。<br>
     *
     * @param fragment         {@link Fragment} オブジェクト
     * @param requestCodeToCallin シェア用の {@link Activity} を終了時に呼び出し元を確認するリクエストコード
     * @param badgeModel          バッチモデルです。
     */
    public static void startShareActivityWithScreenCapture(Fragment fragment, int requestCodeToCallin, BadgeModel badgeModel) {
        // Badge captures pass an empty subject along with the badge's own URL and message.
        ShareModel shareModel = new ShareModel(badgeModel.shareUrl, "", badgeModel.shareMessage);
        startShareActivityWithScreenCapture(fragment, requestCodeToCallin, shareModel, null);
    }

    /**
     * スクリーンショットしたビューの画像をロゴと共にシェア するための
     * モーダル画面を起動します。<br>
     *
     * @param fragment         {@link Fragment} オブジェクト
     * @param requestCodeToCallin シェア用の {@link Activity} を終了時に呼び出し元を確認するリクエストコード
     * @param shareUrl            シェアするURL
     * @param shareSubject        シェアするの件名
     * @param shareBody           シェアする本文
     * @param targetView          シェア対象となるビュー（コンテンツViewなど）
     */
    public static void startShareActivityWithScreenCapture(
            Fragment fragment,
            int requestCodeToCallin,
            String shareUrl,
            String shareSubject,
            String shareBody,
            View targetView
    ) {

        ShareModel shareModel = new ShareModel(shareUrl, shareSubject, shareBody);
        startShareActivityWithScreenCapture(fragment, requestCodeToCallin, shareModel, targetView);
    }

    /**
     * スクリーンショットした画面の画像をロゴと共にシェア するための
     * モーダル画面を起動します。<br>
     *
     * @param fragment         {@link Fragment} オブジェクト
     * @param requestCodeToCallin シェア用の {@link Activity} を終了時に呼び出し元を確認するリクエストコード
     * @param shareUrl            シェアするURL
     * @param shareSubject        シェアするの件名
     * @param shareBody           シェアする本文
     */
    public static void startShareActivityWithScreenCapture(
            Fragment fragment,
            int requestCodeToCallin,
            String shareUrl,
            String shareSubject,
            String shareBody
    ) {

        ShareModel shareModel = new ShareModel(shareUrl, shareSubject, shareBody);
        startShareActivityWithScreenCapture(fragment, requestCodeToCallin, shareModel, null);
    }

    /**
     * ロゴ画像をオーバーレイして 指定された画面のスクリーンショットをJPEGにて
     * シェア するためのモーダル起動します。<br>
     *
     * @param fragment            シェア画面を 表示させたい {@link Fragment}
     * @param requestCodeToCallin シェア完了時の　Fragment 側でコールバックを受け取るための リクエストコード
     * @param shareModel          シェアで使う情報
     * @param targetView          シェア対象となるビュー（コンテンツViewなど）<br>
     *                            null の場合 {@code android.R.id.content} の Viewを対象にします。<br>
     */
    private static void startShareActivityWithScreenCapture(
            Fragment fragment,
            int requestCodeToCallin,
            ShareModel shareModel,
            View targetView
    ) {

        Activity activity = fragment.getActivity();
        if (targetView == null) {
            // With no view given, the whole content area of the activity is captured.
            targetView = activity.findViewById(android.R.id.content);
        }

        // スクリーンキャプチャとロゴの上乗せ
        Bitmap itemBitmap = GZImageUtil.getScreenCapturedBitmap(targetView);
        // Order matters: the image is captured, overlaid and written to imagePath before the
        // intent is built, because the receiving app reads the file through the URI after launch.
        Bitmap logoSetedBitmap = overlayLogoImage(activity, itemBitmap);

        // スクリーンショットの保存場所を取得し、保存
        String imagePath = GZImageUtil.getScreenCapturedBitmapSavePath();
        GZImageUtil.saveBitmap(imagePath, logoSetedBitmap);

        // シェアのIntent及び起動
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(GZConst.JPEG_MIME_TYPE);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getShareBodyWithUrl());
        // A file URI to the saved JPEG, so the file must stay at imagePath until the receiving app
        // has read it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

        fragment.startActivityForResult(intent, requestCodeToCallin);
    }

    /**
     * スクリーンショットのbitmapに ロゴ・ロゴメッセージをオーバーレイします。<br>
     *
     * @param context {@link Context}
     * @param bitmap  スクリーンショットが格納されている {@link Bitmap}
     * @return ロゴ付きの {@link Bitmap}
     */
    private static Bitmap overlayLogoImage(Context context, Bitmap bitmap) {

        // Draws onto a new ARGB_8888 bitmap of the same size as the capture, so the input bitmap
        // is left unchanged.
        Resources r = context.getResources();

        // 新規のビットマップの作成
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // ビットマップをCanvasに登録する
        Canvas canvas = new Canvas(newBitmap);

        // スクリーンショットを書き込む
        canvas.drawBitmap(bitmap, 0, 0, null);

        // ロゴを下部に書き込むために、ロゴBitmapを用意する。
        Bitmap logoImage = BitmapFactory.decodeResource(r, R.drawable.share_logo);

        // ロゴのオーバーレイの位置を決定する
        int margin = GZViewSizeConvertUtil.getPixelFromDp(r, 10.0f);
        int fontSizePx = GZViewSizeConvertUtil.getPixelFromSp(r, 8.0f);
        // These are the left and top coordinates of the logo. It sits margin in
        // from the right, with one text line and margin below it. Example at density 3 and font
        // scale 1: a 1080x1920 capture, a 300x100 logo, a 30 px margin and a 24 px font give x =
        // 1080-300-30 = 750 and y = 1920-100-24-30 = 1766.
        int logoLeft = newBitmap.getWidth() -  logoImage.getWidth() - margin;
        // A capture smaller than the logo plus margins gives negative coordinates, and the logo is
        // then drawn partly off the canvas.
        int logoTop = newBitmap.getHeight() - logoImage.getHeight() - fontSizePx - margin ;

        // スクリーンショットにオーバーレイする
        canvas.drawBitmap(logoImage, logoLeft, logoTop, null);

        // ロゴの説明文章をオーバーレイする
        Paint paint = new Paint();
        paint.setColor(r.getColor(R.color.gz_white));
        paint.setTextSize(fontSizePx);
        // The caption starts at the logo's left edge, with its baseline one margin above the
        // bottom. In the example the baseline is at 1890, below the logo's bottom edge at 1866.
        canvas.drawText(context.getString(R.string.share_message), logoLeft , newBitmap.getHeight() - margin, paint);

        return newBitmap;
    }

    /**
     * ユーザ投稿のシェア処理を実行します。
     * @param fragment  {@link Fragment} オブジェクト
     * @param shareType シェア先の種別
     */
    public static void sendShareInformation(final Fragment fragment, ShareLogic.SnsShareType shareType) {
        // The hosting activity must be a GZBaseActivity; any other type fails this cast.
        final GZBaseActivity activity = (GZBaseActivity) fragment.getActivity();
        // The progress dialog is shown before the request and dismissed in both callbacks, so each
        // exit path must keep its dismiss call.
        activity.setProgressDialog(GZProgressDialogUtil.createSavingProgressDialog(activity));
        activity.showProgressDialog();

        // ユーザ投稿データの登録を実行する。
        ShareLogic shareLogic = new ShareLogic();
        shareLogic.sendShareInformation(fragment, shareType, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessSuccessCallback");
                activity.dismissProgressDialog();

                // バッジがあれば、詳細画面へのIntentを作成する。
                JSONObject badge = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "badgeWebBean");
                // Only a result carrying a badgeWebBean object opens the badge detail screen;
                // otherwise success ends with no further screen.
                if(badge != null) {
                    Intent badgeIntent = ProfileBadgeDetailActivity.newIntent(activity, BadgeModel.initWithJSONObject(badge), true, true);
                    fragment.startActivity(badgeIntent);
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessFailedCallback");
                activity.dismissProgressDialog();
                // A failure with an empty or null message only closes the dialog and shows nothing
                // else.
                if (!TextUtils.isEmpty(resultModel.message)) {
                    GZAlertDialogUtil.createErrorMessage(activity, resultModel.message).show();
                }
            }
        });
    }

    /**
     * Shareで使用する情報を格納します。<br>
     *
     */
    public static class ShareModel {

        // 遷移先のURL, メッセージ
        public String shareUrl;
        public String shareSubject;
        public String shareBody;

        /**
         * The shareMessage argument becomes the subject of the share intent.
         */
        public ShareModel(String shareUrl, String shareMessage, String shareBody) {
            this.shareUrl = shareUrl;
            this.shareSubject = shareMessage;
            this.shareBody = shareBody;
        }

        public ShareModel(Context context, CardSetModel cardSetModel) {
            String shareTitle = cardSetModel.cardSetName;
            String nickName = GZPreferenceManager.sharedManager().getNickName();

            this.shareUrl = cardSetModel.shareUrl;
            this.shareSubject = context.getString(R.string.share_diff_template_subject_study, nickName);
            this.shareBody = context.getString(R.string.share_body_template_study, nickName, shareTitle);
        }

        public ShareModel(Context context, BadgeModel badgeModel) {
            this.shareUrl = badgeModel.shareUrl;
            // shareSubject is not set here and stays null, so shares built from this model carry a
            // null subject.
            this.shareBody = context.getString(R.string.share_body_template_badge, badgeModel.showBadgeName);
        }

        public String getShareBodyWithUrl() {
            // Body and URL are joined by one newline, and a null part is concatenated as the text
            // "null".
            return shareBody + "\n" + shareUrl;
        }

    }
}
