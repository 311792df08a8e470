/*
 * Shows one result cell per quiz and binds each cell with its position and quiz model.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.classroom.model.ClassTestQuizModel;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestResultView;

/**
 * <pre>
 *
 * <b>やりたいこと</b>
 * 公式テストの結果一覧のリスト用アダプタ
 *
 * </pre>
 */
public class ClassRoomOfficialTestResultListAdapter extends ArrayAdapter<ClassTestQuizModel> {

    public ClassRoomOfficialTestResultListAdapter(Context context, List<ClassTestQuizModel> classTestQuizModels) {
        // Resource id 0 is never inflated because getView is overridden.
        super(context, 0, classTestQuizModels);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // There is only one row kind, so any reused view is cast and rebound.
        if (view == null) {
            view = new ClassRoomOfficialTestResultView(getContext(), null);
        }
        ((ClassRoomOfficialTestResultView)view).configureCell(position, getItem(position));
        return view;
    }
}
