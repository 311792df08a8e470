package net.calrovex.android.views.settings.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import net.calrovex.android.R;

/**
 * 1日の確認単語数フィールド.
 */
public class GoalSettingsDailyTargetTextView extends TextView {

    /** 最小値. */
    private static final Integer MIN_COUNT_VALUE = 1;

    /** 最大値. */
    private static final Integer MAX_COUNT_VALUE = 99;

    /** 件数. */
    private int count = MIN_COUNT_VALUE;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    public GoalSettingsDailyTargetTextView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public GoalSettingsDailyTargetTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyle テンプレートスタイル
     */
    public GoalSettingsDailyTargetTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 値を上げる.
     */
    public void up() {
        // up and down keep count within 1 to 99 and redraw only when the value actually changes.
        if (count < MAX_COUNT_VALUE) {
            count++;
            invalidate();
        }
    }

    /**
     * 値を下げる.
     */
    public void down() {
        if (count > MIN_COUNT_VALUE) {
            count--;
            invalidate();
        }
    }

    /**
     * 件数をセット.
     * @param count 件数
     */
    public void setCount(int count) {
        // Stored as given, without the 1 to 99 bounds that up and down apply.
        this.count = count;
        invalidate();
    }

    /**
     * 件数を取得.
     * @return 件数
     */
    public int getCount() {
        return this.count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is rebuilt from count on each draw, so calling invalidate after a change is
        // what updates the number shown.
        setText(super.getContext().getString(R.string.settingsGoalSettingsDailyTargetCount, count));
    }
}
