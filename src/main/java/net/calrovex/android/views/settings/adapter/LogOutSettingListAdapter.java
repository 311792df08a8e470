package net.calrovex.android.views.settings.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import net.calrovex.android.R;

/**
 * 設定画面のログアウトセクション用アダプター: a single "sign out" row. AccountFragment handles
 * the tap (confirmation, then sign-out).
 */
public class LogOutSettingListAdapter extends ArrayAdapter<String> {

    public LogOutSettingListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1,
            new String[]{context.getString(R.string.sign_out)});
    }
}
