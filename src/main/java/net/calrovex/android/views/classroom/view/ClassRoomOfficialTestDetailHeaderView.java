/*
 * Shows the header of one official class test: test name, class button, start date and time, entry
 * count and entry deadline, all filled in by configureCell from a ClassTestModel. Clicks on the
 * class button go to whatever listener setOnClassRoomClickListener last stored, so the listener
 * can be set before or after the cell is configured.
 */
package net.calrovex.android.views.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassTestModel;

/**
 * クラスルームの公式テストの詳細ヘッダ部分のセル
 */
public class ClassRoomOfficialTestDetailHeaderView extends LinearLayout {
    public ClassRoomOfficialTestDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_classroom_official_test_detail_header, this);

        // The anonymous listener reads the field at click time instead of capturing a listener
        // now; while the field is null, clicks on the class button do nothing.
        this.findViewById(R.id.classroom_link_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClassRoomClickListener != null) {
                            onClassRoomClickListener.onClick(v);
                        }
                    }
                });
    }
    /**
     * A null test leaves every local null, so the name, class, date and time views get empty text,
     * the member count shows 0 and the deadline format receives an empty string. The three
     * formatters are rebuilt from resources on every call.
     */
    public void configureCell(ClassTestModel test) {
        String testName = null;
        String className = null;
        String startDate = null;
        String startTime = null;
        Integer memberNum = null;
        String endLimit = null;

        if (test != null) {
            testName = test.testName;
            className = test.classTitle;

            SimpleDateFormat dtFormat = new SimpleDateFormat(getResources().getString(R.string.date_year_format),
                    Locale.getDefault());
            SimpleDateFormat tmFormat = new SimpleDateFormat(getResources().getString(R.string.date_time_format),
                    Locale.getDefault());
            SimpleDateFormat endLimitFormat = new SimpleDateFormat(getResources().getString(R.string.date_middle_format),
                    Locale.getDefault());
            // startTm feeds two formatters, one for the date line and one for the time line, while
            // the deadline line uses endTm with a third format.
            startDate = dtFormat.format(test.startTm);
            startTime = tmFormat.format(test.startTm);
            memberNum = test.entryMemberNum;
            // エントリー期限
            endLimit = endLimitFormat.format(test.endTm);
        }

        // テスト名
        TextView testNameTextView = (TextView)this.findViewById(R.id.classroom_official_test_detail_header_test_name_text_view);
        testNameTextView.setText(testName != null ? testName : "");
        // クラス名
        Button classNameButton = (Button)this.findViewById(R.id.classroom_link_button);
        classNameButton.setText(className != null ? className : "");

        // 日付
        TextView startDateTextView = (TextView)this.findViewById(R.id.classroom_official_test_detail_header_start_date_text_view);
        startDateTextView.setText(startDate!= null ? startDate : "");

        // 時間
        TextView startTimeTextView = (TextView)this.findViewById(R.id.classroom_official_test_detail_header_start_time_text_view);
        startTimeTextView.setText(startTime != null ? startTime: "");

        // 人数
        TextView memberNumTextView = (TextView)this.findViewById(R.id.classroom_official_test_detail_header_member_num_text_view);
        // A missing member count is passed as 0, so the format string always gets a number.
        memberNumTextView.setText(getResources().getString(R.string.classroom_test_entry_member_format, memberNum==null ? 0 : memberNum));

        // エントリー期限
        TextView endLimitTextView = (TextView)this.findViewById(R.id.classroom_official_test_detail_header_end_limit_text_view);
        endLimitTextView.setText(getResources().getString(R.string.classroom_test_entry_end_limit_format, endLimit != null ? endLimit : ""));
    }

    /**
     * Only stores the listener; the click handler installed in the constructor looks it up on each
     * click.
     */
    public void setOnClassRoomClickListener(OnClickListener onClassRoomClickListener) {
        this.onClassRoomClickListener = onClassRoomClickListener;
    }
    OnClickListener onClassRoomClickListener;
}
