/*
 * Feeds a friends ListView from a flat list of FriendListRow entries; each row's RowType picks one
 * of four builders in getView: a recommendation banner, a friend request with accept and reject
 * buttons, a profile cell, or a section header. isEnabled makes the headers non-clickable. Callers
 * keep the row objects, can find the friend-request header with getFriendRequestSectionRow and
 * change its text with setTitle, and can count friend rows with getFriendRowCount.
 */
package net.calrovex.android.views.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.profile.view.ProfileListView;

public class FriendListAdapter extends ArrayAdapter<FriendListAdapter.FriendListRow> {

	public FriendListAdapter(Context context, int resource,
			ArrayList<FriendListRow> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendListRow row = getItem(position);

		// Only SECTION_FRIEND and SECTION_FRIEND_REQUEST are left after these three checks, so
		// both reach the header builder.
		if (row.rowType == FriendListRow.RowType.FRIEND_RECOMMENDED) {
			// おすすめフレンド
			return getFriendRecommendedView(row, convertView, parent);
		} else if (row.rowType == FriendListRow.RowType.FRIEND_REQUEST) {
			// フレンドリクエスト
			return getFriendRequestView(row, convertView, parent);
		} else if (row.rowType == FriendListRow.RowType.FRIEND) {
			// フレンド
			return getFriendView(row, convertView, parent);
		} else {
			// セクション
			return getViewSectionTitle(row, convertView, parent);
		}

	}

	@Override
	public boolean isEnabled(int position) {
		FriendListRow row = getItem(position);
		// Headers return false so the ListView ignores taps and selection on them; every item row
		// keeps ArrayAdapter's default.
		if (row.rowType == FriendListRow.RowType.SECTION_FRIEND
				|| row.rowType == FriendListRow.RowType.SECTION_FRIEND_REQUEST) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	private View getFriendRecommendedView(FriendListRow row, View v,
			ViewGroup parent) {
		// FriendListRow does not override equals, so this is an identity test: a recycled view is
		// kept only if it was built for this very row object, and any other view, even one of the
		// same type, is replaced by a fresh inflate tagged with this row.
		if (v == null || (v != null && !v.getTag().equals(row))) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.merge_friend_list_row_recommended, parent,
					false);
			v.setTag(row);
		}

		TextView title = (TextView) v.findViewById(R.id.fileTitle_TextView);
		// 文字入れる
		if (row.isConnectedFacebookOrTwitter) {
			// Connected users get the import-friends prompt; everyone else gets the prompt to
			// connect.
			title.setText(getContext().getString(R.string.imports_friends));
		} else {
			title.setText(getContext().getString(R.string.facebook_connect));
		}

		// おすすめ友達の人数
		if (row.isConnectedFacebookOrTwitter && row.recommendedFriendNum != null
				&& row.recommendedFriendNum.intValue() > 0) {
			// The badge shows only when an account is connected and the count is non-null and
			// above zero; for example, 3 shows "3", while null or 0 leaves the badge as the layout
			// defines it.
			TextView num = (TextView) v.findViewById(R.id.Num_TextView);
			num.setVisibility(View.VISIBLE);
			num.setText(String
					.valueOf(row.recommendedFriendNum.intValue()));
		}

		return v;
	}

	private View getFriendRequestView(FriendListRow row, View v, ViewGroup parent) {
		if (v == null || (v != null && !v.getTag().equals(row))) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.merge_friend_list_row_friend_request,
					parent, false);
			v.setTag(row);
		}

		MemberModel member = row.memberModel;

		final GZSmartImageView icon = (GZSmartImageView) v
				.findViewById(R.id.ProfileIcon);
		// The circular crop is drawn only for a present, non-partner member; a null member or an
		// official partner gets the plain icon.
		if (member != null && !member.officialPartnerFlg) {
			icon.setDrawCircle(true);
		} else {
			icon.setDrawCircle(false);
		}

		// With a null member no image URL is set, and the nickname below falls back to an empty
		// string.
		if (member != null) {
			icon.setImageUrl(member.iconUrl, R.drawable.officialpartner_icon);
		}

		TextView checkMessage = (TextView) v.findViewById(R.id.CheckMessage);
		checkMessage.setText(member != null ? member.nickName : "");

		Button accept = (Button) v.findViewById(R.id.AcceptButton);
		// Tagging each button with its row lets one listener shared by many rows read back, from
		// the clicked view, which request was pressed.
		accept.setOnClickListener(row.onAcceptButtonClickListener);
		accept.setTag(row);

		Button reject = (Button) v.findViewById(R.id.RejectButton);

		reject.setOnClickListener(row.onRejectButtonClickListener);
		reject.setTag(row);

		return v;
	}

	private View getFriendView(FriendListRow row, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null || (view != null && !view.getTag().equals(row))) {
			// The profile cell is built in code, not inflated, and configureCell rebinds the
			// member on every call, reused or not.
			ProfileListView profileView = new ProfileListView(getContext(),
					null);
			view = profileView;
			view.setTag(row);
		}
		((ProfileListView) view).configureCell(row.memberModel);
		return view;
	}

	private View getViewSectionTitle(FriendListRow row, View v, ViewGroup parent) {
		if (v == null || (v != null && !v.getTag().equals(row))) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			// Headers share the ranking screen's section layout, and getTitle turns a null title
			// into empty text.
			v = vi.inflate(R.layout.merge_ranking_fragment_row_section, parent,
					false);
			v.setTag(row);
		}

		// タイトル
		TextView title = (TextView) v.findViewById(R.id.fileTitle_TextView);
		title.setText(row.getTitle(getContext()));

		return v;
	}


	/**
	 * フレンド数取得
	 */
	public int getFriendRowCount() {
		// Walks every row on each call and counts only FRIEND rows; for example, two headers, one
		// request and three friends give 3.
		int count = 0;
		for (int i = 0; i < this.getCount(); i++) {
			FriendListRow row = this.getItem(i);
			if (row.rowType == FriendListRow.RowType.FRIEND) {
				count++;
			}
		}
		GZLog.d("count:"+count);
		return count;
	}

	/**
	 * フレンドリクエストのセクション行を返す
	 */
	public FriendListRow getFriendRequestSectionRow() {
		// Returns the first friend-request header, or null if the list has none.
		for (int i = 0; i < this.getCount(); i++) {
			FriendListRow row = this.getItem(i);
			if (row.rowType == FriendListRow.RowType.SECTION_FRIEND_REQUEST) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Each public constructor fixes rowType and fills only the fields its kind of row uses,
	 * leaving the rest null or false; title is the only field that can change later.
	 */
	public static class FriendListRow {
		public enum RowType {
			SECTION_FRIEND, FRIEND, SECTION_FRIEND_REQUEST, FRIEND_REQUEST, FRIEND_RECOMMENDED
		}

		/** ListViewアイテムの種類 */
		public final RowType rowType;
		private String title; // セクションタイトル
		public final Integer recommendedFriendNum; // フレンドおすすめ人数
		public final boolean isConnectedFacebookOrTwitter; // フレンドおすすめFaceBookorTwitterログイン切り替え
		public final OnItemClickListener onItemClickListener; // リストアイテムクリックハンドラー

		final OnClickListener onAcceptButtonClickListener; // フレンドリクエスト承認クリックハンドラー
		final OnClickListener onRejectButtonClickListener; // フレンドリクエスト拒否クリックハンドラー

		public final MemberModel memberModel; // 友達モデル

		/**
		 * rowType comes from the caller, and getView draws the row as a header only when it is not
		 * one of the three item types.
		 */
		public FriendListRow(String title, RowType rowType) {
			this(rowType, title, null, false, null, null, null, null);
		}

		public FriendListRow(Integer recommendedFriendNum,
				boolean isConnectedFacebookOrTwitter,
				OnItemClickListener onItemClickListener) {
			this(RowType.FRIEND_RECOMMENDED, null, recommendedFriendNum,
					isConnectedFacebookOrTwitter, null, onItemClickListener,
					null, null);
		}

		public FriendListRow(MemberModel memberModel,
				OnItemClickListener onItemClickListener,
				OnClickListener onAcceptButtonClickListener,
				OnClickListener onRejectButtonClickListener) {
			this(RowType.FRIEND_REQUEST, null, null, false, memberModel,
					onItemClickListener, onAcceptButtonClickListener,
					onRejectButtonClickListener);
		}

		public FriendListRow(MemberModel memberModel,
				OnItemClickListener onItemClickListener) {
			this(RowType.FRIEND, null, null, false, memberModel,
					onItemClickListener, null, null);
		}

		/**
		 * コンストラクター
		 * @param rowType :ListViewアイテムの種類
		 * @param title :セクションタイトル
		 * @param recommendedFriendNum :おすすめ友達人数
		 * @param isConnectedFacebookOrTwitter :Facebook or Twitterへのアクセストークンが存在するか
		 * @param memberModel :ユーザーモデル
		 * @param onItemClickListener :リストアイテムクリックハンドラー
		 * @param onAcceptButtonClickListener :フレンドリクエスト承認クリックハンドラー
		 * @param onRejectButtonClickListener :フレンドリクエスト拒否クリックハンドラー
		 */
		private FriendListRow(RowType rowType, String title,
				Integer recommendedFriendNum,
				boolean isConnectedFacebookOrTwitter, MemberModel memberModel,
				OnItemClickListener onItemClickListener,
				OnClickListener onAcceptButtonClickListener,
				OnClickListener onRejectButtonClickListener) {
			this.rowType = rowType;
			this.title = title;
			this.recommendedFriendNum = recommendedFriendNum;
			this.isConnectedFacebookOrTwitter = isConnectedFacebookOrTwitter;

			this.onItemClickListener = onItemClickListener;
			this.onAcceptButtonClickListener = onAcceptButtonClickListener;
			this.onRejectButtonClickListener = onRejectButtonClickListener;

			this.memberModel = memberModel;
		}

		/**
		 * セクションのタイトルを返す
		 */
		protected String getTitle(Context context) {
			String str;
			// Null and empty titles both become "", so the header TextView never receives null.
			if (!TextUtils.isEmpty(title)) {
				str = title;
			} else {
				str = "";
			}

			return str;
		}

		/**
		 * タイトルを設定
		 */
		public void setTitle(String title) {
			this.title = title;
		}
	}
}
