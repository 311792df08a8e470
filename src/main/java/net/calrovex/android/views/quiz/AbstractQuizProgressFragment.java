/*
 * Drives the quiz progress screen: a mastery donut with mastered and total card counts, an
 * optional banner, two ranking lists (around me and friends), a no-friend prompt, and restudy and
 * return buttons. Subclasses fill the protected model fields before the view is created and supply
 * the two button listeners. onCreateView inflates the layout and sets up the banner.
 * onActivityCreated fills the donut, fetches friend rankings when ranking models exist, and then
 * requests the friend count, whose callbacks end in parseResult. The ranking fetch builds adapters
 * into fields in one callback and attaches them in another, and tapping a ranking row returns that
 * member's id to the calling activity.
 */
package net.calrovex.android.views.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.logic.cardset.detail.CardSetFriendAroundMeRankingLogicModel;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.dashboard_panel.model.BannerModel;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.member.model.FriendNumModel;
import net.calrovex.android.logic.quiz.model.CardSetBannerModel;
import net.calrovex.android.logic.quiz.model.DailyMasterTargetOverLayModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.dashboard.BannerView;
import net.calrovex.android.views.quiz.adapter.QuizRankingListAdapter;
import net.calrovex.android.views.tutorial.coarch_mark.BalloonTutorialView;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.machoui.graph.MachoDonutView;
import net.calrovex.machoui.graph.CardViewStyle;

/**
 * Subclasses must set the protected fields before onCreateView and onActivityCreated run, because
 * both read them once and nothing here reads them again.
 */
public abstract class AbstractQuizProgressFragment extends Fragment {

	protected QuizCardSetProgressModel cardSetProgressModel;
	protected DailyMasterTargetOverLayModel dailyMasterTargetOverLayModel;
	protected boolean dailyMasterTargetNumJustClear;
	protected ArrayList<RankingModel> rankingModels;
	protected boolean rankingUp;
	protected RankingUpModel rankingUpModel;
	/**
	 * These views are assigned in onActivityCreated. The adapters are built in the ranking
	 * showCallback and attached only in the data-access success callback.
	 */
	ListView aroundMeRankingListView;
	QuizRankingListAdapter aroundMeRankingListAdapter;
	ListView friendRankingListView;
	QuizRankingListAdapter friendRankingListAdapter;
	/**
	 * This stays null until the friend-count request succeeds. On failure parseResult gets
	 * whatever value it already holds, and a null skips the no-friend prompt branch.
	 */
	protected FriendNumModel friendNumModel;
	/**
	 * parseResult writes the own-rank text only when this is non-null. This class never assigns
	 * it, so a subclass has to.
	 */
	protected MyRankingModel myRankingModel;

	/**
	 * When this is null the banner keeps the minimum height and no banner page view is tracked.
	 */
	protected CardSetBannerModel cardSetBannerModel;

	private BalloonTutorialView balloonTutorialView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_quiz_progress, container, false);

		final GZSmartImageView macoImageView = (GZSmartImageView) rootView.findViewById(R.id.quiz_progress_macho);

		final BannerView bannerView = (BannerView) rootView.findViewById(R.id
				.card_set_banner);
		bannerView.setUseCloseButton(false);

		if (cardSetBannerModel != null) {
			// One page-view event is tracked each time the view is created with a banner.
			GZMixpanelManager.track(GZMixpanelManager.Event.BANNER_QUIZ_RESULT_PV);
			bannerView.setVisibility(View.VISIBLE);
			bannerView.setCallback(bannerViewCallback);
			bannerView.setViewHeight(BannerView.BannerViewHeight
					.BANNER_VIEW_HEIGHT_MAX);
			bannerView.configureView(getChildFragmentManager(), getActivity(),
					cardSetBannerModel);

		} else {
			bannerView.setViewHeight(BannerView.BannerViewHeight
					.BANNER_VIEW_HEIGHT_MIN);
		}

		return rootView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Every lookup goes through getView(), which works here because onCreateView has already
		// returned the inflated layout.
		ContentListView contentListView = (ContentListView) getView().findViewById(R.id.content_list);
		MachoDonutView machoDonutView = (MachoDonutView) getView().findViewById(R.id.donut_view);
		TextView masterNumTextView = (TextView) getView().findViewById(R.id.master_num);
		TextView cardNumTextView = (TextView) getView().findViewById(R.id.card_num);

		aroundMeRankingListView = (ListView) getView().findViewById
				(R.id.around_me_ranking_listView);
		// Both lists share one listener, which reads the tapped RankingModel from whichever list
		// sent the click.
		aroundMeRankingListView.setOnItemClickListener(onRankingListViewItemClickListener);

		friendRankingListView = (ListView) getView().findViewById(R.id
				.friend_ranking_listView);
		friendRankingListView.setOnItemClickListener(onRankingListViewItemClickListener);

		// Without progress data the donut, the counts, the content cell and the ranking fetch are
		// all skipped, but the friend-count request below still runs.
		if (cardSetProgressModel != null) {
			// The donut shows masterNum out of cardNum. For example, 12 mastered of 40 cards gives
			// the labels "12" and "/40".
			machoDonutView.currentValue = cardSetProgressModel.progressModel.masterNum;
			machoDonutView.maxValue = cardSetProgressModel.progressModel.cardNum;
			machoDonutView.setCardViewStyle(CardViewStyle.Mastered);
			machoDonutView.updateDonut();
			masterNumTextView.setText(String.valueOf(machoDonutView.currentValue));

			cardNumTextView.setText("/" + String.valueOf(machoDonutView.maxValue));
			contentListView.configureContentCell(cardSetProgressModel.toContentModel(),
					ContentListView.ItemCountTextType.TEXT_TYPE_QUIZ);

			// Friend rankings are fetched only for a non-empty ranking list. Otherwise both
			// adapters stay null, and parseResult treats the friend ranking as empty.
			if ((rankingModels != null) && (rankingModels.size() > 0)) {
				fetchCardSetFriendRanking();
			}

		}

		// The friend count is requested every time the activity is created. parseResult runs on
		// success and on failure, which also wires the bottom buttons. On failure a dialog appears
		// only if the server sent a message.
		new FriendLogic().selectFriendNum(this, new GZDataAccessBaseModel.Callback() {
			@Override public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
				friendNumModel = FriendNumModel.initWithJSONObject(jsonResultModel.resultMap);
				parseResult(friendNumModel);
			}

			@Override public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
				if (!TextUtils.isEmpty(jsonResultModel.message)) {
					GZAlertDialogUtil.createErrorMessage(getActivity(),
							jsonResultModel.message).
							show();
				}
				parseResult(friendNumModel);
			}
		});
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// The first time this runs it marks the quiz progress tutorial as finished, so later views
		// do not treat it as pending.
		dismissCoachMark();
	}

	/**
	 * Returns early when there is no activity or the fragment is detached, because getView and
	 * getResources need an attached fragment. The balloon points from below and is centred
	 * horizontally. Tapping its title calls dismissCoachMark through
	 * OnBalloonTutorialClickListener.
	 */
	private void showCoachMark() {
		if ((getActivity() == null) || isDetached()) {
			return;
		}

		balloonTutorialView = (BalloonTutorialView) getView().findViewById(R.id.quiz_progress_coach_mark);
		balloonTutorialView.createBalloonTutorial(getResources(), getString(R.string.tutorial_quiz_progress),
				BalloonTutorialView.TutorialDirectionType.TUTORIAL_DIRECTION_TYPE_BOTTOM,
				BalloonTutorialView.TutorialHorizontalGravityType.TUTORIAL_GRAVITY_TYPE_CENTER, 30, 0);

		TextView titleTextView = (TextView) balloonTutorialView.findViewById(R.id.title_text_view);
		titleTextView.setOnClickListener(new OnBalloonTutorialClickListener(this));
	}

	/**
	 * Only the first call writes to the shared TutorialStatusManager; once the tutorial is
	 * recorded as finished, calls change nothing. The method is package-visible so
	 * OnBalloonTutorialClickListener can reach it.
	 */
	final void dismissCoachMark() {
		TutorialStatusManager tutorialStatusManager = TutorialStatusManager.sharedInstance();
		if (!tutorialStatusManager.finishedQuizProgressTutorial()) {
			if (getView() != null) {
			}

			tutorialStatusManager.setFinishedQuizProgressTutorial(true);
		}
	}

	/**
	 * parseResult asks for both listeners each time it wires the buttons.
	 */
	protected abstract View.OnClickListener getOnRestudyButtonClickListener();

	protected abstract View.OnClickListener getOnReturnButtonClickListener();

	/**
	 * Requests the friend ranking for this card set with RANKING_TYPE_ALL while a progress dialog
	 * is shown. showCallback dismisses the dialog and builds adapters into the fields. The success
	 * callback then attaches whatever adapters those fields hold and sizes the lists. A failure
	 * only dismisses the dialog.
	 */
	private void fetchCardSetFriendRanking() {
		// The host activity must be a GZBaseActivity, or this cast throws.
		final GZBaseActivity activity = (GZBaseActivity) getActivity();

		activity.showProgressDialog();
		new CardSetRankingLogic().selectCardSetFriendRanking(this, cardSetProgressModel
						.cardSetId,
				CardSetRankingLogic.RankingType.RANKING_TYPE_ALL,
				new CardSetFriendAroundMeRankingLogicModel.CardSetFriendAroundMeRankingLogicModelCallback() {
					@Override
					public void showCallback(MyRankingModel myRankingModel, ArrayList<RankingModel>
							aroundMeRankingModels,
							ArrayList<RankingModel> friendRankingModels) {
						activity.dismissProgressDialog();
						// With no own ranking no adapters are built, so the adapter fields keep
						// their earlier values, which are null on the first fetch.
						if (myRankingModel == null) {
							GZLog.d("myRankingModel is null");
						} else {

							TextView totalFriendNumTextView = (TextView) getView().findViewById(R.id
									.total_friend_num_text_view);
							// The total friend count is put into the ranking_totalnum format
							// string.
							totalFriendNumTextView.setText(getResources().getString(R.string
									.ranking_totalnum, myRankingModel
									.totalFriendNum));

							if (aroundMeRankingModels != null) {
								aroundMeRankingListAdapter = new QuizRankingListAdapter
										(
										getActivity(), 0, aroundMeRankingModels);
							}

							if (friendRankingModels != null) {
								friendRankingListAdapter = new QuizRankingListAdapter
										(
										getActivity(), 0,
										friendRankingModels
								);
							}
						}
					}
				},
				new GZDataAccessBaseModel.Callback() {
					@Override
					public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {

						final ScrollView scrollView = (ScrollView) getView().findViewById(R.id
								.scroll_view);
						// The scroll view stays hidden while the lists are filled, resized and
						// scrolled to the top. A runnable posted to the view shows it again
						// afterwards.
						scrollView.setVisibility(View.INVISIBLE);

						TextView aroundMeEmptyView = (TextView) getView().findViewById(R.id.around_me_ranking_empty_list_view);

						// A list is shown only when its adapter exists and has rows. Otherwise its
						// empty view appears and the list's adapter is cleared.
						if ((aroundMeRankingListAdapter != null) && (aroundMeRankingListAdapter
								.getCount() > 0)) {

							aroundMeEmptyView.setVisibility(View.GONE);

							aroundMeRankingListView.setAdapter(aroundMeRankingListAdapter);
							// ListView全体の高さを設定
							if ((aroundMeRankingListView != null) && (aroundMeRankingListView
									.getCount() > 0)) {
								// A ListView inside a ScrollView is given a height that fits all
								// its rows. The first row is measured without limits, and its
								// height plus the divider is multiplied by the row count. Every
								// row is treated as tall as the first: 120px rows with a 2px
								// divider and 5 rows give (120+2)*5 = 610px.
								View listItem = aroundMeRankingListAdapter.getView(0, null,
										aroundMeRankingListView);
								listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View
										.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
										(0, View.MeasureSpec.UNSPECIFIED));
								int totalHeight = listItem.getMeasuredHeight() +
										aroundMeRankingListView.getDividerHeight();

								ViewGroup.LayoutParams params = new LinearLayout
										.LayoutParams(ViewGroup.LayoutParams
										.MATCH_PARENT, totalHeight * aroundMeRankingListView
										.getCount());
								aroundMeRankingListView.setLayoutParams(params);
							}

						} else {

							aroundMeEmptyView.setVisibility(View.VISIBLE);

							aroundMeRankingListView.setAdapter(null);
						}

						TextView friendEmptyView = (TextView) getView().findViewById(R.id.friend_ranking_empty_list_view);

						if ((friendRankingListAdapter != null) && (friendRankingListAdapter
								.getCount() > 0)) {
							friendEmptyView.setVisibility(View.GONE);

							friendRankingListView.setAdapter(friendRankingListAdapter);
							// ListView全体の高さを設定
							if ((friendRankingListView != null) && (friendRankingListView
									.getCount() > 0)) {
								// The friend list is sized the same way as the around-me list.
								View listItem = friendRankingListAdapter.getView(0, null,
										friendRankingListView);
								listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View
										.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
										(0, View.MeasureSpec.UNSPECIFIED));
								int totalHeight = listItem.getMeasuredHeight() +
										friendRankingListView.getDividerHeight();

								ViewGroup.LayoutParams params = new LinearLayout
										.LayoutParams(ViewGroup.LayoutParams
										.MATCH_PARENT, totalHeight * friendRankingListView
										.getCount());
								friendRankingListView.setLayoutParams(params);
							}

						} else {

							friendEmptyView.setVisibility(View.VISIBLE);

							friendRankingListView.setAdapter(null);
						}


						// Scrolls back to the top while the view is still hidden, so the first
						// thing seen is the top of the screen.
						scrollView.fullScroll(ScrollView.FOCUS_UP);
						getView().post(new Runnable() {
							@Override
							public void run() {
								scrollView.setVisibility(View.VISIBLE);
							}
						});
					}

					@Override
					public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
						// On failure only the dialog is dismissed; the lists and empty views keep
						// their current state.
						activity.dismissProgressDialog();
					}
				});

	}

	/**
	 * Hands the tapped member back as the activity result. The extras ask for the bio profile view
	 * of memberId. The host activity is then finished, which delivers RESULT_OK with these extras
	 * to the activity that started it.
	 */
	protected AdapterView.OnItemClickListener onRankingListViewItemClickListener = new AdapterView
			.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			RankingModel rankingModel = (RankingModel) ((ListView) parent).getItemAtPosition
					(position);

			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ProfileViewType", "PROFILE_VIEW_TYPE_BIO");
			bundle.putLong("memberId", rankingModel.memberId);

			data.putExtras(bundle);

			getActivity().setResult(Activity.RESULT_OK, data);

			((GZBaseActivity) AbstractQuizProgressFragment.this.getActivity()).finish();

		}
	};

	/**
	 * Runs after the friend-count request, whether it succeeded or failed. It shows the no-friend
	 * prompt, or fills the own-rank text when myRankingModel is set, and then always wires the
	 * restudy and return buttons.
	 */
	public void parseResult(FriendNumModel friendNumModel) {
		LinearLayout noFriendRankingLinearLayout = (LinearLayout) getView().findViewById(R.id.no_friend_ranking);

		//フレンドのランキングがない場合
		noFriendRankingLinearLayout.setOnClickListener
				(new NoFriendRankingLinearLayoutOnClickListener(AbstractQuizProgressFragment.this));

		// The prompt needs a known friend count of exactly 0 and no loaded friend rows. A count of
		// 0 with a null adapter shows it. A count of 3, or a null model, goes to the else branch,
		// where the prompt's visibility changes only if myRankingModel is set.
		if ((friendNumModel != null) && (friendNumModel.friendNum.equals(0)) && ((friendRankingListAdapter == null) ||
				(friendRankingListAdapter.getCount() <= 0))) {
			noFriendRankingLinearLayout.setVisibility(View.VISIBLE);
		} else {
			if (myRankingModel != null) {
				noFriendRankingLinearLayout.setVisibility(View.GONE);

				TextView myRankingTextView = (TextView) getView().findViewById(R.id.my_ranking_textView);

				// Both placeholders stay "-" when the user has no rank, so the text shows dashes
				// for rank and total.
				String rank = "-";
				String totalFriendNum = "-";

				if (myRankingModel.hasMyRank) {
					Locale locale = Locale.getDefault();
					// Japanese locales show the bare number. Other locales pass the rank through
					// GZStringUtil.getRankingString.
					if (locale.equals(Locale.JAPAN)
							|| (locale.equals(Locale.JAPANESE))) {
						rank = String.valueOf(myRankingModel.myRank);
					} else {
						rank = String.valueOf(GZStringUtil.getRankingString(getActivity(), myRankingModel.myRank));
					}
					totalFriendNum = String.valueOf(myRankingModel.totalFriendNum);
				}

				myRankingTextView.setText(getString(R.string.quiz_ranking_myrank_friend, rank,
						totalFriendNum));
			}
		}

		// The buttons are wired only here, so they respond only after the friend-count request has
		// returned.
		Button restudyButton = (Button) getView().findViewById(R.id.restudy_button);
		restudyButton.setOnClickListener(getOnRestudyButtonClickListener());

		Button returnButton = (Button) getView().findViewById(R.id.return_button);
		returnButton.setOnClickListener(getOnReturnButtonClickListener());
	}

	/**
	 * バナーのタップイベントコールバック
	 */
	private BannerView.BannerViewCallback bannerViewCallback = new BannerView.BannerViewCallback
			() {
		@Override
		public void bannerClicked(BannerModel bannerModel) {

			// Only banners with a non-empty customUrl react. The tap is tracked with its URL, and
			// MainActivity is opened for that URL with FLAG_ACTIVITY_CLEAR_TOP, which closes
			// activities above an existing MainActivity in the task.
			if (bannerModel != null) {

				if (!TextUtils.isEmpty(bannerModel.customUrl)) {
					GZMixpanelManager.track(GZMixpanelManager.Event.BANNER_QUIZ_RESULT_TAP, new GZJSONObjectUtil
							.Builder().put("URL", bannerModel.customUrl).build());
					Intent intent = MainActivity.newIntentByCustomUrl(getActivity(),
							bannerModel.customUrl);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	};

}
