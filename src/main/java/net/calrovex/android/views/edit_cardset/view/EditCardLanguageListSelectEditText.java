/*
 * A language picker field that gives its base list-select field the language_select title, the
 * display strings from GZTtsLangDef and the language codes from GZTtsLangDef, which are read when
 * the view is built.
 */
package net.calrovex.android.views.edit_cardset.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.R;
import net.calrovex.android.common.tts.GZTtsLangDef;
import net.calrovex.android.views.base.GZBaseListSelectEditText;

public class EditCardLanguageListSelectEditText extends GZBaseListSelectEditText {

    public EditCardLanguageListSelectEditText(Context context, AttributeSet attrs) {
        super(context,
                attrs,
                R.string.language_select,
                GZTtsLangDef.getStrings(context),
                GZTtsLangDef.getLangCds());
    }

}
