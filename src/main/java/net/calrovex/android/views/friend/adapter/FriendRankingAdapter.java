/*
 * Drives a friends screen that mixes a ranking, pending friend requests and a friend list, each
 * under its own header, from a flat list of FriendRankingRow entries whose RowType selects the
 * view builder in getView. Each ranking cell has a poke button that calls confirmPoke, which
 * offers the messages from friendPokeModels in a dialog. The chosen message goes to poke, which
 * sends it through FriendLogic and shows a toast on success. setFriendPokeModels must therefore be
 * given a non-null list before any poke button is tapped.
 */
package net.calrovex.android.views.friend.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.friend.model.FriendPokeModel;
import net.calrovex.android.logic.friend.model.FriendRankingModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.friend.view.FriendRankingView;
import net.calrovex.android.views.profile.view.ProfileListView;

/**
 * friendランキング用のアダプター
 * フレンドランキング欄
 * フレンドリクエスト欄
 * フレンドリスト欄
 * の3つがある
 */
public class FriendRankingAdapter extends
		ArrayAdapter<FriendRankingAdapter.FriendRankingRow> {

	/** フレンド喜ばせ機能 */
	ArrayList<FriendPokeModel> friendPokeModels; // alertダイアログで使用

	/**
	 * フレンドランキングに表示させる喜ばせるメッセージのリストを設定
	 */
	public void setFriendPokeModels(
			ArrayList<FriendPokeModel> friendPokeModels) {
		// The list is kept by reference, so the caller's later changes show up in the next dialog
		// and in which model a tap selects.
		this.friendPokeModels = friendPokeModels;
	}

	public FriendRankingAdapter(Context context,
			List<FriendRankingRow> items) {
		super(context, 0, items);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendRankingRow row = getItem(position);

		// Anything other than a request, ranking or list item, meaning the three header types,
		// falls through to the header builder.
		if (row.rowType == FriendRankingRow.RowType.FRIEND_REQUEST) {
			// フレンドリクエスト
			return getFriendRequestView(row, convertView, parent);
		} else if (row.rowType == FriendRankingRow.RowType.FRIEND_RANKING) {
			// フレンドランキング
			return getFriendRankingView(position, row, convertView, parent);
		} else if (row.rowType == FriendRankingRow.RowType.FRIEND_LIST) {
			// フレンド
			return getFriendListView(position, row, convertView, parent);
		} else {
			// セクション
			return getViewSectionTitle(row, convertView, parent);
		}

	}

	@Override
	public boolean isEnabled(int position) {
		FriendRankingRow row = getItem(position);
		// Only these two headers are non-clickable; FRIEND_LIST_SECTION is not listed, so it keeps
		// the default.
		if (row.rowType == FriendRankingRow.RowType.SECTION_FRIEND_REQUEST
				|| row.rowType == FriendRankingRow.RowType.FRIEND_RANKING_SECTION) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	private View getFriendRequestView(final FriendRankingRow row, View v,
			ViewGroup parent) {
		// FriendRankingRow keeps Object's identity equals, so a recycled view is reused only if it
		// was built for this exact row; otherwise a new one is inflated and tagged.
		if (v == null || (v != null && !v.getTag().equals(row))) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.merge_friend_list_row_friend_request,
					parent, false);
			v.setTag(row);
		}

		MemberModel member = row.memberModel;

		GZSmartImageView icon = (GZSmartImageView) v
				.findViewById(R.id.ProfileIcon);

		if (member != null && !member.officialPartnerFlg) {
			icon.setDrawCircle(true);
		} else {
			icon.setDrawCircle(false);
		}

		// Unlike the null check above, member is dereferenced here and for the nickname, so a
		// FRIEND_REQUEST row needs a non-null memberModel.
		icon.setImageUrl(member.iconUrl, R.drawable.officialpartner_icon);

		TextView checkMessage = (TextView) v.findViewById(R.id.CheckMessage);
		checkMessage.setText(member.nickName);

		Button accept = (Button) v.findViewById(R.id.AcceptButton);
		// Tagging each button with its row lets a listener shared across rows tell from the
		// clicked view which request to accept or reject.
		accept.setOnClickListener(row.onAcceptButtonClickListener);
		accept.setTag(row);

		Button reject = (Button) v.findViewById(R.id.RejectButton);

		reject.setOnClickListener(row.onRejectButtonClickListener);
		reject.setTag(row);

		return v;
	}


	/**
	 * フレンドランキング各セルの中身
	 * getViewから
	 */
	private View getFriendRankingView(int position, final FriendRankingRow row,
			View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null || (view != null && !view.getTag().equals(row))) {
			FriendRankingView rankingView = new FriendRankingView(getContext(),
					null);

			view = rankingView;

			view.setTag(row);
		}
		((FriendRankingView) view).configureCell(row.friendRankingModel);

		// Reading myself below dereferences friendRankingModel, so ranking rows must be built with
		// a non-null model.
		ImageButton pokeButton = (ImageButton) view
				.findViewById(R.id.pokeButton);
		// 自分自身ボタン非表示
		GZViewUtil.setVisibilityInvisible(pokeButton,
				row.friendRankingModel.myself);

		// 喜ばせるボタンタッピング
		pokeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each getView call attaches a fresh listener that captures the row just bound,
				// replacing any earlier listener on the button.
				confirmPoke(row);
			}

		});

		return view;
	}


	/**
	 * フレンドリスト用のつくり
	 * getViewから
	 */
	private View getFriendListView(int position, FriendRankingRow row,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null || (view != null && !view.getTag().equals(row))) {
			ProfileListView profileView = new ProfileListView(getContext(),
					null);
			view = profileView;

			view.setTag(row);
		}
		((ProfileListView) view).configureCell(row.memberModel);
		return view;
	}

	/**
	 * 喜ばせるメッセージを選ぶアラートダイアログの表示制御
	 * 喜ばせる機能
	 * @param row : フレンドランキング行
	 */
	final void confirmPoke(final FriendRankingRow row) {

		// 喜ばせるメッセージのダイアログリスト表示
		String[] items = null;
		// friendPokeModels must be non-null here; if it is empty, items stays null and the dialog
		// shows only its title, with nothing to pick.
		if ( !friendPokeModels.isEmpty()) {

			items = new String[friendPokeModels.size()];

			for (int i = 0; i < friendPokeModels.size(); i++) {
				// Null messages become empty strings so every index keeps its place: dialog item i
				// is model i.
				items[i] = Strings.nullToEmpty(friendPokeModels.get(i).message);
			}

		}

		String title = getContext().getString(R.string.friend_rank_poke,
				row.friendRankingModel.nickName);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getContext()).setTitle(title).setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped item's index into the list as it stands at tap time,
						// so the list must not shrink while the dialog is open.
						FriendPokeModel model = friendPokeModels.get(which);
						poke(row, model);
					}
				});
		alertDialogBuilder.show();

	}

	/**
	 * Each public constructor fixes the RowType and fills only its own fields, leaving the rest
	 * null.
	 */
	public static class FriendRankingRow {
		public enum RowType {
			FRIEND_RANKING_SECTION, FRIEND_RANKING, SECTION_FRIEND_REQUEST, FRIEND_REQUEST,  FRIEND_LIST_SECTION, FRIEND_LIST
		}

		/** ListViewアイテムの種類 */
		public final RowType rowType;
		private String title; // セクションタイトル
		public final FriendRankingModel friendRankingModel; // フレンドランキングモデル
		public final OnItemClickListener onItemClickListener; // リストアイテムクリックハンドラー

		final OnClickListener onAcceptButtonClickListener; // フレンドリクエスト承認クリックハンドラー
		final OnClickListener onRejectButtonClickListener; // フレンドリクエスト拒否クリックハンドラー
		final OnClickListener onMoreButtonClickListener; // もっと見るクリックハンドラー

		public final MemberModel memberModel; // 友達モデル

		/* フレンドランキングセクション */
		public FriendRankingRow(String title,OnClickListener onMoreButtonClickListener) {
			// This is the only constructor that supplies a more-button listener, and that listener
			// is what makes getViewSectionTitle show the see-more button.
			this(RowType.FRIEND_RANKING_SECTION, title, null, null, null,null,onMoreButtonClickListener,null);
		}

		/* フレンドランキング */
		public FriendRankingRow(FriendRankingModel friendRankingModel,
				OnItemClickListener onItemClickListener) {
			this(RowType.FRIEND_RANKING, null, friendRankingModel,
					onItemClickListener, null, null,null,null);
		}


		/* タイトルセクション */
		public FriendRankingRow(String title, RowType rowType) {
			// Serves the other header types, which get no more button; getView draws the row as a
			// header only when rowType is a section type.
			this(rowType, title, null, null, null, null,null,null);
		}

		/* フレンドリクエスト */
		public FriendRankingRow(MemberModel memberModel,
				OnItemClickListener onItemClickListener,
				OnClickListener onAcceptButtonClickListener,
				OnClickListener onRejectButtonClickListener) {

			// The private constructor takes the more-button listener and then memberModel last, so
			// its argument order differs from this one's.
			this(RowType.FRIEND_REQUEST, null, null, onItemClickListener,
					onAcceptButtonClickListener, onRejectButtonClickListener,null,
					memberModel);
		}

		/* フレンドリスト */
		public FriendRankingRow(MemberModel memberModel,
				OnItemClickListener onItemClickListener) {
			this(RowType.FRIEND_LIST, null, null, onItemClickListener,
					null, null,null,memberModel);
		}

		private FriendRankingRow(RowType rowType, String title,
				FriendRankingModel friendRankingModel,
				OnItemClickListener onItemClickListener,
				OnClickListener onAcceptButtonClickListener,
				OnClickListener onRejectButtonClickListener,
				OnClickListener onMoreButtonClickListener,
				MemberModel memberModel) {
			this.rowType = rowType;
			this.title = title;
			this.friendRankingModel = friendRankingModel;

			this.onItemClickListener = onItemClickListener;
			this.onAcceptButtonClickListener = onAcceptButtonClickListener;
			this.onRejectButtonClickListener = onRejectButtonClickListener;
			this.onMoreButtonClickListener = onMoreButtonClickListener;

			this.memberModel = memberModel;
		}

		/**
		 * セクションのタイトルを返す
		 */
		protected String getTitle(Context context) {
			String str;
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

	/**
	 * フレンド喜ばせ機能　選択されたメッセージを選択されたフレンドに贈る APIを叩く
	 */
	final void poke(final FriendRankingRow row, final FriendPokeModel model) {

		FriendLogic logic = new FriendLogic();
		// getContext() is cast to Activity, so the adapter must be built with an Activity context
		// or this throws ClassCastException.
		logic.pokeFriend((Activity) getContext(), row.friendRankingModel.memberId,
				model.pokeTypeCd, new GZDataAccessBaseModel.Callback() {
					@Override
					public void apiAccessSuccessCallback(
							GZJsonResultModel result) {
						// The toast names the friend using the nickname from the ranking model
						// captured with the row.
						String complete = getContext().getString(
								R.string.friend_poke_complete,
								row.friendRankingModel.nickName);
						Toast.makeText(getContext(), complete,
								Toast.LENGTH_SHORT).show();

					}

					// A failed poke produces no toast or other feedback from this adapter.
					@Override
					public void apiAccessFailedCallback(
							GZJsonResultModel result) {
					}
				});
	}

	/**
	 * セクションのタイトルつくり
	 * getViewから
	 * @param row : セクション行
	 * @param v :view
	 * @param parent :parent
	 */
	private View getViewSectionTitle(FriendRankingRow row, View v,
			ViewGroup parent) {
		if (v == null || (v != null && !v.getTag().equals(row))) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.merge_ranking_fragment_row_section, parent,false);
			v.setTag(row);
		}

		// タイトル
		TextView title = (TextView) v.findViewById(R.id.fileTitle_TextView);
		title.setText(row.getTitle(getContext()));

		// もっと見るボタン
		if (row.onMoreButtonClickListener != null) {
			// Label, colour and listener are set only for rows carrying a more listener, meaning
			// the ranking header. Nothing hides the button again, but a view is reused only for
			// the row that built it, so other headers keep the layout's own visibility.
			final Context context = getContext();
			TextView moreButton = (TextView)v.findViewById(R.id.MoreButton);
			moreButton.setVisibility(View.VISIBLE);

			moreButton.setText(context.getString(R.string.see_more));
			moreButton.setTextColor(context.getResources().getColor(R.color.base_button_text));
			moreButton.setOnClickListener(row.onMoreButtonClickListener);
		}
		return v;
	}

	/**
	 * フレンドリクエストのローをリターン
	 */
	public FriendRankingRow getFriendRequestSectionRow() {
		// Linear search for the first friend-request header; returns null when there is none.
		for (int i = 0; i < this.getCount(); i++) {
			FriendRankingRow row = this.getItem(i);
			if (row.rowType == FriendRankingRow.RowType.SECTION_FRIEND_REQUEST) {
				return row;
			}
		}
		return null;
	}
}
