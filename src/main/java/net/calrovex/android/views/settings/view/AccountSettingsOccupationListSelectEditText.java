/*
 * A form field for choosing occupation. It is set up entirely by passing the base list-select
 * field a title string, a label array resource and a value array resource.
 */
package net.calrovex.android.views.settings.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseListSelectEditText;

/**
 * 職業選択フィールド.
 * 
 */
public class AccountSettingsOccupationListSelectEditText extends GZBaseListSelectEditText {

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public AccountSettingsOccupationListSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.occupation_title, R.array.occupationTypeLabel,
            R.array.occupationTypeValue);
    }

}
