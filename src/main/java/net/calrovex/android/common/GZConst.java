package net.calrovex.android.common;

/**
 * アプリ内で共通に使用する静的フィールドが定義されています。<br>
 *
 */
public class GZConst {
 
    // --------------------------------
    // ユーザー関連
    // --------------------------------

    /** ユーザーID：取得なし */
    public static final long MEMBER_ID_NONE = -1L;

    // --------------------------------
    // 共通
    // --------------------------------

    /** UTF-8 */
    public static final String UTF8 = "UTF-8";

    /** リスト情報の基準値 */
    public static final int LIST_INFO_THRESHOLD = 5;

    /** スクリーンキャプチャー画像保存用の外部ストレージ場所 */
    public static final String EXTERNAL_STORAGE_DIRECTORY_SCREEN_CAPTURE = "/.screen_capture";

    // --------------------------------
    // MIME
    // --------------------------------

    /** プレーンテキスト用のMIME */
    public static final String TEXT_MIME_TYPE = "text/plain";

    /** JPEG用のMIME */
    public static final String JPEG_MIME_TYPE = "image/jpeg";

    /** PNG用のMIME */
    public static final String PNG_MIME_TYPE = "image/png";

    /** PDF用のMIME */
    public static final String PDF_MIME_TYPE = "application/pdf";

    // --------------------------------
    // クラスルーム関連
    // --------------------------------

    /** クラスルームID：取得なし */
    public static final long CLASS_ROOM_ID_NONE = -1L;

    // --------------------------------
    // 問題通報
    // --------------------------------

    /** 問題通報の問題タイプ：間違いがある */
    public static final String PROBLEM_TYPE_WRONG_CONTENTS = "WRONG";

    /** 問題通報の問題タイプ：著作権の問題 */
    public static final String PROBLEM_TYPE_RIGHTS_PROBLEM = "RTSPB";

    /** 問題通報の問題タイプ：関係のないコンテンツ */
    public static final String PROBLEM_TYPE_IRRELEVANT_CONTENTS = "IRCTS";

    /** 問題通報の問題タイプ：コンテンツが重複している */
    public static final String PROBLEM_TYPE_DUPLICATE_CONTENTS = "DUPCT";

    /** 問題通報の問題タイプ：タイトルに関係ないコンテンツ */
    public static final String PROBLEM_TYPE_IRRELEVANT_TITLE = "IRTIT";

    /** 問題通報の問題タイプ：その他 */
    public static final String PROBLEM_TYPE_ELSE = "ELSE";

    // --------------------------------
    // 問い合わせ
    // --------------------------------

    /** 問い合わせ：わからないことがある */
    public static final String INQUIRY_TYPE_IAT = "IAT";

    /** 問い合わせ：できないことがある */
    public static final String INQUIRY_TYPE_IAC = "IAC";

    /** 問い合わせ：意見・感想 */
    public static final String INQUIRY_TYPE_IAS = "IAS";

    /** 問い合わせ：その他 */
    public static final String INQUIRY_TYPE_RDA = "RDA";

    // --------------------------------
    // 課金・カードセット
    // --------------------------------

    /** Google Play purchase flow request code; the same number GZBaseActivity hands to the IAB helper */
    public static final int REQUEST_CODE_GP_PURCHASE = 10001;

    /** Intent extra key of the content an intent is about */
    public static final String INTENT_KEY_TARGET = "target";

    /** Broadcast action sent after a card set has been deleted */
    public static final String BROADCAST_ACTION_CARD_SET_DELETED = "net.calrovex.android.CARD_SET_DELETED";
}
