/*
 * A date-of-birth field that cannot be typed into. Gaining focus opens a date picker that starts
 * on the stored date, or on today when none is stored, and accepts no date after now. The OK,
 * Cancel and Delete buttons each get their own listener, and each writes its result back through
 * setDate, which updates mDate and the shown text together. A shared Calendar carries the chosen
 * date between the focus handler, the date-set listener and the Cancel button. Every way of
 * closing the dialog clears focus, so the next tap gains focus again and reopens the picker.
 */
package net.calrovex.android.views.settings.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZDateUtil;

/**
 * 生年月日フィールド.
 * 
 */
public class AccountSettingsBirthDateEditText extends EditText {

    /** 現在の日. */
    int mCurrentDate;

    /** 現在の月. */
    int mCurrentMonth;

    /** 現在の年. */
    int mCurrentYear;

    /** 日付. */
    Date mDate;

    /** 設定フラグ. */
    boolean mSetFlg;

    /** 削除フラグ. */
    boolean mDeleteFlg;

    /** カレンダー. */
    Calendar calendar;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public AccountSettingsBirthDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview none of this setup runs, so no Calendar, listener or input
        // type is installed there.
        if (!isInEditMode()) {
            calendar = Calendar.getInstance();

            // 直接入力禁止
            this.setInputType(android.text.InputType.TYPE_NULL);

            // フォーカスのリスナー
            this.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // フォーカス取得処理
                    if (hasFocus) {
                        // Resetting the flag here stops a delete flag left over from an earlier
                        // dialog from making this dialog's date-set callback wipe the date.
                        mDeleteFlg = false;
                        if (mDate != null) {
                            // The calendar starts at the current time, so with no stored date the
                            // picker opens on today; otherwise it opens on the stored birth date.
                            calendar.setTime(mDate);
                        }
                        // フィールド設定
                        mCurrentYear = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH counts from zero, as the picker's month argument does, so
                        // it is passed through unchanged; March is 2.
                        mCurrentMonth = calendar.get(Calendar.MONTH);
                        mCurrentDate = calendar.get(Calendar.DAY_OF_MONTH);

                        // リスナー
                        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                // 削除ボタン押下時
                                if (mDeleteFlg) {
                                    // When Delete was pressed, the callback clears the date
                                    // instead of applying the picker values.
                                    setDate(null);
                                    mDeleteFlg = false;
                                } else {
                                    // カレンダーに日付を設定
                                    calendar.set(Calendar.YEAR, year);
                                    // Updating the shared calendar also changes what Cancel
                                    // restores, because Cancel rebuilds the date from this
                                    // calendar.
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // Only year, month and day are replaced, so the time-of-day
                                    // fields keep whatever the calendar held before.
                                    mDate = calendar.getTime();
                                    setDate(mDate);
                                    if (mSetFlg) {
                                        mSetFlg = false;
                                    }
                                }
                            }
                        };

                        // ピッカーダイアログ
                        final DatePickerDialog dialog = new DatePickerDialog(getContext(),
                                dateSetListener, mCurrentYear, mCurrentMonth, mCurrentDate);

                        // 現在日時までの設定
                        setMaxDate(dialog, System.currentTimeMillis());

                        // キャンセルボタン
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(
                                R.string.dialogCommonCancel),
                                new DatePickerButtonClickListener(
                                        AccountSettingsBirthDateEditText.this) {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Cancel re-applies the date the dialog opened with, since
                                        // the calendar still holds it unless a date was set. With
                                        // no stored date nothing is written and the field stays
                                        // empty.
                                        dialog.dismiss();
                                        if (mDate != null) {
                                            mDate = calendar.getTime();
                                            setDate(mDate);
                                        }
                                        clearFocus();
                                    }
                                });
                        // 削除ボタン
                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(
                                R.string.dialogDeleteText), new DatePickerButtonClickListener(
                                AccountSettingsBirthDateEditText.this) {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Delete empties both the text and mDate, then sets the flag that
                                // the date-set callback checks.
                                setText(null);
                                mDate = null;
                                clearFocus();
                                mDeleteFlg = true;
                            }
                        });
                        // 決定ボタン
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(
                                R.string.dialogCommonOk), new DatePickerButtonClickListener(
                                AccountSettingsBirthDateEditText.this) {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // This listener takes the place of the dialog's own OK handling.
                                // It reads the picker's current values from the dialog's private
                                // mDatePicker field by reflection and passes them to the same
                                // date-set listener directly.
                                try {
                                    Class<?> clazz = dialog.getClass();
                                    Field field = clazz.getDeclaredField("mDatePicker");
                                    field.setAccessible(true);
                                    try {
                                        DatePicker picker = (DatePicker) field.get(dialog);
                                        dateSetListener.onDateSet(picker, picker.getYear(),
                                                picker.getMonth(), picker.getDayOfMonth());
                                    } catch (IllegalAccessException e) {
                                        // If the field cannot be read, the error is only logged
                                        // and the stored date and text stay as they were.
                                        GZLog.e("", e);
                                    }
                                } catch (NoSuchFieldException e) {
                                    // If the dialog class has no field of that name, the error is
                                    // logged here and the date likewise stays unchanged.
                                    GZLog.e("", e);
                                }
                            }
                        });

                        // キャンセル処理
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing focus on every dismissal, including a back press or a
                                // touch outside, lets the next tap gain focus and open a new
                                // dialog.
                                clearFocus();
                            }
                        });

                        // 表示
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * 設定可能な最終日の設定を行う.
     * @param dialog カレンダーダイアログ
     * @param dateTimeMillis 最終日システムタイムミリス
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void setMaxDate(DatePickerDialog dialog, long dateTimeMillis) {
        // getDatePicker and setMaxDate exist only from API 11, so on older devices the picker has
        // no upper limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.getDatePicker().setMaxDate(dateTimeMillis);
        }
    }

    /**
     * 日付をセット.
     * @param date 日付
     */
    public void setDate(Date date) {
        // mDate and the text are set together here, and the text uses the year-month-day format
        // string resource.
        mDate = date;
        // テキストの設定
        setText(GZDateUtil.stringFromDate(date, getContext().getString(R.string.dateFormatY_M_D)));
    }

    /**
     * 日付を取得.
     * @return 日付
     */
    public Date getDate() {
        return mDate;
    }

    /**
     * ダイアログのボタン押下リスナー.
     * @see DialogInterface.OnClickListener
     * 
     */
    static class DatePickerButtonClickListener implements DatePickerDialog.OnClickListener {

        /** 生年月日フィールド. */
        final AccountSettingsBirthDateEditText editText;

        /**
         * コンストラクター.
         * @param editText 生年月日フィールド
         */
        DatePickerButtonClickListener(AccountSettingsBirthDateEditText editText) {
            // Keeps a reference to the field so that this static class can update the field's date
            // and focus.
            this.editText = editText;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Default button handling, which all three anonymous subclasses in the focus listener
            // override. It branches on which dialog button was pressed.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE: // 決定ボタン押下時
                editText.clearFocus();
                break;
            case DialogInterface.BUTTON_NEGATIVE: // キャンセルボタン押下時
                dialog.dismiss();
                // Unlike the overriding Cancel handler, this branch rebuilds the date from the
                // calendar even when no date was stored.
                editText.mDate = editText.calendar.getTime();
                editText.setDate(editText.mDate);
                editText.clearFocus();
                break;
            case DialogInterface.BUTTON_NEUTRAL: // 削除ボタン押下時
                editText.setText(null);
                editText.clearFocus();
                // The flag is set after focus is cleared, and only gaining focus resets it, so it
                // lasts until the next date-set callback or the next time the field gains focus.
                editText.mDeleteFlg = true;
                break;
            default:
                break;
            }
        }

    }
}
