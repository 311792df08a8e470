/*
 * Supplies the views for one list that mixes section titles, content-set cells, a placeholder for
 * an empty push-quiz list, and test cells. getView reads the RowType of the MySetListRow at the
 * position and hands off to one helper for each kind of cell. Every type it does not match
 * (SECTION_PUSH_QUIZ, SECTION_ENTRY_TEST and SECTION_MYSET) gets a section title. Each helper
 * keeps a recycled view only when that view's tag is the very row being drawn, because
 * MySetListRow does not override equals. Otherwise it builds a new view and tags it with the row.
 */
package net.calrovex.android.views.cardset.myset.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

public class MySetListAdapter extends ArrayAdapter<MySetListAdapter.MySetListRow> {

    /**
     * The id goes to ArrayAdapter as its layout resource, but getView never calls the base
     * implementation, so every cell comes from the helpers below.
     */
    public MySetListAdapter(Context context, int id, ArrayList<MySetListRow> objects) {
        super(context, id, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports enabled, section titles included, so taps on headers also reach the
        // list's item click handling.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MySetListRow row = getItem(position);

        // PUSH_QUIZ and MYSET share the content cell, and both are drawn from row.contentModel.
        if (row.rowType == MySetListRow.RowType.PUSH_QUIZ || row.rowType == MySetListRow.RowType.MYSET) {

            return getListView(row, convertView, parent);
        } else if (row.rowType == MySetListRow.RowType.PUSH_QUIZ_EMPTY) {

            return getPushQuizCardSetEmptyListView(row, convertView, parent);

        } else if (row.rowType == MySetListRow.RowType.ENTRY_TEST) {

            return getEntryTestListView(row, convertView, parent);

        } else {

            return getViewSectionTitle(row, convertView, parent);

        }
    }

    // ## CellView
    // セクションタイトルのみ
    private View getViewSectionTitle(final MySetListRow row, View convertView, ViewGroup parent) {

        // A recycled view is kept only if it was built for this same row object. A view built for
        // another row, even one of the same type, is replaced by a fresh inflation.
        if (convertView == null || !convertView.getTag().equals(row)) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.view_section_title, parent, false);
            convertView.setTag(row);

        }

        TextView title = (TextView) convertView.findViewById(R.id.item_section_title);
        title.setText(row.getTitle(getContext()));

        // Only the push-quiz header gets the settings button: it is shown, labelled, coloured and
        // wired to the row's onSettingsButtonClickListener, which is null for rows built without
        // one. Other headers leave the button as the layout inflates it.
        if (row.rowType == MySetListRow.RowType.SECTION_PUSH_QUIZ) {

            Context context = getContext();
            TextView configButton = (TextView) convertView.findViewById(R.id.item_section_preference);
            configButton.setVisibility(View.VISIBLE);
            configButton.setText(context.getString(R.string.title_push_alert_setting_button));
            configButton.setTextColor(context.getResources().getColor(R.color.gold_text_color));
            configButton.setOnClickListener(row.onSettingsButtonClickListener);

        }
        return convertView;
    }

    // コンテンツリスト
    private View getListView(final MySetListRow row, View convertView, ViewGroup parent) {


        if (convertView == null || !convertView.getTag().equals(row)) {

            convertView = new ContentListView(getContext(), null);
            convertView.setTag(row);
        }

        ContentListView contentListView = (ContentListView) convertView;
        // The cell is filled from row.contentModel on every call with the studying/mastered count
        // text, so a reused view is rebound rather than left as first drawn.
        contentListView.configureContentCell(row.contentModel, ContentListView.ItemCountTextType.TEXT_TYPE_STUDYING_MASTERED );
        return convertView;
    }

    // プッシュクイズが空のときの表示
    private View getPushQuizCardSetEmptyListView(final MySetListRow row, View convertView, ViewGroup parent) {

        if (convertView == null || !convertView.getTag().equals(row) ) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.view_list_cardset_on_push, parent, false);
            convertView.setTag(row);
        }

        TextView cardSetTitleTextView = (TextView) convertView.findViewById(R.id.item_title);
        Context context = getContext();
        // The text is a fixed string resource, and nothing from the row is read beyond its
        // identity for view reuse.
        cardSetTitleTextView.setText(context.getString(R.string.empty_push_setting_desc));
        return convertView;
    }


    // テストリスト
    private View getEntryTestListView(final MySetListRow row, View convertView, ViewGroup parent) {

        if (convertView == null || !convertView.getTag().equals(row)) {

            convertView = new ClassRoomOfficialTestView(getContext(), null);
            convertView.setTag(row);
        }

        ClassRoomOfficialTestView testListView = (ClassRoomOfficialTestView) convertView;
        testListView.configureCell(row.classTestModel, false);
        return convertView;
    }

    /**
     * Describes one list row. Every field is fixed at construction except the title. Which fields
     * are filled depends on the constructor used, and the adapter reads only the ones that match
     * rowType.
     */
    public static class MySetListRow {

        public enum RowType {
            SECTION_PUSH_QUIZ,
            PUSH_QUIZ,
            PUSH_QUIZ_EMPTY,
            SECTION_ENTRY_TEST,
            ENTRY_TEST,
            SECTION_MYSET,
            MYSET
        }

        public final RowType rowType;
        /**
         * This is the only mutable field and is replaced through setTitle. getTitle turns a null
         * or empty value into an empty string, so setText never receives null.
         */
        private String title;
        public final ClassTestModel classTestModel;
        public final ContentModel contentModel;

        /**
         * カードセットリストへのクリックリスナー
         */
        public final AdapterView.OnItemClickListener onItemClickListener;
        final View.OnClickListener onSettingsButtonClickListener;


        /**
         * For section headers; only the SECTION_PUSH_QUIZ header reads the settings listener.
         */
        public MySetListRow(String title, RowType rowType, View.OnClickListener onSettingsButtonClickListener) {
            this(rowType, title, null, null, null, onSettingsButtonClickListener);
        }

        public MySetListRow(String title, RowType rowType) {
            this(rowType, title, null, null, null, null);
        }

        /**
         * For content rows such as PUSH_QUIZ and MYSET; the title, test model and settings
         * listener stay null.
         */
        public MySetListRow(RowType rowType, ContentModel contentModel, AdapterView.OnItemClickListener onItemClickListener) {
            this(rowType,null,  contentModel, null, onItemClickListener, null);
        }

        /**
         * For rows that carry no model, such as PUSH_QUIZ_EMPTY.
         */
        public MySetListRow(RowType rowType, AdapterView.OnItemClickListener onItemClickListener) {
            this(rowType,null,  null, null, onItemClickListener, null);
        }

        /**
         * For ENTRY_TEST rows, which are drawn from classTestModel.
         */
        public MySetListRow(RowType rowType, ClassTestModel classTestModel, AdapterView.OnItemClickListener onItemClickListener) {
            this(rowType, null, null, classTestModel, onItemClickListener, null);
        }

        /**
         * Every public constructor funnels here, passing null for whatever it does not take.
         */
        private MySetListRow(RowType rowType, String title, ContentModel contentModel, ClassTestModel classTestModel, AdapterView.OnItemClickListener onItemClickListener,View.OnClickListener onSettingsButtonClickListener) {
            this.rowType = rowType;
            this.title = title;
            this.onSettingsButtonClickListener = onSettingsButtonClickListener;
            this.onItemClickListener = onItemClickListener;
            this.contentModel = contentModel;
            this.classTestModel = classTestModel;

        }

        protected String getTitle(Context context) {
            return !TextUtils.isEmpty(this.title) ? this.title : "";
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
