/*
 * Shows the card-set detail ranking section, made of the user's own icon and rank title, a friend
 * ranking list, a second friend-count ranking list and a "more" link. A host inflates it from XML,
 * registers a CardSetDetailRankingsViewCallback and an item-click listener, and then calls one of
 * two methods. configureFriendRankingView fills the full section. configureDialogFriendRankingView
 * fills a compact single-list form with its headers hidden. Both methods share the two ListView
 * fields, which are set once in the constructor. fitListHeight stretches each populated list in
 * the full form to the height of all its rows. The no-friend panel opens the recommended friends
 * screen on the host activity.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.member.model.FriendNumModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.friend.FriendRecommendedListFragment;
import net.calrovex.android.views.quiz.adapter.QuizRankingListAdapter;
import net.calrovex.android.views.quiz.adapter.QuizRankingUpListAdapter;

public class CardSetDetailRankingsView extends LinearLayout {
    // Callback
	CardSetDetailRankingsViewCallback callback = null;

	// Views
	private TextView moreTextView;
	private ListView firstRankingListView;
	private ListView secondRankingListView;

	/**
	 * Lets the host decide what the "more" link does without this view knowing the destination.
	 */
	public interface CardSetDetailRankingsViewCallback {
		void moreViewClicked();
	}

	public CardSetDetailRankingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cardset_detail_rankings_view, this);

		GZSmartImageView icon = (GZSmartImageView) findViewById(R.id.icon_imageView);
		icon.setDrawCircle(true);
		String iconUrl = null;
		// In the layout editor the preference manager is not consulted, so iconUrl stays null and
		// only the placeholder drawable is shown.
		if (!this.isInEditMode()) {
			iconUrl = GZUrlUtil.convertImageUrl(GZPreferenceManager.sharedManager().getIconUrl(), icon.getLayoutParams());
		}
		icon.setImageUrl(iconUrl, R.drawable.ico_placeholder);

		firstRankingListView = (ListView) findViewById(R.id.first_ranking_listview);
		firstRankingListView.setFocusable(false);

		secondRankingListView = (ListView) findViewById(R.id.second_ranking_listview);
		secondRankingListView.setFocusable(false);

		moreTextView = (TextView) findViewById(R.id.more_textView);
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.moreViewClicked();
				}
			}
		});
	}

	public void setCallback(CardSetDetailRankingsViewCallback callback) {
	    this.callback = callback;
    }

	/**
	 * Delegates to MyRankingsTitleView, which hides its rank block when the model is null.
	 */
	public void configureMyRankingView(MyRankingModel myRankingModel) {
		MyRankingsTitleView myRankingsTitleView = (MyRankingsTitleView) findViewById(R.id.my_ranking_title_view);
		myRankingsTitleView.configureView(myRankingModel);
	}

	/**
	 * Fills the own-rank title and both lists. Each list either gets a fresh adapter and a fitted
	 * height, or has its adapter cleared so rows from an earlier call disappear. The second list
	 * takes one of three states: with rankings it shows the list; with no rankings and a friend
	 * count of zero it shows the no-friend panel; otherwise it shows the plain empty text.
	 */
	public void configureFriendRankingView(MyRankingModel myRankingModel, ArrayList<RankingModel> friendRankings, ArrayList<RankingModel> FriendNumRankings, FriendNumModel friendNumModel) {
		configureMyRankingView(myRankingModel);

		ListView friendRankingListView = firstRankingListView;
		ListView friendNumRankingListView = secondRankingListView;

		// ===============フレンドランキングListView===============
		TextView firstEmptyTextView = (TextView) findViewById(R.id.first_ranking_empty_textView);
		if (friendRankings != null && friendRankings.size() > 0) {
			firstEmptyTextView.setVisibility(View.GONE);
			QuizRankingListAdapter adapter = new QuizRankingListAdapter(getContext(), 0, friendRankings);
			friendRankingListView.setAdapter(adapter);
			// ListViewStyle書き換え
			fitListHeight(friendRankingListView);
		} else {
			firstEmptyTextView.setVisibility(View.VISIBLE);
			friendRankingListView.setAdapter(null);
		}


		// ===============フレンド数ランキングListView===============
		TextView secondEmptyTextView = (TextView) findViewById(R.id.second_ranking_empty_textView);
		LinearLayout noFriendLinearLayout = (LinearLayout) findViewById(R.id.no_friend_ranking_LinearLayout);
		// A new listener is attached on every call, replacing the previous one.
		noFriendLinearLayout.setOnClickListener(new NoFriendRankingLinearLayoutOnClickListener());

		if (FriendNumRankings != null && FriendNumRankings.size() > 0) {
			secondEmptyTextView.setVisibility(View.GONE);
			noFriendLinearLayout.setVisibility(View.GONE);
			QuizRankingListAdapter adapter2 = new QuizRankingListAdapter(getContext(), 0, FriendNumRankings);
			friendNumRankingListView.setAdapter(adapter2);
			fitListHeight(friendNumRankingListView);
		} else if (friendNumModel != null && friendNumModel.friendNum.equals(0)) {
			noFriendLinearLayout.setVisibility(View.VISIBLE);
			secondEmptyTextView.setVisibility(View.GONE);
			friendNumRankingListView.setAdapter(null);
		} else {
			noFriendLinearLayout.setVisibility(View.GONE);
			secondEmptyTextView.setVisibility(View.VISIBLE);
			friendNumRankingListView.setAdapter(null);
		}
	}

	/**
	 * Compact form that hides the own-rank title, the spacer and both header layouts, then fills
	 * only the first list through a QuizRankingUpListAdapter that also receives rankingUpModel.
	 * Here the list height is not refitted and the second list keeps its previous state.
	 */
	public void configureDialogFriendRankingView(ArrayList<RankingModel> friendRankings, RankingUpModel rankingUpModel) {
		MyRankingsTitleView myRankingsTitleView = (MyRankingsTitleView) findViewById(R.id.my_ranking_title_view);
		myRankingsTitleView.setVisibility(View.GONE);

		LinearLayout spaceLinearLayout = (LinearLayout) findViewById(R.id.space_layout);
		spaceLinearLayout.setVisibility(View.GONE);
		LinearLayout titleFriendLinearLayout = (LinearLayout) findViewById(R.id.title_friend_layout);
		titleFriendLinearLayout.setVisibility(View.GONE);
		LinearLayout titleNoFriendLinearLayout = (LinearLayout) findViewById(R.id.title_no_friend_layout);
		titleNoFriendLinearLayout.setVisibility(View.GONE);

		// ===============フレンドランキングListView===============
		TextView firstEmptyTextView = (TextView) findViewById(R.id.first_ranking_empty_textView);
		if (friendRankings != null && friendRankings.size() > 0) {
			firstEmptyTextView.setVisibility(View.GONE);
			QuizRankingUpListAdapter adapter = new QuizRankingUpListAdapter(getContext(), 0, friendRankings, rankingUpModel);
			firstRankingListView.setAdapter(adapter);
		} else {
			firstEmptyTextView.setVisibility(View.VISIBLE);
			firstRankingListView.setAdapter(null);
		}
	}

	/**
	 * One listener serves both lists; it can tell them apart by the AdapterView parent it
	 * receives.
	 */
	public void setOnRankingListViewItemClickListener(AdapterView.OnItemClickListener listener) {
		if (firstRankingListView != null) {
			firstRankingListView.setOnItemClickListener(listener);
		}
		if (secondRankingListView != null) {
			secondRankingListView.setOnItemClickListener(listener);
		}
	}

	/**リスト長さ再設定*/
	private void fitListHeight(ListView listView) {
		// Measures only row 0, with unspecified constraints, and uses that as the height of every
		// row. It needs a set adapter with at least one row, which both callers ensure by checking
		// size() > 0 first. Example: a 60 px row plus a 2 px divider over 5 rows gives 62 × 5 =
		// 310 px.
		View adapterView = listView.getAdapter().getView(0, null, listView);
		adapterView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int listRowHeight = adapterView.getMeasuredHeight() + listView.getDividerHeight();
		// The new LinearLayout params replace whatever params the list had from XML and set its
		// width to match the parent.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, listRowHeight * listView.getCount());
		listView.setLayoutParams(params);
	}

	// Opens the recommended friends screen
	class NoFriendRankingLinearLayoutOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Continues only when GZClickEventUtil.isClickEvent() returns true; the view's context
			// must be a GZBaseActivity, or the cast throws.
			if (GZClickEventUtil.isClickEvent()) {
				FriendRecommendedListFragment friendRecommendedListFragment = new FriendRecommendedListFragment();
				((GZBaseActivity) getContext()).pushContent(friendRecommendedListFragment);
			}
		}
	}

}
