/*
 * Turns MySetTopListRow items into cells. MY_SETS rows become MySetTopContentListView cells filled
 * from contentModel, and MY_TESTS rows become ClassRoomOfficialTestView cells filled from
 * classTestModel. getView passes both types to getListView. That method keeps a recycled view only
 * when its tag is the same row object, and otherwise creates and tags a new one.
 */
package net.calrovex.android.views.cardset.myset.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.calrovex.android.views.browse.view.MySetTopContentListView;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

public class MySetTopListAdapter extends ArrayAdapter<MySetTopListRow> {

    public MySetTopListAdapter(Context context, int id, ArrayList<MySetTopListRow> objects) {
        super(context, id, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MySetTopListRow row = getItem(position);

        switch (row.rowType) {
            case MY_SETS:

                convertView = getListView(row, convertView, parent);
                break;
            case MY_TESTS:
                convertView = getListView(row, convertView, parent);
                break;
            default:
                break;
        }

        return convertView;
    }

    // ## CellView

    // コンテンツリスト
    private View getListView(final MySetTopListRow row, View convertView, ViewGroup parent) {

        // Reuse is by row identity, so a view is only ever rebound to the row it was built for.
        if (convertView == null || !convertView.getTag().equals(row)) {

            switch (row.rowType) {
                case MY_SETS:
                    convertView = new MySetTopContentListView(getContext(), null);
                    break;
                case MY_TESTS:
                    convertView = new ClassRoomOfficialTestView(getContext(), null);
                    break;
                default:
                    break;
            }

            convertView.setTag(row);
        }

        switch (row.rowType) {
            case MY_SETS:
                MySetTopContentListView mySetTopContentListView = (MySetTopContentListView) convertView;
                mySetTopContentListView.configureContentCell(row.contentModel, MySetTopContentListView.ItemCountTextType.TEXT_TYPE_STUDYING);
                // The flag is set after configureContentCell has read the model. Every later bind
                // of the same model, such as on scrolling back, therefore sees isAnimated already
                // true.
                row.contentModel.isAnimated = true;
                break;
            case MY_TESTS:
                ClassRoomOfficialTestView classroomView = (ClassRoomOfficialTestView) convertView;
                // Tests in this list pass false as configureCell's second argument.
                classroomView.configureCell(row.classTestModel, false);
                break;
            default:
                break;
        }

        return convertView;
    }
}
