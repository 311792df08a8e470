/*
 * Builds the rows of one official test's detail list from a test model, its entry members and an
 * optional own result, and passes taps on them to listeners set by the caller. The layout is a
 * header row, then a first section (a title plus one row per target content), then a second
 * section whose title, optional own-result row and member rows depend on whether the page type
 * equals DONE. getCount, getView, isEnabled and onItemClick each walk that same layout by
 * subtracting section sizes from the position, so they must agree row for row. Rows are recycled
 * by matching a string tag on each view.
 */
package net.calrovex.android.views.classroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.classroom.model.ClassTestEntryMemberModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.classroom.model.ClassTestResultModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestDetailHeaderView;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestMyRankingsTitleView;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestRankingView;
import net.calrovex.android.views.classroom.view.NoEntryView;
import net.calrovex.android.views.profile.view.ProfileListView;

/**
 * <pre>
 *
 * <b>やりたいこと</b>
 * 公式テストの詳細ページのリスト用アダプタ
 *
 * </pre>
 */
public class ClassRoomOfficialTestDetailListAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener {

    /**
     * 自分の成績の行数
     */
    private static final int RESULT_ROW_COUNT = 1;
    private final Context context;
    /**
     * Set directly by the caller; while it is null, getCount gives only the header row (0 + 1 +
     * 0).
     */
    public ClassTestModel classTestModel;
    /**
     * Null and empty are treated alike: either gives a single no-entry row in the second section.
     */
    public List<ClassTestEntryMemberModel> classTestEntryMemberModels;
    /**
     * When non-null on a DONE page, it adds an own-result row and shows the ranking action on the
     * section title.
     */
    public ClassTestResultModel classTestResultModel;
    /**
     * Read when the header is tapped, not when the header is built, so it may be set or replaced
     * after the header view exists.
     */
    View.OnClickListener onClassRoomClickListener;
    /**
     * Read inside the section title's action listener at tap time; if it is null, the action does
     * nothing.
     */
    OnResultClickListener onResultClickListener;
    /**
     * Called from onItemClick without a null check, so it must be set before a content row can be
     * tapped.
     */
    private OnContentClickListener onContentClickListener;
    private OnClassTestEntryMemberClickListener onClassTestEntryMemberClickListener;

    public ClassRoomOfficialTestDetailListAdapter(Context context) {
        this.context = context;
    }

    @Override public int getCount() {

        // The middle 1 is the header row. Example: a non-DONE test with 2 target contents and 3
        // members gives 3 + 1 + 4 = 8 rows.
        return getFirstSectionCount() + 1 + getSecondSectionCount();
    }

    // ------------ セクションのrowの数を算出する ------------
    //   ↓表示上の形式
    //   _________________
    //   → ヘッダー
    //   ＝＝＝＝＝＝＝＝＝
    //   → セクション1のタイトル
    //   → 小テストの内容
    //   ＝＝＝＝＝＝＝＝＝
    //   → セクション2のタイトル
    //    → 結果ありの場合は自分の結果のセル
    //   →   エントリーなし or 受験者
    // --------------------------------------------------

    /**
     * セクションタイトル + 対象コンテンツの数
     */
    private int getFirstSectionCount() {
        // With n target contents this is n + 1, so 2 contents give 3. The same value also serves
        // as the boundary index when walking positions.
        return classTestModel == null ? 0 : 1 + classTestModel.targetContentModels.size();
    }

    private int getSecondSectionCount() {

        if (classTestModel == null) {
            return 0;
        }
        // Starts at 1 for the section title row, and pages that are not DONE keep that value.
        int resultNumber = 1;

        // 受験済みかつ成績があるときは自分の成績の行を足す
        if (classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
            // Example: DONE with a result and 3 members gives 2 + 3 = 5 rows, and DONE with no
            // result and no members gives 1 + 1 = 2.
            if (classTestResultModel != null) {
                resultNumber = 1 + RESULT_ROW_COUNT;
            } else {
                resultNumber = 1;
            }
        }

        // 受験者がいない場合はタイトルとエントリーなしの行
        return classTestEntryMemberModels == null || classTestEntryMemberModels.size() == 0 ?
                resultNumber + 1 : resultNumber + classTestEntryMemberModels.size();
    }

    /**
     * No row exposes a model here; onItemClick resolves rows by position instead.
     */
    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position 0 is the adapter's own first row here, with no pull-to-refresh offset, unlike
        // onItemClick.
        if (position == 0) {
            // ヘッダーのview
            return getHeaderView(convertView, parent);
        }

        // セクション1のタイトル
        position -= 1;
        if (position == 0) {
            // classTestModel is non-null here because a null model leaves only the header row.
            return getSectionTitleView(convertView,
                                       parent,
                                       getString(R.string.class_room_official_test_detail_section_title1,
                                                 classTestModel.testQuizNum));
        }

        // セクション1のもの
        if (position < getFirstSectionCount()) {
            // Drops the section title so position indexes targetContentModels. Example: with 2
            // contents, position 3 becomes 2, then 1, which is the second content.
            position -= 1;
            return getTargetContentView(convertView, parent, classTestModel.targetContentModels.get(position));
        }
        // セクション2のもの
        position -= getFirstSectionCount();

        // 受験済みでない場合は受験者の一覧
        if (!classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
            // After the first section is subtracted, 0 is the second section title. With 2
            // contents, adapter position 4 lands here.
            if (position == 0) {
                return getSectionTitleView(convertView, parent, getString(R.string.class_room_official_test_detail_section_title2));
            }
            position -= 1;
            // A null or empty member list still leaves one no-entry row, matching the + 1 in
            // getSecondSectionCount.
            return classTestEntryMemberModels == null || classTestEntryMemberModels.size() == 0 ?
                    getNoEntryView(convertView, parent) :
                    getEntryMemberView(convertView, parent, classTestEntryMemberModels.get(position));
        }

        if (position == 0) {
            // 成績があるときだけ「ランキングを確認する」を表示する
            final String sectionTitle = getString(R.string.class_room_official_test_detail_section_title3);
            // A null action title makes getSectionTitleView hide the button.
            final String actionTitle = classTestResultModel != null ?
                    getString(R.string.class_room_official_test_detail_section_action_title) :
                    null;
            // The listener field is checked when the button is tapped, not when the row is bound.
            final View.OnClickListener buttonAction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onResultClickListener != null) {
                        onResultClickListener.onResultClick();
                    }
                }
            };
            return getSectionTitleView(convertView, parent, sectionTitle, actionTitle, buttonAction);
        }
        position -= 1;

        // Mirrors resultNumber = 2 in getSecondSectionCount, so the own-result row comes before
        // any member.
        if (classTestResultModel != null) {
            if (position == 0) {
                return getMyRankingView(convertView, parent);
            }
            position -= 1;
        }
        // 受験者がいないときはエントリーなし
        if (classTestEntryMemberModels == null || classTestEntryMemberModels.size() == 0)
            return getNoEntryView(convertView, parent);

        // Position now indexes classTestEntryMemberModels. Example: with a result, the third row
        // after the title (position 2, then 1, then 0 after the two subtractions) is member index
        // 0.
        return getResultMemberView(convertView, parent, classTestEntryMemberModels.get(position));
    }

    @Override public boolean isEnabled(int position) {
        // Only the header, the two kinds of section title and the own-result row are disabled;
        // content, member and no-entry rows stay enabled.
        if (position == 0) {
            // ヘッダー
            return false;
        }
        position -= 1;
        if (position == 0) {
            // セクション1のタイトル
            return false;
        }
        if (position < getFirstSectionCount()) {
            // セクション1のもの
            return true;
        }
        position -= getFirstSectionCount();

        // Reached only for positions past the first section, which exist only when classTestModel
        // is non-null.
        if (!classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
            if (position == 0) {
                // 受験者のセクションタイトル
                return false;
            }
        } else {
            if (position == 0) {
                // 自分の成績のセクションタイトル
                return false;
            }
            position -= 1;
            // No counting is needed past the own-result row, because every remaining row is
            // enabled.
            if (classTestResultModel != null) {

                if (position == 0) {
                    // 自分の成績の行
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    /**
     * The list position here also counts the pull-to-refresh header row in front of the adapter's
     * rows, so 2 rows are dropped before the first-section check. The rest follows getView and
     * isEnabled, branching on the same page type. A layout change has to be applied to all three.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        position -= 2;
        // After the offset, 0 is the first section title, which takes no action.
        if (position == 0) {
            return;
        }
        if (position < getFirstSectionCount()) {
            // セクション1のもの
            position -= 1;
            // Example: list position 3 becomes 1 after the offset and then content index 0.
            final ContentModel contentModel = classTestModel.targetContentModels.get(position);
            onContentClickListener.onContentClick(contentModel);
            return;
        }
        position -= getFirstSectionCount();

        if (!classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
            if (position == 0) {
                // セクションタイトル
            } else {
                // 受験者のセル
                position -= 1;
                // The single no-entry row has no member behind it, so the tap is ignored.
                if (classTestEntryMemberModels == null || classTestEntryMemberModels.size() == 0)
                    // エントリーなし
                    return;

                final ClassTestEntryMemberModel member = classTestEntryMemberModels.get(position);
                // Called without a null check, so setOnClassTestEntryMemberClickListener must run
                // before member rows can be tapped.
                onClassTestEntryMemberClickListener.onClassTestEntryMemberClick(member);
            }
            return;
        }

        if (position == 0) {
            // セクションタイトル
            return;
        }
        position -= 1;
        if (classTestResultModel != null) {
            if (position == 0) {
                // 自分の成績の行
                return;
            }
            // getView and isEnabled use a literal 1 here, while getSecondSectionCount and this
            // line use RESULT_ROW_COUNT, so changing the constant alone would put them out of
            // step.
            position -= RESULT_ROW_COUNT;
        }
        if (classTestEntryMemberModels == null || classTestEntryMemberModels.size() == 0)
            return;

        final ClassTestEntryMemberModel member = classTestEntryMemberModels.get(position);
        onClassTestEntryMemberClickListener.onClassTestEntryMemberClick(member);
    }

    // ------------ セクションのcellを生成 ------------
    //   ↓表示上の形式
    //   _________________
    //   → ヘッダー
    //   ＝＝＝＝＝＝＝＝＝
    //   → セクション1のタイトル
    //   → 小テストの内容
    //   ＝＝＝＝＝＝＝＝＝
    //   → セクション2のタイトル
    //   →   エントリーなし or 受験者
    // --------------------------------------------------

    private View getHeaderView(View convertView, ViewGroup parent) {
        View view = convertView;
        final String key = "header";
        // BaseAdapter reports a single view type, so convertView can be any kind of row, and the
        // tag check rebuilds the view unless it is already a header.
        if (view == null || !TextUtils.equals((String) view.getTag(), key)) {
            // 新しくViewを作成
            final ClassRoomOfficialTestDetailHeaderView headerView = new ClassRoomOfficialTestDetailHeaderView(context, null);
            view = headerView;

            // Registered once per new header view. It reads the fields on each tap, so taps before
            // a model is set are ignored and later listener changes take effect.
            headerView.setOnClassRoomClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (classTestModel == null) {
                        return;
                    }
                    if (onClassRoomClickListener == null) {
                        return;
                    }
                    onClassRoomClickListener.onClick(v);
                }
            });
            view.setTag(key);
        }

        final ClassRoomOfficialTestDetailHeaderView headerView = (ClassRoomOfficialTestDetailHeaderView) view;
        // Rebound on every call, including for reused views, so the header always shows the
        // current model.
        headerView.configureCell(classTestModel);
        return headerView;
    }

    private View getSectionTitleView(View convertView, ViewGroup parent, String sectionTitle) {
        // Plain titles pass null for both the action title and the listener, so the button is
        // hidden.
        return getSectionTitleView(convertView, parent, sectionTitle, null, null);
    }

    private View getSectionTitleView(View convertView, ViewGroup parent,
                                     String sectionTitle,
                                     String actionTitle,
                                     View.OnClickListener onActionClickListener) {

        View view = convertView;

        // Each row kind uses its own tag, and this key must differ from every other key in this
        // adapter for recycling to pick the right view.
        final String key = "sction_title";
        if (view == null || !TextUtils.equals((String) view.getTag(), key)) {
            view = LayoutInflater.from(context).inflate(R.layout.view_more_section_title, parent, false);
            view.setTag(key);

            final TextView actionButtonText = (TextView) view.findViewById(R.id.section_action_text);
            // Styled only on inflation, because the colour is the same for every title and stays
            // on reused views.
            final int colorAccent = context.getResources().getColor(R.color.colorAccent);
            actionButtonText.setTextColor(colorAccent);
        }

        final TextView titleTextView = (TextView) view.findViewById(R.id.section_title_text);
        titleTextView.setText(sectionTitle);
        // アクションのタイトルがあるときだけボタンを表示する
        final TextView actionButtonText = (TextView) view.findViewById(R.id.section_action_text);
        // Visibility is reset on every bind because a reused title may come from the DONE title
        // that showed the button. Null or empty action titles hide it.
        if (!TextUtils.isEmpty(actionTitle)) {
            actionButtonText.setVisibility(View.VISIBLE);
            actionButtonText.setText(actionTitle);
            actionButtonText.setOnClickListener(onActionClickListener);
        } else {
            actionButtonText.setVisibility(View.GONE);
        }
        return view;
    }

    private View getTargetContentView(View convertView, ViewGroup parent, ContentModel contentModel) {
        View view = convertView;

        final String viewType = "target_content";
        if (view == null || !TextUtils.equals((String) view.getTag(), viewType)) {
            // 新しくViewを作成
            final ContentListView contentListView = new ContentListView(context, null);
            view = contentListView;
            view.setTag(viewType);
        }
        final ContentListView contentListView = (ContentListView) view;

        contentListView.configureContentCell(contentModel, ContentListView.ItemCountTextType.TEXT_NO_ADD_BUTTON);
        return contentListView;
    }

    private View getEntryMemberView(View convertView, ViewGroup parent, ClassTestEntryMemberModel entryMember) {
        View view = convertView;

        final String viewType = "entry_member";
        if (view == null || !TextUtils.equals((String) view.getTag(), viewType)) {
            // 新しくViewを作成
            final ProfileListView profileListView = new ProfileListView(context, null);
            view = profileListView;
            view.setTag(viewType);
        }
        final ProfileListView memberListView = (ProfileListView )view;
        memberListView.configureCell(entryMember);
        return memberListView;
    }

    private View getMyRankingView(View convertView, ViewGroup parent) {
        View view = convertView;

        final String viewType = "my_ranking";
        if (view == null || !TextUtils.equals((String) view.getTag(), viewType)) {
            // 新しくViewを作成
            final ClassRoomOfficialTestMyRankingsTitleView rankingsTitleView = new ClassRoomOfficialTestMyRankingsTitleView(context, null);
            view = rankingsTitleView;
            view.setTag(viewType);
        }
        final ClassRoomOfficialTestMyRankingsTitleView rankingsTitleView = (ClassRoomOfficialTestMyRankingsTitleView) view;
        // Binds the adapter's current result, and is reached only when classTestResultModel is
        // non-null.
        rankingsTitleView.configureView(classTestResultModel);
        return rankingsTitleView;
    }

    private View getResultMemberView(View convertView, ViewGroup parent, ClassTestEntryMemberModel entryMember) {
        View view = convertView;

        final String viewType = "result_member";
        if (view == null || !TextUtils.equals((String) view.getTag(), viewType)) {
            // 新しくViewを作成
            final ClassRoomOfficialTestRankingView rankingView = new ClassRoomOfficialTestRankingView(context, null);
            view = rankingView;
            view.setTag(viewType);
        }
        final ClassRoomOfficialTestRankingView rankingView = (ClassRoomOfficialTestRankingView) view;
        rankingView.configureRankingCell(entryMember);

        return rankingView;
    }

    private View getNoEntryView(View convertView, ViewGroup parent) {
        View view = convertView;

        final String viewType = "noEntry";
        // Nothing is bound to this row, so a reused no-entry view is returned as it is.
        if (view == null || !TextUtils.equals((String) view.getTag(), viewType)) {
            final NoEntryView noEntryView = new NoEntryView(context, null);
            view = noEntryView;
            view.setTag(viewType);
        }

        return view;
    }

    public void setOnClassRoomClickListener(View.OnClickListener onClassRoomClickListener) {
        this.onClassRoomClickListener = onClassRoomClickListener;
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    public void setOnResultClickListener(OnResultClickListener onResultClickListener) {
        this.onResultClickListener = onResultClickListener;
    }

    public void setOnClassTestEntryMemberClickListener(OnClassTestEntryMemberClickListener onClassTestEntryMemberClickListener) {
        this.onClassTestEntryMemberClickListener = onClassTestEntryMemberClickListener;
    }

    private String getString(int resId, Object... formatArgs) {

        // Delegates to Resources.getString(int, Object...), so the string is formatted with
        // formatArgs, which are empty for plain titles.
        return context.getResources().getString(resId, formatArgs);
    }

    public interface OnContentClickListener {

        /**
         * Receives the ContentModel of a tapped first-section row.
         */
        void onContentClick(ContentModel contentModel);
    }

    public interface OnResultClickListener {

        /**
         * Fired by the second section title's action button, which is shown only on DONE pages
         * with a result.
         */
        void onResultClick();
    }

    public interface OnClassTestEntryMemberClickListener {

        /**
         * Receives the member of a tapped member row on either page type.
         */
        void onClassTestEntryMemberClick(ClassTestEntryMemberModel classTestEntryMemberModel);
    }
}
