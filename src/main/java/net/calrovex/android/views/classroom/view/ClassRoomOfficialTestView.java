/*
 * Shows one official test card: name, start date and time, question count and entry count, plus an
 * entry button for class members. The date and time formatters are built once in the constructor
 * and reused by each configureCell call. configureCell records the test in classTestModelModel.
 * The button's touch listener reads that field, sets entryAlready to true at once, restyles the
 * button and posts the entry through ClassRoomTestLogic. On a failed post the flag is cleared, and
 * the cell is redrawn only if it still shows the same test.
 */
package net.calrovex.android.views.classroom.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.logic.classroom.ClassRoomTestLogic;
import net.calrovex.android.logic.classroom.model.ClassTestModel;

/**
 * クラスルームのクイズセルを実装するビュー<p/>
 */
public class ClassRoomOfficialTestView extends LinearLayout {
    public ClassRoomOfficialTestView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor both formatters are left null and no format strings are loaded.
        if (this.isInEditMode()) {
            this.dtFormat = null;
            this.tmFormat = null;

        } else {
            Resources resources = context.getResources();
            this.dtFormat = new SimpleDateFormat(resources.getString(R.string.date_year_format),
                    Locale.getDefault());

            this.tmFormat = new SimpleDateFormat(resources.getString(R.string.date_time_format),
                    Locale.getDefault());
        }

        LayoutInflater.from(context).inflate(R.layout.view_classroom_official_test,
                this);


    }

    /**
     * 初期化
     *
     * @param test
     */
    public void configureCell(final ClassTestModel test, boolean isClassRoomMember) {


        //タイトル
        TextView testNameTextView = (TextView) this.findViewById(R.id.classroom_test_title_text_view);
        testNameTextView.setText(test.testName);

        String dt =  this.dtFormat.format(test.startTm);
        TextView dateTextView = (TextView) this.findViewById(R.id.classroom_official_test_date_text_view);
        dateTextView.setText(dt);

        String tm =  this.tmFormat.format(test.startTm);
        TextView timeTextView = (TextView) this.findViewById(R.id.classroom_test_time_text_view);
        timeTextView.setText(tm);

        TextView quiztNumNameTextView = (TextView) this.findViewById(R.id.classroom_test_quiz_num_text_view);
        quiztNumNameTextView.setText(this.getString(R.string.classroom_official_test_time_quiz_num_limit_format,
                test.testQuizNum, test.entryMemberNum));

        // ボタン表示
        final Button    addMemberButton = (Button) this.findViewById( R.id.add_member_button );
        // This is stored before the listener is set. The listener and the failure callback both
        // read this field, so rebinding the view to another test changes what a later touch acts
        // on.
        this.classTestModelModel = test;

        // For members, the button is styled from entryAlready. An entered test gets a white fill
        // with accent-coloured text. A test not yet entered gets an accent fill with white text.
        // Both have the same accent border.
        if( isClassRoomMember ){
            addMemberButton.setVisibility(View.VISIBLE);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(4);
            drawable.setStroke(2, Color.argb(255, 0x3C, 0XC3, 0xD1));

            if( this.classTestModelModel.entryAlready ) {
                drawable.setColor(Color.argb(255, 255, 255, 255));
                addMemberButton.setTextColor(Color.argb(255,0x3C, 0XC3, 0xD1));
                addMemberButton.setText(R.string.common_entried_member_label);
            }
            else {
                drawable.setColor(Color.argb(255, 0x3C, 0XC3, 0xD1));
                addMemberButton.setTextColor(Color.argb(255, 255, 255, 255));
                addMemberButton.setText(R.string.common_entry_member_label);
            }

            // setBackground is only available from Jelly Bean on; older versions use
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                //noinspection deprecation
                addMemberButton.setBackground(drawable);
            } else {
                addMemberButton.setBackgroundDrawable(drawable);
            }
            // Each configureCell call installs a new listener, which replaces the one from the
            // previous binding.
            addMemberButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP triggers an entry; other actions fall through to return true,
                    // so the button keeps receiving the touch.
                    if( event.getAction() == MotionEvent.ACTION_UP ) {
                        // If the test is already entered, this returns false without posting, so a
                        // second tap never sends a second entry.
                        if( classTestModelModel.entryAlready ){
                            return false;
                        }

                        classTestModelModel.entryAlready = true;

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius( 4 );
                        drawable.setStroke( 2, Color.argb(255,0x3C, 0XC3, 0xD1));
                        // On a DONE page the button is hidden right after entry instead of staying
                        // visible in the entered style.
                        if( classTestModelModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name()) ) {
                            addMemberButton.setVisibility(GONE);
                        }
                        drawable.setColor( Color.argb( 255, 255, 255, 255) );
                        addMemberButton.setTextColor( Color.argb( 255, 0x3C, 0XC3, 0xD1) );
                        addMemberButton.setText(R.string.common_entried_member_label);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            //noinspection deprecation
                            addMemberButton.setBackground(drawable);
                        } else {
                            addMemberButton.setBackgroundDrawable(drawable);
                        }

                        ClassRoomTestLogic entryLogic = new ClassRoomTestLogic();
                        // Posts the entry for this test's classTestId; on failure the model and
                        // button go back to the open state so the user can try again.
                        entryLogic.postEntry(null, ClassRoomOfficialTestView.this.classTestModelModel.classTestId,
                                new GZDataAccessBaseModel.Callback() {
                                    @Override
                                    public void apiAccessSuccessCallback(GZJsonResultModel jsonResult) {

                                    }

                                    @Override
                                    public void apiAccessFailedCallback(GZJsonResultModel jsonResult) {
                                        test.entryAlready = false;
                                        // The failure may arrive after this view has been rebound
                                        // to another test. The identity check stops it from
                                        // redrawing that other test, while the flag on the
                                        // original model is still cleared.
                                        if( ClassRoomOfficialTestView.this.classTestModelModel == test ) {
                                            configureCell(test, true);
                                        }
                                    }
                                });
                    }

                    return true;
                }
            });


        }
        else {
            addMemberButton.setVisibility( View.GONE);
        }

        this.invalidate();
    }

    private final SimpleDateFormat dtFormat;
    private final SimpleDateFormat tmFormat;
    ClassTestModel classTestModelModel;

    /**
     * Formats a resource string with the given arguments through the view's context.
     */
    private String getString(int format, Object... args) {
        return this.getContext().getResources().getString(format, args);
    }

}
