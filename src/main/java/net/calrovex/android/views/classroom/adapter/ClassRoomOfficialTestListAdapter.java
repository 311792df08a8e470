/*
 * Lists official tests in two sections, each led by a title row: first the not-finished tests,
 * then the finished ones. getItem maps a position to a test or returns null for a title row, and
 * getView relies on that null to choose between a title cell and a test cell. Example: with 2
 * not-finished and 3 finished tests, getCount is 7 and positions 0 and 3 are titles.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

/**
 * <pre>
 *
 * <b>やりたいこと</b>
 * 公式テスト一覧のリスト用アダプタ
 *
 * </pre>
 */
public class ClassRoomOfficialTestListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The sizes of both lists are read on each getCount and getItem call.
     */
    private final List<ClassTestModel> notFinishedClassTestModels;
    private final List<ClassTestModel> finishedClassTestModels;
    /**
     * Passed to every test cell when it is bound.
     */
    private boolean canUseEntryButton;

    public ClassRoomOfficialTestListAdapter(
            Context context,
            List<ClassTestModel> notFinishedClassTestModels,
            List<ClassTestModel> finishedClassTestModels,
            boolean canUseEntryButton) {
        this.context = context;
        this.notFinishedClassTestModels = notFinishedClassTestModels;
        this.finishedClassTestModels = finishedClassTestModels;
        this.canUseEntryButton = canUseEntryButton;
    }

    @Override
    public int getCount() {
        // The two 1s are the section title rows, and both appear even when a list is empty.
        return notFinishedClassTestModels.size() + /* section1 and 2 */ 1 + 1 + finishedClassTestModels.size();
    }

    @Override
    public ClassTestModel getItem(int position) {
        // セクションタイトルの行はnullを返す
    	if (position == 0) {
            return null;
        }
        // Skips the first title so position indexes the not-finished list.
        position -= 1;
        if (position < notFinishedClassTestModels.size()) {
            return notFinishedClassTestModels.get(position);
        }
        position -= notFinishedClassTestModels.size();
        // The second title follows the not-finished tests. With 2 of them, position 3 reaches this
        // check as 0.
        if (position == 0) {
            return null;
        }
        position -= 1;
        if (position < finishedClassTestModels.size()) {
            return finishedClassTestModels.get(position);
        }
        // Positions past getCount fall through to null.
        position -= finishedClassTestModels.size();
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {

        // Title rows also count as enabled, and getItem returning null is what sets them apart.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassTestModel classTestModel = getItem(position);
            // ↓これが存在しなければセクションタイトル
        if (classTestModel == null) {
            // A null item at position 0 is the first title, and any other null is treated as the
            // second title.
            return getSectionTitleView(convertView, parent, position == 0 ?
                context.getString(R.string.class_room_official_test_list_section_title1) :
                context.getString(R.string.class_room_official_test_list_section_title2));

        } else {

        	return getTestView(convertView, parent, classTestModel);
        }
    }

    // --------------- セルのview ---------------

    private View getSectionTitleView(View convertView, ViewGroup parent, String section) {

        View view = convertView;
 
        final String viewType = "view_more_section_title";
        if (view == null || !TextUtils.equals((String) view.getTag(), viewType)) {
            view = LayoutInflater.from(context).inflate(R.layout.view_more_section_title, parent, false);
            view.setTag(viewType);

            // Coloured only on inflation, and this adapter never sets this text or its visibility.
            final TextView actionButtonText = (TextView) view.findViewById(R.id.section_action_text);
            final int colorAccent = context.getResources().getColor(R.color.colorAccent);
            actionButtonText.setTextColor(colorAccent);
        }

        final TextView titleTextView = (TextView) view.findViewById(R.id.section_title_text);
        titleTextView.setText(section);
        return view;
    }

    private View getTestView(View convertView, ViewGroup parent, ClassTestModel   classTestModel) {
        View view = convertView;

        final Class<ClassRoomOfficialTestView> classRoomOfficialTestViewClass = ClassRoomOfficialTestView.class;
        // The canonical class name serves as the tag, so only a reused view built here passes the
        // check.
        final String viewType = classRoomOfficialTestViewClass.getCanonicalName();
        if (view == null || !TextUtils.equals((String) view.getTag(), viewType)) {
            // 新しくセルviewを作成
            final ClassRoomOfficialTestView classRoomOfficialTestView = new ClassRoomOfficialTestView(context, null);
            view = classRoomOfficialTestView;
            view.setTag(viewType);
        }

        final ClassRoomOfficialTestView classRoomOfficialTestView = (ClassRoomOfficialTestView) view;
        classRoomOfficialTestView.configureCell(classTestModel, canUseEntryButton);
        return view;
    }
}
