package net.calrovex.android.views.settings.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 設定時間ピッカー.
 * 
 */
public class FixedTitleTimePickerDialog extends TimePickerDialog {
    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param callBack 時刻が設定された場合に実行されるコールバック
     * @param hourOfDay ピッカーに最初に表示される時刻
     * @param minute ピッカーに最初に表示される分
     * @param is24HourView ダイアログフィールドを24時間表示形式にするには true
     */
    public FixedTitleTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay,
            int minute, boolean is24HourView) {
        // Arguments pass through unchanged; the class differs from TimePickerDialog only in
        // onTimeChanged below, which leaves the title as set instead of showing the selected time.
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // タイトルを変更しない
    }
}
