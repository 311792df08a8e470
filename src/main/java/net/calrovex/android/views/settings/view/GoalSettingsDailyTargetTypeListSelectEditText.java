/*
 * A form field for choosing the type of daily word-count goal. It passes the base list-select
 * field a title string, a label array resource and a value array resource, using those resource
 * names as they stand.
 */
package net.calrovex.android.views.settings.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseListSelectEditText;

/**
 * 1日の確認単語数種別選択フィールド.
 */
public class GoalSettingsDailyTargetTypeListSelectEditText extends GZBaseListSelectEditText {

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public GoalSettingsDailyTargetTypeListSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.goal_settings_goal_count_title,
            R.array.goalSettingsDaliyTargetType, R.array.goalSettingsDaliyTargetTypeValue);
    }

}
