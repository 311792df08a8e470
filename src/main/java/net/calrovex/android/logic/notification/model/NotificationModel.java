/*
 * Turns one server notification JSON object into a flat, serializable NotificationModel that other
 * code can store or pass around. The static factory reads each field from the JSON key that has
 * the same name. notificationType keeps the raw code string as sent, so matching it against the
 * five-character TYPE_ constants is left to whoever reads the model. Nothing here checks the type
 * or which fields a given type fills in. As a result, every field simply holds whatever the helper
 * returned for its key.
 */
package net.calrovex.android.logic.notification.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * 通知モデル
 *
 */
public class NotificationModel implements Serializable {

	// シリアル化に必要なバージョン管理用ID
	private static final long serialVersionUID = 1L;
	
	/** サーバ通知種別: 新着単語 **/
	public static final String TYPE_GROUP_NEW_CARD = "GRPNC";
	
	/** サーバ通知種別: グループ新規メンバー **/
	public static final String TYPE_GROUP_NEW_MEMBER = "GRPNM";
	
	/** サーバ通知種別: 自分単語帳に追加される **/
	public static final String TYPE_SOMEONE_ADD_TO_MY_SETS = "SATMS";
	
	/** サーバ通知種別: 自分単語帳が「いいね」される **/
	public static final String TYPE_SOMEONE_LIKED_MY_SET = "SLKMS";

	/** サーバ通知種別: 自分単語帳をマスターされる **/
	public static final String TYPE_SOMEONE_MASTER_MY_SET = "SMRMS";
	
	/** サーバ通知種別: 公式グループ通知 **/
	public static final String TYPE_OFFICIAL_GROUP_NOTIFICATION = "GRPNO";
	
	/** サーバ通知種別: プッシュクイズ **/
	public static final String TYPE_PUSH_QUIZ = "PQUIZ";
	
	/** サーバ通知種別: パスワード入力提案 **/
	public static final String TYPE_PASSWORD_INPUT_RECOMMENDATION = "PWIPT";
	
	/** サーバ通知種別: メールアカウントパスワード入力提案 **/
	public static final String TYPE_MAIL_PASSWORD_RECOMMENDATION = "MPIPT";

	/** サーバ通知種別: Web登録提案 **/
	public static final String TYPE_WEB_REGISTER_RECOMMENDATION = "WEBRG";
	
	/** サーバ通知種別: Web新規作成提案 **/
	public static final String TYPE_WEB_CREATE_RECOMMENDATION = "WEBCR";
	
	/** サーバ通知種別: カスタムURLスキーム **/
	public static final String TYPE_CUSTOM_URL_SCHEME = "CURLS";
	
	/** サーバ通知種別: アプリ内でWebを開く **/
	public static final String TYPE_OPEN_WEB = "OPWEB";
	
	/** サーバ通知種別: 友達に単語帳を送る **/
	public static final String TYPE_SEND_FLASHCARD_TO_FRIEND = "SFCTF";
	
	/** サーバ通知種別: 勳章取得 **/
	public static final String TYPE_GOT_BADGE = "GOTBD";
	
	/** サーバから返るユーザID */
	public Long memberId;
	
	/** サーバから返る通知ID */
	public Long memberNotificationId;
	
	/** サーバから返る通知者のユーザID */
	public Long fromMemberId;
	
	/** サーバから返る通知者アイコンURL */
	public String fromMemberIconUrl;
	
	/** サーバから返るサムネイル画像URL */
	public String thumbnailImageUrl;
	
	/** サーバから返るリクエストURL */
	public String requestUrl;

	/** サーバから返るユーザアイコンURL */
	public String memberIconUrl;
	
	/** サーバから返る通知メッセージ */
	public String notificationMessage;
	
	/** サーバから返るプッシュ通知済みフラグ */
	public Boolean pushNotifiedFlg;
	
	/** サーバから返る当該通知を表示済みかのフラグ */
	public Boolean confirmedFlg;
	
	/** サーバから返る当該通知の登録日時 */
	public String insDatetime;
	
	/** サーバから返る画面表示用の日時 */
	public String showInsDatetime;
	
	/** サーバから返る単語帳ID */
	public Long cardSetId;
	
	/** サーバから返るクラスルームID */
	public Long classRoomId;
	
	/** サーバから返るカスタムURL */
	public String customUrl;
	
	/** サーバから返る通知種別 */
	public String notificationType;

	/**
	 * クラスの初期化。
	 * 
	 * @param jsonObject 中身内容
	 * @return NotificationModel型
	 */
	public static NotificationModel initWithJSONObject(JSONObject jsonObject) {

		// A fresh instance is built on every call, so no state is shared between parsed
		// notifications.
		NotificationModel notificationModel = new NotificationModel();

		// Each assignment reads the key spelled exactly like the field, so renaming a field does
		// not change the JSON key it reads.
		notificationModel.memberNotificationId = GZJSONObjectUtil.getLong(jsonObject, "memberNotificationId");
		notificationModel.memberId = GZJSONObjectUtil.getLong(jsonObject, "memberId");
		notificationModel.memberIconUrl = GZJSONObjectUtil.getString(jsonObject, "memberIconUrl");
		notificationModel.notificationMessage = GZJSONObjectUtil.getString(jsonObject, "notificationMessage");
		// The two flags are read as strings and converted with GZBooleanUtil.parseBoolean, not
		// read as JSON booleans. Any change to how the server encodes these flags has to suit that
		// string conversion.
		notificationModel.pushNotifiedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "pushNotifiedFlg"));
		notificationModel.confirmedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "confirmedFlg"));
		notificationModel.insDatetime = GZJSONObjectUtil.getString(jsonObject, "insDatetime");
		notificationModel.showInsDatetime = GZJSONObjectUtil.getString(jsonObject, "showInsDatetime");
		notificationModel.fromMemberId = GZJSONObjectUtil.getLong(jsonObject, "fromMemberId");
		notificationModel.fromMemberIconUrl = GZJSONObjectUtil.getString(jsonObject, "fromMemberIconUrl");
		notificationModel.thumbnailImageUrl = GZJSONObjectUtil.getString(jsonObject, "thumbnailImageUrl");
		notificationModel.cardSetId = GZJSONObjectUtil.getLong(jsonObject, "cardSetId");
		notificationModel.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
		notificationModel.customUrl = GZJSONObjectUtil.getString(jsonObject, "customUrl");
		notificationModel.requestUrl = GZJSONObjectUtil.getString(jsonObject, "requestUrl");
		// The type code is stored unvalidated, so an unknown code still produces a model.
		notificationModel.notificationType = GZJSONObjectUtil.getString(jsonObject, "notificationType");
		
		return notificationModel;
	}
}
