/*
 * Shows push quiz time settings as one-line list rows, each showing a model's start hour and
 * minute through a formatted string resource. getView reuses a recycled row when the list offers
 * one and otherwise inflates the platform's one-line layout. It then fills that row's text1 view
 * from the item at the given position.
 */
package net.calrovex.android.views.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.settings.model.PushQuizTimeSettingModel;

/**
 * 設定画面用アダプター.
 * 
 */
public class PushQuizSettingsTimeListAdapter extends ArrayAdapter<PushQuizTimeSettingModel> {

    /** レイアウトインフレーター. */
    private LayoutInflater inflater;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param textViewResourceId アイテムを表す TextView レイアウト ID
     * @param objects 表すオブジェクトの ArrayList
     */
    public PushQuizSettingsTimeListAdapter(Context context, int textViewResourceId,
        List<PushQuizTimeSettingModel> objects) {
        super(context, textViewResourceId, objects);
        this.inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is replaced.
        View view = convertView;
        if (view == null) {
            new TextView(getContext(), null);
            // The row takes layout parameters from the parent but is not attached to it, because
            // the list attaches the views it gets back.
            view = this.inflater.inflate(
                android.R.layout.simple_list_item_1, parent, false);
 
        }
        PushQuizTimeSettingModel model = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
            getSettingStartTime(model.startTmHour, model.startTmMinute));
        return view;
    }

    /**
     * 設定開始時間を取得.
     * @param startTmHour 設定開始時間（時）
     * @param startTmMinute 設定開始時間（分）
     * @return 取得文字列
     */
    private String getSettingStartTime(int startTmHour, int startTmMinute) {
        // Hour and minute are passed to the format string as ints, so 7 and 5 fill its two
        // placeholders in whatever form that format writes them.
        return getContext().getString(R.string.settingsPushQuizSettingsTime,
            startTmHour, startTmMinute);
    }
}
