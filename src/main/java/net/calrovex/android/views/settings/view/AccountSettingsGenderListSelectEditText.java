/*
 * A form field for choosing gender. It is set up entirely by passing the base list-select field a
 * title string, a label array resource and a value array resource.
 */
package net.calrovex.android.views.settings.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseListSelectEditText;

/**
 * 性別選択フィールド.
 * 
 */
public class AccountSettingsGenderListSelectEditText extends GZBaseListSelectEditText {

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public AccountSettingsGenderListSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.gender_title, R.array.genderTypeLabel,
            R.array.genderTypeValue);
    }


}
