/*
 * Backs a list that mixes section header rows with member rows carrying a friend-request toggle,
 * and tracks per position whether a request is pending. getView picks the view by each row's type:
 * a FriendRequestableView for members, an inflated header layout for sections. A toggle click
 * calls FriendLogic to send or cancel a request, and the callback either records the new state in
 * requestingArray or restores the toggle. The adapter's context must be an Activity, because the
 * click handler casts it to show the confirm dialog and to call FriendLogic.
 */
package net.calrovex.android.views.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.friend.view.FriendRequestableView;

public class FriendRequestableAdapter extends ArrayAdapter<FriendRequestableAdapter.FriendRequestableListRow> {

    /**
     * Pending-request state keyed by list position, not by member; positions never written read as
     * false. It changes only on a successful API call, so it holds the last state the server
     * accepted.
     */
    SparseBooleanArray requestingArray = new SparseBooleanArray();

    public FriendRequestableAdapter(Context context) {
        // The resource id 0 is never inflated, because getView is overridden to build every row
        // itself.
        super(context, 0);
    }

    public FriendRequestableAdapter(Context context, List<FriendRequestableListRow> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FriendRequestableListRow row = getItem(position);

        // There are only two row types, so any row that is not a member row is drawn as a section
        // title.
        return row.rowType == FriendRequestableListRow.RowType.ROW_TYPE_FRIEND_REQUESTABLE
                ? getViewListItem(position, row, convertView, parent)
                : getViewSectionTitle(row, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        FriendRequestableListRow row = getItem(position);
        // Section headers report disabled so the list does not treat them as selectable items.
        return !(row.rowType == FriendRequestableListRow.RowType.ROW_TYPE_SECTION);
    }

    /**
     * リスト項目を取得
     *
     * @param position    ポジション
     * @param row         リストデータ
     * @param convertView ビュー
     * @param parent      ビューグループ
     * @return リスト項目
     */
    private View getViewListItem(final int position, final FriendRequestableListRow row, View convertView, ViewGroup parent) {
        View v = convertView;

        // The row class does not override equals, so this is an identity check: a recycled view is
        // reused only if it was last built for this same row object, otherwise a new view is
        // created.
        if (v == null || !v.getTag().equals(row)) {
            v = new FriendRequestableView(getContext(), null);
            v.setTag(row);
        }
        FriendRequestableView friendRequestableView = (FriendRequestableView) v;
        // This runs on every bind, so a reused view also shows the current stored toggle state.
        friendRequestableView.configureCell(row.memberModel, requestingArray.get(position, false));

        ToggleButton button = (ToggleButton) v.findViewById(R.id.friend_button);
        // Each bind replaces the previous listener, so the captured position and row match what
        // the view now shows.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ToggleButton button = (ToggleButton) v;

                final GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                        // ToggleButton flips its checked state before calling the click listener,
                        // so isChecked here is the state the user asked for, and it becomes the
                        // stored state.
                        requestingArray.put(position, button.isChecked());
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                        // Put the toggle back to the stored state for this position.
                        button.setChecked(requestingArray.get(position, false));
                    }
                };

                final Activity activity = (Activity)getContext();
                // A stored true means a request is pending, so cancelling needs confirmation:
                // tapping a pending row shows the dialog, and cancelRequestFriend runs only from
                // its button handler. A stored false sends the request at once.
                if (requestingArray.get(position)) {
                    GZAlertDialogUtil.createConfirm(
                            activity,
                            activity.getString(R.string.friend_request_cancel_dialog_message, row.memberModel.nickName),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new FriendLogic().cancelRequestFriend(activity, row.memberModel.memberId, callback);
                                }
                            }
                    ).show();
                } else {
                    new FriendLogic().requestFriend(activity, row.memberModel.memberId, callback);
                }
            }
        });

        return v;
    }

    /**
     * セクションタイトルを取得
     *
     * @param row         リストデータ
     * @param convertView ビュー
     * @param parent      ビューグループ
     * @return セクションタイトル
     */
    private View getViewSectionTitle(final FriendRequestableListRow row, View convertView, ViewGroup parent) {
        Context context = getContext();
        View v = convertView;
        // Uses the same identity-based reuse rule as member rows.
        if (v == null || !v.getTag().equals(row)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.list_row_only_header, parent, false);
            v.setTag(row);
        }

        TextView textView = (TextView) v.findViewById(R.id.header);
        // getTitle never returns null, so a section built with a null or empty title shows blank
        // text.
        textView.setText(row.getTitle(getContext()));

        return v;
    }

    /**
     * A row is either a section header (title only) or a member row (member plus click listener),
     * depending on which public constructor built it; only the title can change later.
     */
    public static class FriendRequestableListRow {

        public enum RowType {
            ROW_TYPE_SECTION,
            ROW_TYPE_FRIEND_REQUESTABLE
        }

        public final RowType rowType;
        public final MemberModel memberModel;
        public final AdapterView.OnItemClickListener onItemClickListener;
        private String title;

        public FriendRequestableListRow(String title) {
            this(RowType.ROW_TYPE_SECTION, title,null, null);
        }

        public FriendRequestableListRow(MemberModel memberModel, AdapterView.OnItemClickListener onItemClickListener) {
            this(RowType.ROW_TYPE_FRIEND_REQUESTABLE, null,memberModel, onItemClickListener);
        }

        private FriendRequestableListRow(RowType rowType, String title, MemberModel memberModel, AdapterView.OnItemClickListener onItemClickListener) {
            this.rowType = rowType;
            this.title = title;
            this.memberModel = memberModel;
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * ヘッダータイトルを取得
         *
         * @param context コンテキスト
         * @return ヘッダーテキスト
         */
        protected String getTitle(Context context) {
            // Maps both null and empty to ""; the context argument is not used.
            return !TextUtils.isEmpty(title) ? title : "";
        }

        public void setTitle(String title){
            this.title = title;
        }

    }

}
