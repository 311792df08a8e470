/*
 * A form field for choosing marriage status. It is set up entirely by passing the base list-select
 * field a title string, a label array resource and a value array resource.
 */
package net.calrovex.android.views.settings.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseListSelectEditText;

/**
 * 結婚の有無選択フィールド.
 * 
 */
public class AccountSettingsMarriageListSelectEditText extends GZBaseListSelectEditText {

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public AccountSettingsMarriageListSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.marriage_title, R.array.marriageTypeLabel,
            R.array.marriageTypeValue);
    }

}
