/*
 * Draws one flash card face inside a ViewFlipper whose children hold rich text, rich text with an
 * explanation, or an image with text. Callers first pick a layout with setCardViewType, which
 * switches the flipper child, sizes the text area and sets the knowing image and the more link
 * from isChecked. setMarkdownText, setContentViewBackgroundColor and setImageUrl then look up
 * their views on whichever child is current, so they depend on that call having come first. The
 * remaining setters only show or hide the shared buttons, change their image or attach listeners
 * to them.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZCharSequenceUtil;
import net.calrovex.android.common.util.GZSizeUtil;
import net.calrovex.android.common.util.GZTextViewUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 * フラッシュカードを表示するビュー
 */
public class GZSurfaceView extends LinearLayout {

    /** インデックス：リッチテキスト */
    private static final int FLIPPER_RICH_TEXT_INDEX = 0;
    /** インデックス：リッチテキストと解説 */
    private static final int FLIPPER_RICH_TEXT_AND_EXPLAIN_INDEX = 1;
    /** インデックス：画像とテキスト */
    private static final int FLIPPER_IMAGE_AND_TEXT_INDEX = 2;

    /**
     * Its child order must match the FLIPPER_ index constants above.
     */
    private ViewFlipper flipper;

    /**
     * カードの表示状態
     */
    public static enum CardViewType {
        /** 標準 */
        CardViewTypeStandardText,

        /** リッチテキスト */
        CardViewTypeRichText,

        /** 画像とテキスト */
        CardViewTypeImageAndText,

        /** リッチテキストと解説 */
        CardViewTypeRichTextAndExplain,
    };

    /**
     * コンストラクタ
     */
    public GZSurfaceView(Context context, AttributeSet attrs) {
        // Inflates view_flash_card into this layout, then keeps the flipper that every card-type
        // method works on.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_flash_card, this);

        this.setBackgroundResource(android.R.color.white);

        flipper = (ViewFlipper) findViewById(R.id.flashCardFlipper);
    }

    /**
     * 説明ボタンの表示非表示を変更する
     * @param visibility View.VISIBLE or View.INVISIBLE
     */
    public void setInfoButtonVisibility(int visibility) {
        final TextView button = (TextView)findViewById(R.id.btnFlashCardInfo);
        button.setVisibility(visibility);
    }

    /**
     * わかっているかいなかを入れる領域の表示非表示を変更する
     * @param visibility View.VISIBLE or View.INVISIBLE
     */
    public void setKnowingViewVisibility(int visibility) {
        final RelativeLayout knowingView = (RelativeLayout)findViewById(R.id.flashCardStartKnowingLinearLayout);
        knowingView.setVisibility(visibility);
    }

    /**
     * わかっているかいなかを入れるボタンの画像を変える
     */
    public void setKnowingImageResource(int resId) {
        final ImageView knowingView = (ImageView)findViewById(R.id.flashCardStartKnowingImageView);
        knowingView.setImageResource(resId);
    }

    /** 現在のカードの表示状態 */
    private CardViewType cardViewType;

    /**
     * カードの種類を設定する
     */
    public void setCardViewType(CardViewType cardViewType, boolean isChecked) {

        final RelativeLayout quickResponseButtonLayout = (RelativeLayout)findViewById(R.id.flashCardStartKnowingLinearLayout);
        // Stored so setMarkdownText can choose its branch. A StandardText type only records the
        // type and leaves the flipper on its current child.
        this.cardViewType = cardViewType;

        switch (cardViewType){
            case CardViewTypeStandardText:
                break;

            case CardViewTypeRichText:
                flipper.setDisplayedChild(FLIPPER_RICH_TEXT_INDEX);

                final TextView rich = (TextView) flipper.getCurrentView().findViewById(R.id.richTextView);
                final ViewGroup.LayoutParams richLps = rich.getLayoutParams();
                // Text height is the card's layout height minus the knowing bar's, e.g. 600 - 120
                // = 480 px. Both values come from layout params, so they must already hold
                // concrete pixel heights.
                richLps.height = getLayoutParams().height - quickResponseButtonLayout.getLayoutParams().height;
                rich.setLayoutParams(richLps);
                break;

            case CardViewTypeRichTextAndExplain:
                flipper.setDisplayedChild(FLIPPER_RICH_TEXT_AND_EXPLAIN_INDEX);

                final TextView richAndExplain = (TextView) flipper.getCurrentView().findViewById(R.id.richTextView);
                final TextView explain = (TextView) flipper.getCurrentView().findViewById(R.id.explainTextView);
                final ViewGroup.LayoutParams richAndExplainLps = richAndExplain.getLayoutParams();
                // Same subtraction, also leaving room for the explanation: 600 - 120 - 100 = 380
                // px.
                richAndExplainLps.height = getLayoutParams().height - quickResponseButtonLayout.getLayoutParams().height - explain.getLayoutParams().height;
                richAndExplain.setLayoutParams(richAndExplainLps);
                break;

            case CardViewTypeImageAndText:
                flipper.setDisplayedChild(FLIPPER_IMAGE_AND_TEXT_INDEX);
                break;

            default:
                break;
        }

        // The knowing image and the more link receive opposite flags, isChecked and its negation.
        GZViewUtil.setVisibilityGone(findViewById(R.id.flashCardStartKnowingImageView), isChecked);
        GZViewUtil.setVisibilityGone(findViewById(R.id.flashCardMoreForImage), !isChecked);
    }

    /**
     * マークダウン・解説・補文をセットする
     * @param markdownText マークダウン文字列
     * @param explainText 解説
     * @param primaryExplainText もう一つの解説
     */
    public void setMarkdownText(String markdownText, String explainText, String primaryExplainText) {

        // Only the two rich-text types and the image type are handled; StandardText or an unset
        // type does nothing here.
        if (cardViewType == CardViewType.CardViewTypeRichText || cardViewType == CardViewType.CardViewTypeRichTextAndExplain) {
            final TextView tv = (TextView) flipper.getCurrentView().findViewById(R.id.richTextView);
            final Spanned spanText = Html.fromHtml(markdownText);
            // The HTML is parsed once. The same Spanned supplies the displayed text, trimmed of
            // trailing whitespace, and the plain string used for sizing.
            tv.setText(GZCharSequenceUtil.trimTrailingWhitespace(spanText));

            // 余白
            final int gap = getResources().getDimensionPixelSize(R.dimen.md_keyline_1);
            // Available width is the display width less one keyline gap on each side, e.g. 1080 -
            // 2*48 = 984 px. Height is the one fixed earlier by setCardViewType.
            final int maxWidth = GZSizeUtil.getDisplayWidth(getContext()) - gap * 2;
            final int maxHeight = tv.getLayoutParams().height;

            // Only the first HTML tag decides alignment; see isMarkdownLeftAligned.
            if (isMarkdownLeftAligned(markdownText)) {
                tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            } else {
                tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
            }

            // テキストサイズを自動的に調整する
            int textSize = GZTextViewUtil.calcTextSize(getResources(), spanText.toString(), maxWidth, maxHeight).intValue();
            // The computed size is applied as pixels, not the default scaled unit.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (cardViewType == CardViewType.CardViewTypeRichTextAndExplain) {
                // 補文をセットする
                final TextView explainTextView = (TextView) flipper.getCurrentView().findViewById(R.id.explainTextView);
                explainTextView.setText(explainText);
            }
        } else if (cardViewType == CardViewType.CardViewTypeImageAndText) {
            // 表示サイズを可変にする
            final GZSmartImageView smartImageView = (GZSmartImageView) flipper.getCurrentView().findViewById(R.id.questionSmartImageView);
            final TextView explainTextView = (TextView) flipper.getCurrentView().findViewById(R.id.explainTextView);

            // With neither explanation, the image fills the whole child and the text is taken out
            // of layout. Otherwise the image is fixed at 233 dp square and the text is shown.
            if (TextUtils.isEmpty(primaryExplainText) && TextUtils.isEmpty(explainText)) {
                smartImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                explainTextView.setVisibility(View.GONE);
            } else {
                final int imageWidth = GZViewSizeConvertUtil.getPixelFromDp(getResources(), 233.0f);
                final int imageHeight = GZViewSizeConvertUtil.getPixelFromDp(getResources(), 233.0f);
                smartImageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
                explainTextView.setVisibility(View.VISIBLE);

                // 補文をセットする
                if (TextUtils.isEmpty(primaryExplainText) == false) {
                    explainTextView.setText(primaryExplainText);
                } else if (TextUtils.isEmpty(explainText) == false) {
                    explainTextView.setText(explainText);
                }
            }
        }
    }

    /**
     * Markdown文字列内で左寄せの指定があるかどうか
     * @param markdownText Markdown文字列
     * @return <code>true</code> 左寄せが指定されている / <code>false</code> 左寄せが指定されていない
     */
    public static boolean isMarkdownLeftAligned(String markdownText) {

        boolean result = false;

        if (TextUtils.isEmpty(markdownText) == false) {
            // Looks only at the first '<' and the next '>' after it. For <p style='text-align:
            // left'>x</p> the block is the opening p tag and the result is true, while <b>x</b><p
            // style='text-align: left'> yields <b> and false.
            final int head = markdownText.indexOf("<");
            if (head >= 0) {
                final int tail = markdownText.indexOf(">", head);
                if (tail >= 0) {
                    final String styleBlock = markdownText.substring(head, tail + 1);
                    // 最初のタグで左寄せが指定されているかチェックする
                    if (styleBlock.contains("text-align: left")) {
                        result = true;
                    }

                }
            }
        }

        // A null or empty string, no '<', or no '>' after it all leave the result false.
        return result;
    }

    /**
     * 「情報」ボタンのタップイベントリスナをセットする
     * @param listener
     */
    public void setOnInfoButtonClickListener(View.OnClickListener listener) {
        final TextView infoButton = (TextView)findViewById(R.id.btnFlashCardInfo);
        infoButton.setOnClickListener(listener);
    }

    /**
     * 「わかっている」ボタンのタップイベントリスナをセットする
     * @param listener
     */
    public void setOnKnowingImageClickListener(View.OnClickListener listener) {
        final ImageView knowingImageView = (ImageView)findViewById(R.id.flashCardStartKnowingImageView);
        knowingImageView.setOnClickListener(listener);
    }

    /**
     * 「もっと見る」ボタンのタップイベントリスナをセットする
     * @param listener
     */
    public void setOnMoreTextViewClickListener(View.OnClickListener listener) {
        final TextView moreTextView = (TextView)findViewById(R.id.flashCardMoreForImage);
        moreTextView.setOnClickListener(listener);
    }

    /**
     * 背景色を設定する
     * @param colorId 背景色
     */
    public void setContentViewBackgroundColor(int colorId) {
        // Acts on the richTextView of whichever flipper child is current, so it follows
        // setCardViewType.
        final TextView richTextView = (TextView) flipper.getCurrentView().findViewById(R.id.richTextView);
        richTextView.setBackgroundColor(colorId);
    }

    /**
     * イメージ表示サイズ可変パターンのフラッシュカード(問題)に画像を設定する
     * @param url 画像URL
     */
    public void setImageUrl(String url) {
        final GZSmartImageView smartImageView = (GZSmartImageView) flipper.getCurrentView().findViewById(R.id.questionSmartImageView);
        // Loads into the current child's questionSmartImageView, so the image type must be
        // selected first.
        smartImageView.setImageUrl(url, R.drawable.no_image_image);
    }
}
