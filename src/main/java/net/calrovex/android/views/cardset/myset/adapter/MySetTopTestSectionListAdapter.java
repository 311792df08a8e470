/*
 * Flattens a list of ClassRoomModel into list positions: each class takes one header position,
 * followed by one position per entry of its classTestWebBeans. getCount, getItemViewType,
 * findClassRoomModel and findClassTestModel each walk this same layout from the start, so a change
 * to it must be made in all four. For class A with two tests and class B with one, position 0 is
 * A's header, 1 and 2 are A's tests, 3 is B's header and 4 is B's test, and getCount is 5. getView
 * then builds a header or test cell from the view type.
 */
package net.calrovex.android.views.cardset.myset.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

/**
 * クラスごとのセクションとテストのエントリを構成する
 */
public class MySetTopTestSectionListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference, so each method sees whatever the list holds when it
     * runs.
     */
    private List<ClassRoomModel> classRoomModels;

    public MySetTopTestSectionListAdapter(Context context, List<ClassRoomModel> classes) {
        super();
        this.context = context;
        this.classRoomModels = classes;
    }

    @Override
    public int getViewTypeCount() {
        //セクションとテストの2種類のレイアウト
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Walks headers and tests in order, advancing sectionIndex once per position; 0 marks a
        // header and 1 a test. In the example, position 3 matches B's header check and returns 0.
        int sectionIndex = 0;
        for (ClassRoomModel classRoomModel : classRoomModels) {
            if (position == sectionIndex) {
                return 0;
            }
            sectionIndex++;

            for (ClassTestModel test : classRoomModel.classTestWebBeans) {
                if (position == sectionIndex) {
                    return 1;
                }
                sectionIndex++;
            }
        }


        // Positions past the last test fall through to 1.
        return 1;
    }


    /**
     * Returns the class whose header sits at the position, or null for a test position or one past
     * the end. The inner loop only steps over each class's tests.
     */
    public ClassRoomModel findClassRoomModel(int position) {

        int sectionIndex = 0;
        for (ClassRoomModel classRoomModel : classRoomModels) {

            if (sectionIndex == position) {
                return classRoomModel;
            }
            sectionIndex++;
            for (ClassTestModel test : classRoomModel.classTestWebBeans) {
                sectionIndex++;
            }
        }


        return null;
    }

    /**
     * The counterpart for test positions: the increment before the inner loop steps past each
     * class's header, so header positions return null. In the example, position 4 is matched after
     * 0 through 3 and returns B's test.
     */
    public ClassTestModel findClassTestModel(int position) {

        int sectionIndex = 0;
        for (ClassRoomModel classRoomModel : classRoomModels) {


            sectionIndex++;
            for (ClassTestModel test : classRoomModel.classTestWebBeans) {
                if (position == sectionIndex) {
                    return test;
                }
                sectionIndex++;
            }
        }


        return null;
    }

    /**
     * @param position 位置
     * @return セクションはfalse
     */
    @Override
    public boolean isEnabled(int position) {
        // セクションはfalse

        boolean isSection = (getItemViewType(position) == 0);
        return !isSection;

    }

    @Override
    public int getCount() {

        int size = 0;
        // A null class list gives a count of 0, so the list asks for no views.
        if (classRoomModels != null) {

            for (ClassRoomModel e : classRoomModels) {

                // 1つセクションと1つのエントリ数を追加
                size += 1;
                size += e.classTestWebBeans.size();

            }
        }

        return size;
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up through findClassRoomModel and findClassTestModel instead of through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * セクションかどうかでViewを切り替える
     *
     * @param position    セクションとアイテムを含んだ位置
     * @param convertView 再利用するView
     * @param parent      親Viewグループ
     * @return 割り当てたView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return (getItemViewType(position) == 0) ? getSectionView(position, convertView, parent)
                : getItemView(position, convertView, parent);
    }

    /**
     * セクションビューを作成
     *
     * @param position    アイテムとセクションを含んだ場所
     * @param convertView 再利用するView
     * @param parent      親viewグループ
     * @return 割り当てたView
     */
    public View getSectionView(int position, View convertView, ViewGroup parent) {

        ClassRoomModel entry = findClassRoomModel(position);

        // セクションビュー作成
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.view_section_list_header_cardset, parent, false);
        }

        // セクションテキストを設定する
        TextView nameTextView = (TextView) convertView.findViewById(R.id.semesterTextView);
        nameTextView.setText(entry.classTitle);
        return convertView;
    }

    /**
     * アイテムビューを作成
     *
     * @param position    アイテムとセクションを含んだ場所
     * @param convertView 再利用するView
     * @param parent      親viewグループ
     * @return 割り当てたView
     */
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ClassTestModel entry = findClassTestModel(position);


        // Test cells are reused by a tag holding the view class's name rather than by row, so any
        // test cell can be rebound to another test.
        String listId = ClassRoomOfficialTestView.class.getCanonicalName();

        if (convertView != null && TextUtils.equals((String) convertView.getTag(), listId)) {

        } else {

            convertView = new ClassRoomOfficialTestView(context, null);
            convertView.setTag(listId);

        }

        ClassRoomOfficialTestView testListView = (ClassRoomOfficialTestView) convertView;
        // This list passes true as configureCell's second argument, where the other adapters pass
        // false.
        testListView.configureCell(entry, true);
        return convertView;
    }

}
