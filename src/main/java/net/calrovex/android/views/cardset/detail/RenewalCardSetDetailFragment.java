/*
 * Shows one card set's detail page: a header chosen by purchase and promotion state, study buttons
 * with knowing and mastered donuts, a card list, a friend ranking, related sets and classrooms,
 * and a problem-report button. When the view is created, a cached set is drawn at once and only
 * the missing parts are requested; otherwise fetchCardSet loads the header, and its success
 * callback starts the card list, progress, ranking and related requests, each of which redraws its
 * own section when it returns. The loaded models live in fields shared by those callbacks and by
 * the static listener classes, so each section method must run only after the data it reads has
 * arrived. A set that is a product and not yet bought shows a Google Play in-app billing purchase
 * header; a successful purchase is reported to the server, flagged on the model, and the header is
 * rebuilt. Menu actions re-read the set from the server before they edit, copy or delete it.
 */
package net.calrovex.android.views.cardset.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelper.OnIabPurchaseFinishedListener;
import com.android.vending.billing.util.IabHelper.QueryInventoryFinishedListener;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZConst;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZAlertDialogUtil.GZGeneralErrorType;
import net.calrovex.android.logic.cardset.detail.CardSetDetailLogic;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic.RankingType;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogicModel.CardSetRankingLogicModelCallback;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.model.RecommendContentModel;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.content.ContentDeleteLogic;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.content.model.ContentModel.VisibilityCd;
import net.calrovex.android.logic.purchase.PurchaseLogic;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.share.ShareLogic.SnsShareType;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.cardset.detail.adapter.RenewalCardSetDetailCardListAdapter;
import net.calrovex.android.views.cardset.detail.adapter.RenewalCardSetDetailRankingAdapter;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailGeneralHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailInfoView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailNonPromotionHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailPurchaseHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailPurchaseHeaderView.QueryStatus;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailSuggestionNextCardView;
import net.calrovex.android.views.cardset.detail.view.CardSetLearningButtonView;
import net.calrovex.android.views.cardset.detail.view.RenewalCardSetDetailRelatedView;
import net.calrovex.android.views.content.detail.ContentDetailFragment;
import net.calrovex.android.views.edit_cardset.EditCardListActivity;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.android.views.quiz.QuizActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.machoui.graph.MachoDonutView;
import net.calrovex.machoui.graph.CardViewStyle;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.views.profile.OPProfileDetailFragment;
import net.calrovex.android.views.profile.ProfileTopFragment;
import android.widget.Toast;
import net.calrovex.android.logic.content.add_to_my_sets.AddToMySetsLogic;
import net.calrovex.android.views.flashcard.FlashCardActivity;
import net.calrovex.android.views.cardset.ranking.CardSetMasterRankingFragment;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.ProgressCardModel;
import net.calrovex.android.logic.cardset.model.ProgressModel;
import org.json.JSONArray;
import org.json.JSONObject;

public class RenewalCardSetDetailFragment extends ContentDetailFragment {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * REQUEST_CODE_COPY has no case there, so a copy's result falls to the default branch and
	 * nothing is reloaded.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	private static final int REQUEST_CODE_COPY = 2;
	private static final int REQUEST_CODE_SHARE = 3;
	private static final int REQUEST_CODE_FLASH_CARD = 6;
	private static final int REQUEST_CODE_QUIZ = 7;
	/**
	 * Child positions in headerViewAnimator passed to setDisplayedChild; they must match the order
	 * of the header views inside the cardSetAnimationHeaderFlipper layout.
	 */
	private static final int GENERAL_HEADER_INDEX = 0;
	private static final int PURCHASE_HEADER_INDEX = 1;
	private static final int PROMOTION_HEADER_INDEX = 2;

	private Button problemButton;
	/**
	 * Package-private so the static listener and callback classes can reach it through their
	 * fragment reference; load callbacks call onRefreshComplete on it to stop the pull indicator.
	 */
	PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Receives cardSetDeleted after a successful delete; it is set through setCallback and is null
	 * until then.
	 */
	CardSetDetailFragmentCallback callback = null;
	// cardSetGeneralHeader
	CardSetDetailGeneralHeaderView generalHeaderView;
	// cardSetPurchaseHeader
	private CardSetDetailPurchaseHeaderView purchaseHeaderView;
	// cardSetNotPromotion
	private CardSetDetailNonPromotionHeaderView promotionHeaderView;
	/**
	 * Footer label made visible by the case 3 branch of configureHeaderView.
	 */
	private TextView promotionFooterTextView;
	private TextView rankingEmptyTextView;
	/**
	 * Banner that suggests the next set; showActionableNotificationView fills it and fades it in.
	 */
	View actionableNotificationView;
	private TextView cardListSeeAllTextView;
	private TextView rankingListSeeAllTextView;
	/**
	 * Info cell redrawn at the end of every configureHeaderView call, whatever the purchase state.
	 */
	private CardSetDetailInfoView infoView;
	private CardSetLearningButtonView cardSetLearningButtonView;
	/**
	 * Created lazily by configureCardListView and reused, so each later call only clears and
	 * refills it.
	 */
	private RenewalCardSetDetailCardListAdapter cardListAdapter;
	private RenewalCardSetDetailRankingAdapter rankingListAdapter;
	private CardSetDetailSuggestionNextCardView cardSetDetailSuggestionNextCardView;

	/**
	 * Section titles formatted with the card count and the friend count.
	 */
	private TextView cardListTitleCount;
	private TextView rankingListTitleCount;
	/**
	 * Switches between the general, purchase and promotion headers by the index constants above.
	 */
	private ViewAnimator headerViewAnimator;

	/**
	 * Section containers hidden together by hideLayout and shown by their own configure methods.
	 */
	private LinearLayout cardListLayout;
	private LinearLayout rankingListLayout;
	private LinearLayout relatedContentsLayout;
	private RenewalCardSetDetailRelatedView relatedView;
	private ListView cardListView;
	private ListView rankingListView;

	/**
	 * One-shot guards: gaiSendAppView and mixPanelTrack send their event only while the matching
	 * flag is false, so reloads, refreshes and purchases on the same fragment instance don't
	 * report the page view twice.
	 */
	private boolean gaiSentAppView;
	private boolean mixPanelTracked;
	/**
	 * Set by configureHeaderView and read by configureCardListView and configureRankingView, so
	 * the header has to be configured before those sections; the coach mark flag is cleared once
	 * the tutorial has been started.
	 */
	private boolean displayCoachMarkFlg;
	private boolean displayButtonViewFlg;
	private boolean displayRankingLayoutFlg;

	// 取得データ
	CardSetModel cardSetModel;
	/**
	 * Cards with ads removed, as shown in the list; null until a card list is known.
	 */
	ArrayList<CardModel> cardModels;
	/**
	 * Set suggested after this one, from the cache or the header response; when it is null no
	 * banner is shown.
	 */
	ContentModel nextContentModel;
	/**
	 * Friend ranking summary; configureRankingView reads totalFriendNum from it, so it must be
	 * loaded before that method runs.
	 */
	MyRankingModel myRankingModel;
	ArrayList<RankingModel> aroundMeRankingModels;
	ArrayList<RankingModel> allRankingModels;
	/**
	 * Counts behind the donuts; configureProgressView applies them only when all three and the
	 * model are non-null.
	 */
	Integer knowingNum;
	Integer masterNum;
	Integer cardNum;
	/**
	 * True when the view was created without a loaded model or when a pull-to-refresh has begun;
	 * the purchase button then rebuilds the header first, in case the set has become available.
	 */
	boolean refreshFlg;

	/**
	 * Stores the id in the arguments bundle under "cardSetId" so it survives fragment recreation;
	 * onCreate reads it back into cardSetId.
	 */
	public static RenewalCardSetDetailFragment newInstance(Long cardSetId) {
		RenewalCardSetDetailFragment f = new RenewalCardSetDetailFragment();
		Bundle args = new Bundle();
		args.putLong("cardSetId", cardSetId);
		f.setArguments(args);
		return f;
	}

	/**
	 * Copies the id out of the arguments before any fetch uses it, and enables the options menu so
	 * onCreateOptionsMenu and onPrepareOptionsMenu run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			cardSetId = args.getLong("cardSetId");
		}

		setHasOptionsMenu(true);
	}

	/**
	 * Inflates the page with attachToRoot false, because the fragment manager adds the returned
	 * view to the container itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_renewal_cardset_detail,
				container, false);

	}

	/**
	 * Runs once the view exists; the view lookups come first because every configure method below
	 * writes into those views. Fields such as cardModels, myRankingModel and
	 * recommendContentModels live on the fragment instance, so when only the view is recreated
	 * they may already hold data and are redrawn instead of fetched again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		onActivityCreatedViews(savedInstanceState);

		cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(
				cardSetId);
		nextContentModel = GZCardSetCacheManager.sharedManager()
				.getNextContent(cardSetId);

		// A cached card set is shown at once and only the missing parts are fetched. On a cache
		// miss only the header is fetched, and its callback loads the card list, progress,
		// ranking and related sections.
		if (cardSetModel != null) {
			// Both trackers are guarded, so calling them here and again after a fetch sends at
			// most one event each.
			gaiSendAppView();
			mixPanelTrack();
			// The header is configured first because it sets the display flags that the card list
			// and ranking methods read.
			configureHeaderView();

			if (nextContentModel != null) {
				showSuggestionNextCardSetView();
			}

			// Card source order: the fragment's own list, then the list cached on the model with
			// ads removed, and only if both are absent a request.
			if (cardModels == null) {
				if (cardSetModel.cardModels == null) {
					fetchCardSetList();
				} else {
					cardModels = cardSetModel.cardsWithoutAd();
					configureCardListView();
				}
			} else {
				configureCardListView();
			}

			// Draws the donuts with whatever counts are held; before progress arrives they get no
			// new values.
			configureProgressView();

			if (cardSetModel.progressModel == null) {
				fetchProgress();
			}

			if (myRankingModel == null) {
				fetchMyRanking();
			} else {
				configureRankingView();
			}

			if (recommendContentModels == null) {
				fetchRelated();
			} else {
				configureRelatedView();
			}

		} else {
			fetchCardSet();
		}

	}

	/**
	 * Looks up every section view and wires its listeners; the listeners are static nested classes
	 * that hold this fragment and read its fields at click time.
	 */
	private void onActivityCreatedViews(Bundle savedInstanceState) {
		// Read before onActivityCreated loads cardSetModel from the cache, so this is true on a
		// first creation and false when a retained instance recreates its view with a model
		// already set.
		refreshFlg = cardSetModel == null;
		headerViewAnimator = (ViewAnimator) getView().findViewById(
				R.id.cardSetAnimationHeaderFlipper);

		generalHeaderView = (CardSetDetailGeneralHeaderView) getView()
				.findViewById(
						R.id.inc_renewal_cardset_detail_general_header_view);
		generalHeaderView
				.setOnAuthorButtonClickListener(new OnAuthorButtonClickListener(this));
		generalHeaderView
				.setOnAddToMySetButtonClickListener(new OnAddToMySetButtonClickListener(this));
		generalHeaderView
				.setOnStudyCountButtonClickListener(onStudyCountButtonClickListener);

		purchaseHeaderView = (CardSetDetailPurchaseHeaderView) getView()
				.findViewById(
						R.id.inc_renewal_cardset_detail_purchase_header_view);
		purchaseHeaderView
				.setOnAuthorButtonClickListener(new OnAuthorButtonClickListener(this));
		Button purchaseButton = (Button) getView().findViewById(
				R.id.inc_renewal_cardset_detail_purchase_button);
		// The purchase button sits outside purchaseHeaderView and is shown or hidden by
		// configureHeaderView, which also sets its label and enabled state through
		// configurePurchaseButton.
		purchaseButton.setOnClickListener(purchaseButtonOnClickListener);

		promotionHeaderView = (CardSetDetailNonPromotionHeaderView) getView()
				.findViewById(R.id.inc_renewal_cardset_detail_cannnot_view);
		promotionHeaderView
				.setOnAuthorButtonClickListener(new OnAuthorButtonClickListener(this));
		promotionFooterTextView = (TextView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_promotion_end);
		actionableNotificationView = getView().findViewById(
				R.id.inc_actionable_notification_view);
		cardSetDetailSuggestionNextCardView = (CardSetDetailSuggestionNextCardView) getView()
				.findViewById(
						R.id.inc_renewal_cardset_detail_suggestion_next_cardset_view);

		infoView = (CardSetDetailInfoView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_info_view);

		// 学習ボタン
		cardSetLearningButtonView = (CardSetLearningButtonView) getView()
				.findViewById(R.id.inc_renewal_cardset_detail_learning_view);
		// The cards and quiz tiles are children of the learning view, so they are found through it
		// rather than through the page root.
		cardSetLearningButtonView
				.findViewById(R.id.inc_renewal_cardset_detail_learning_view_cards_layout)
				.setOnClickListener(new OnCardsButtonClickListener(this));
		cardSetLearningButtonView
				.findViewById(R.id.inc_renewal_cardset_detail_learning_view_quiz_layout)
				.setOnClickListener(new OnQuizButtonClickListener(this));

		// Cards
		cardListLayout = (LinearLayout) getView().findViewById(
				R.id.inc_renewal_cardset_detail_card_list_parent);
		cardListTitleCount = (TextView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_card_list_title_count);
		// 全て見るボタン
		cardListSeeAllTextView = (TextView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_card_list_see_all);
		cardListSeeAllTextView
				.setOnClickListener(new OnCardListSeeAllClickListener(this));
		cardListView = (ListView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_card_list_listview);
		cardListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		cardListView.setFocusable(false);

		// Ranking
		rankingListLayout = (LinearLayout) getView().findViewById(
				R.id.inc_renewal_cardset_detail_ranking_list_parent);
		// 全て見るボタン
		rankingListSeeAllTextView = (TextView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_ranking_list_see_all);
		rankingListSeeAllTextView
				.setOnClickListener(new OnRankingListSeeAllClickListener(this));
		rankingListTitleCount = (TextView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_ranking_list_title_count);
		// The ranking adapter is created once here and refilled by configureRankingView, while the
		// card adapter is created lazily instead.
		rankingListAdapter = new RenewalCardSetDetailRankingAdapter(
				getActivity(), this);
		rankingListView = (ListView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_ranking_list_listview);
		rankingListView
				.setOnItemClickListener(onRankingListViewItemClickListener);
		rankingListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		rankingListView.setFocusable(false);
		rankingListView.setAdapter(rankingListAdapter);
		rankingEmptyTextView = (TextView) getView().findViewById(
				R.id.inc_renewal_cardset_detail_ranking_list_empty);

		// 関連コンテンツ
		relatedContentsLayout = (LinearLayout) getView().findViewById(
				R.id.inc_renewal_cardset_detail_related_list_parent);
		relatedView = (RenewalCardSetDetailRelatedView) getView()
				.findViewById(
						R.id.inc_renewal_cardset_detail_detail_like_out_view);
		relatedView.setOnItemClickListener(onRelatedItemClickListener);

		// 問題の報告
		problemButton = (Button) getView().findViewById(
				R.id.rcsd_detail_like_problem_button);
		problemButton.setOnClickListener(onProblemButtonClickListener);

		// 引っ張って更新
		pullToRefreshScrollView = (PullToRefreshScrollView) getView()
				.findViewById(R.id.content_detail_refresh_layout);
		// Posted with a delay rather than called directly, so the scroll to the top runs after
		// view creation has finished.
		pullToRefreshScrollView.getRefreshableView()
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshScrollView
								.getRefreshableView().scrollTo(0, 0);
					}
				}, 200);
		// A pull sets refreshFlg and reloads everything through fetchCardSet.
		pullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						GZLog.d("CardSetDetailFragment::onRefresh");
						// Pull-to-refresh reloads the header, whose callback reloads the card
						// list, progress, ranking and related content. The header and card list
						// callbacks end the refresh indicator.
						refreshFlg = true;

						// 引っ張って更新時は強制的に取得
						fetchCardSet();
						mixPanelTrack();
					}
				});

	}

	/**
	 * Must be called before a delete can succeed, because deleteCardSet calls cardSetDeleted on
	 * the callback without a null check.
	 */
	public void setCallback(CardSetDetailFragmentCallback callback) {
		this.callback = callback;
	}

	// /////////////////////////////////////////////////
	// Common
	// /////////////////////////////////////////////////

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the shared content menu; onPrepareOptionsMenu decides each time which items are
		// shown.
		getActivity().getMenuInflater().inflate(R.menu.comment_action, menu);
	}

	/**
	 * メニュー項目の活性化・非活性化を処理します。
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Every item is hidden while cardSetModel is null or isPromotional returns 2 or 3. Share
		// also needs isVisibleSendToFriend, edit and delete need the set to be the member's own,
		// and copy also shows for a public set from a non-partner author. Example: someone else's
		// public, non-partner set with promotionLimitedFlg false gives isPromotional 1, so copy
		// shows while edit and delete stay hidden.
		super.onPrepareOptionsMenu(menu);

		VisibilityCd cardSetVisibilityCd = null;
		boolean currentUserPosted = false;
		if (cardSetModel != null) {
			cardSetVisibilityCd = cardSetModel.cardSetVisibilityCd;
			currentUserPosted = cardSetModel.mine;
		}

		MenuItem shareMenuItem = menu.findItem(R.id.action_share);
		shareMenuItem
				.setVisible((cardSetModel != null && (isVisibleSendToFriend(
						cardSetVisibilityCd, currentUserPosted) || isVisibleSendToFriend(
						cardSetVisibilityCd, currentUserPosted)))
						&& (isPromotional() != 2 && isPromotional() != 3));

		// 編集ボタンを持つメニュー一覧
		MenuItem menuitem_edit = menu
				.findItem(R.id.action_common_editing_edit);
		MenuItem menuitem_createCopy = menu
				.findItem(R.id.action_common_editing_copy);
		MenuItem menuitem_delete = menu
				.findItem(R.id.action_common_editing_delete);
		if (cardSetModel != null) {
			menuitem_edit
					.setVisible(currentUserPosted
							&& (isPromotional() != 2 && isPromotional() != 3));
			menuitem_createCopy.setVisible((currentUserPosted
					&& (isPromotional() != 2 && isPromotional() != 3))
					|| (cardSetVisibilityCd == VisibilityCd.PBL && !cardSetModel.officialPartnerFlg && (isPromotional() != 2 && isPromotional() != 3)));
			menuitem_delete
					.setVisible(currentUserPosted
							&& (isPromotional() != 2 && isPromotional() != 3));
		} else {
			menuitem_edit.setVisible(false);
			menuitem_createCopy.setVisible(false);
			menuitem_delete.setVisible(false);
		}
	}

	/**
	 * Share reads cardSetModel directly and its item is visible only once the model is loaded.
	 * Edit, copy and delete share one path that re-reads the set from the server first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection
		boolean result = false;
		if (menuItem.getItemId() == R.id.action_share) {
			onShareOptionsItemSelected(cardSetModel.cardSetVisibilityCd,
					cardSetModel.mine);
			result = true;
		} else if (menuItem.getItemId() == R.id.action_common_editing_edit
				|| menuItem.getItemId() == R.id.action_common_editing_copy
				|| menuItem.getItemId() == R.id.action_common_editing_delete) {
			clickedEditingActionItem(menuItem.getItemId());
			result = true;
		} else {
			result = super.onOptionsItemSelected(menuItem);
		}

		return result;
	}

	/**
	 * Edit reloads only on RESULT_OK, and returning from a quiz always reloads. Share passes the
	 * outcome to GZShareManager whatever the result code. Flash card code 1 opens the quiz page
	 * for the returned set, code 2 starts QuizActivity for the chosen cards, and any other code
	 * reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_EDIT:
			if (resultCode == Activity.RESULT_OK) {
				fetchCardSet();
			}
			break;
		case REQUEST_CODE_SHARE:
			GZShareManager.sendShareInformation(this, SnsShareType.CONTENT);
			break;
		case REQUEST_CODE_FLASH_CARD:
			if (resultCode == 1) {
				GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(1)");
				if (data != null) {
					// Replaces cardSetModel with the cached set for the returned id, using 0 when
					// the extra is absent; no quiz opens if the cache has no such set.
					cardSetModel = GZCardSetCacheManager.sharedManager()
							.getCardSet(
									data.getLongExtra("cardSetId", 0L));
					if (cardSetModel != null) {
						TakeQuizFragment takeQuizFragment = TakeQuizFragment
								.newInstanceWithQuiz(cardSetModel.cardSetId);
						((GZBaseActivity) getActivity())
								.pushContent(takeQuizFragment);
					}
				}
			} else if (resultCode == 2) {
				GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(2)");
				if (data != null) {
					cardSetModel = GZCardSetCacheManager.sharedManager()
							.getCardSet(
									data.getLongExtra("cardSetId", 0L));
					// Code 2 carries the chosen card ids, the set's quiz progress and the quiz
					// models as serializable extras; QuizActivity starts only when all three are
					// present.
					HashSet<Long> targetCardIds = (HashSet<Long>) data
							.getSerializableExtra("cardIds");
					QuizCardSetProgressModel cardSetProgressModel = (QuizCardSetProgressModel) data
							.getSerializableExtra("cardSetProgressModel");
					ArrayList quizModels = (ArrayList) data
							.getSerializableExtra("quizModelList");
					if (targetCardIds != null && cardSetProgressModel != null
							&& quizModels != null) {
						startActivityForResult(QuizActivity
								.newIntentForSpecific(getActivity(),
										targetCardIds, cardSetProgressModel,
										quizModels, true),
								REQUEST_CODE_QUIZ);
					}
				}
			} else {
				GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(0)");
				fetchCardSet();
			}
			break;
		case REQUEST_CODE_QUIZ:
			GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_QUIZ");
			fetchCardSet();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops this page's pending select requests, image loads and billing work, and closes the
	 * activity's progress dialog together with the view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		GZSmartImageView.cancelAllTasks();
		GZBaseActivity activity = (GZBaseActivity) getActivity();
		activity.iapCancel();
		activity.dismissProgressDialog();
	}

	/**
	 * Drops the set from the card set cache and clears the member's profile caches, so lists that
	 * included it are fetched again.
	 */
	@Override
	public void cardSetDeleted() {
		GZCardSetCacheManager.sharedManager().removeCardSet(cardSetId);
		GZProfileManager.sharedInstance().removeMyAllCaches();

	}

	/**
	 * Starts the share screen for the loaded set; its result arrives in onActivityResult as
	 * REQUEST_CODE_SHARE.
	 */
	@Override
	protected void shareStartActivity() {
		GZShareManager.startShareActivity(this, cardSetModel, REQUEST_CODE_SHARE);
	}

	/**
	 * Reads officialPartnerFlg, so cardSetModel must be set; official partner sets report a
	 * separate screen name.
	 */
	final void gaiSendAppView() {
		if (!gaiSentAppView) {
			if (cardSetModel.officialPartnerFlg) {
				GZGAIManager.sendAppView(Screen.CARD_SET_DETAIL_OFFICIAL);
			} else {
				GZGAIManager.sendAppView(Screen.CARD_SET_DETAIL);
			}
			gaiSentAppView = true;
		}
	}

	final void mixPanelTrack() {
		if (!mixPanelTracked) {
			GZMixpanelManager.track(Event.CARD_SET_PV);
			mixPanelTracked = true;
		}
	}

	/**
	 * Hides the learning buttons and the card, ranking and related sections together.
	 */
	final void hideLayout() {
		cardSetLearningButtonView.setVisibility(View.GONE);
		cardListLayout.setVisibility(View.GONE);
		rankingListLayout.setVisibility(View.GONE);
		relatedContentsLayout.setVisibility(View.GONE);
	}

	/**
	 * Needs nextContentModel to be set; it fills the suggestion cell and shows the banner that
	 * leads to that set.
	 */
	final void showSuggestionNextCardSetView() {
		cardSetDetailSuggestionNextCardView
				.configureContentCell(nextContentModel);
		setVisibleSuggestionNextCardSetView(nextContentModel.cardSetId);
	}

	/**
	 * A tap on the banner runs the second listener, which pushes a new detail fragment for the
	 * suggested id and hides the banner.
	 */
	private void setVisibleSuggestionNextCardSetView(final Long cardSetId) {
		String title = getString(R.string.cardset_add_to_my_sets_completed);
		showActionableNotificationView(title, null,
				R.color.fragment_result_background,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						actionableNotificationView
								.setVisibility(View.INVISIBLE);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						((GZBaseActivity) getActivity()).pushContent(RenewalCardSetDetailFragment.newInstance(cardSetId));
						actionableNotificationView
								.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * Colors the banner, sets its title, sends taps on the whole banner to touchListener when it
	 * is non-null, and fades the banner in.
	 */
	private void showActionableNotificationView(String title,
			String subTitle, int backgroundColor,
			final OnClickListener actionListener,
			final OnClickListener touchListener) {
		Resources r = getResources();
		actionableNotificationView.setBackgroundColor(r
				.getColor(backgroundColor));
		actionableNotificationView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchListener != null) {
					touchListener.onClick(v);
				}
			}
		});

		TextView titleTextView = (TextView) actionableNotificationView
				.findViewById(R.id.inc_actionable_notification_view_title);
		titleTextView.setText(title);

		actionableNotificationView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.abc_fade_in);
		actionableNotificationView.startAnimation(animation);
	}

	// /////////////////////////////////////////////////
	// Fetch
	// /////////////////////////////////////////////////
	final void fetchCardSet() {
		// Offline, only the no-network dialog is shown, the refresh indicator ends and no request
		// is made.
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			pullToRefreshScrollView.onRefreshComplete();
		} else {
			// On success, a deleted set swaps the page for the deleted label and nothing else
			// loads; otherwise the model is rebuilt from the "bean" object and every section is
			// requested again.
			CardSetDetailLogic logic = new CardSetDetailLogic();
			logic.fetchHeader(this, cardSetId, new GZDataAccessBaseModel.Callback() {
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
					pullToRefreshScrollView.onRefreshComplete();
				}

				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
					if (GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultModel.resultMap, "delFlg"))) {
						switchToDeletedContentView();
					} else {
						cardSetModel = CardSetModel.initWithJSONObject(GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean"));
						JSONObject nextContent = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "nextContentWebBean");
						nextContentModel = nextContent == null ? null : ContentModel.initWithJSONObject(nextContent);
						// Cached with its next content, so a recreated view is drawn from the cache.
						GZCardSetCacheManager.sharedManager().setCardSet(cardSetModel, nextContentModel);
						// Later requests use the id the server reports for the loaded model.
						cardSetId = cardSetModel.cardSetId;
						configureHeaderView();
						mixPanelTrack();
						gaiSendAppView();
						if (nextContentModel != null) {
							showSuggestionNextCardSetView();
						}
						// The new model holds no cards, so the card list is requested before the
						// progress, whose callback sets each card's progress.
						fetchCardSetList();
						fetchProgress();
						fetchMyRanking();
						fetchRelated();
					}
					// Reached in both the deleted and the loaded case, so the pull indicator
					// always stops after a successful response.
					pullToRefreshScrollView.onRefreshComplete();
				}
			});
		}
	}

	final void fetchProgress() {
		CardSetDetailLogic logic = new CardSetDetailLogic();
		// The callback reads the progress into cardSetModel and its cards, so it needs the card
		// list to have arrived first.
		logic.fetchProgress(this, cardSetId, new ProgressCallback(this));
	}

	final void fetchCardSetList() {
		CardSetDetailLogic logic = new CardSetDetailLogic();
		// Requests the cards for cardSetId; CardListCallback handles the result.
		logic.fetchCardList(this, cardSetId, new CardListCallback(this));
	}

	/**
	 * Requests the friend ranking for the set with RANKING_TYPE_ALL and hands the result to
	 * AroundMeRankingCallback.
	 */
	final void fetchMyRanking() {
		RankingType rankingType = RankingType.RANKING_TYPE_ALL;
		CardSetRankingLogic logic = new CardSetRankingLogic();
		logic.selectCardSetFriendRanking(this, cardSetId, rankingType,
				new AroundMeRankingCallback(this));
	}

	/**
	 * Requests the full ranking; here only its size is used, because configureRankingView shows
	 * the see-all link when it holds more than 3 entries.
	 */
	final void fetchAllRanking() {
		RankingType rankingType = RankingType.RANKING_TYPE_ALL;
		CardSetRankingLogic logic = new CardSetRankingLogic();
		logic.selectCardSetAllRanking(this, cardSetId, rankingType,
				new CardSetRankingLogicModelCallback() {
					@Override
					public void showCallback(ArrayList<RankingModel> rankingModels) {
						// A failed request gives null and leaves the ranking section as it was.
						if (rankingModels != null) {
							allRankingModels = rankingModels;
							configureRankingView();
						}
					}
				});
	}

	/**
	 * Builds both related lists from the response in array order and then draws them; a failed
	 * request does nothing, so the section stays as it was.
	 */
	final void fetchRelated() {
		CardSetDetailLogic logic = new CardSetDetailLogic();
		logic.fetchRelated(this, cardSetId, new GZDataAccessBaseModel.Callback() {
			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
			}

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				JSONArray sameCreatorCardSetBeans = GZJSONObjectUtil.getJSONArray(resultModel.resultMap, "sameCreatorCardSetBeans");
				// The capacity matches the array, so the list fills without resizing.
				recommendContentModels = new ArrayList<RecommendContentModel>(sameCreatorCardSetBeans.length());
				for (int i = 0; i < sameCreatorCardSetBeans.length(); i++) {
					recommendContentModels.add(RecommendContentModel.initWithJSONObject(sameCreatorCardSetBeans.optJSONObject(i)));
				}
				JSONArray officialClassRoomBeans = GZJSONObjectUtil.getJSONArray(resultModel.resultMap, "officialClassRoomBeans");
				classRoomModels = new ArrayList<ClassRoomModel>(officialClassRoomBeans.length());
				for (int i = 0; i < officialClassRoomBeans.length(); i++) {
					classRoomModels.add(ClassRoomModel.initWithJSONObject(officialClassRoomBeans.optJSONObject(i)));
				}
				configureRelatedView();
			}
		});
	}

	// /////////////////////////////////////////////////
	// View configure
	// /////////////////////////////////////////////////
	final void configureHeaderView() {
		// Rebuilds the menu so that onPrepareOptionsMenu sees the current model.
		ActivityCompat.invalidateOptionsMenu(getActivity());

		getView().findViewById(R.id.inc_cardset_detail_view)
				.setVisibility(View.VISIBLE);

		// An available set picks its header by isPromotional: 1 shows the general header with the
		// tutorial enabled, and 2 shows it in the limited-promotion form without the tutorial.
		if (isAvailable()) {
			getView().findViewById(R.id.inc_renewal_cardset_detail_purchase_button)
					.setVisibility(View.GONE);

			switch (isPromotional()) {
			case 1:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				generalHeaderView.configureGeneralHeaderView(cardSetModel,
						false);
				displayButtonViewFlg = true;
				displayRankingLayoutFlg = true;
				displayCoachMarkFlg = true;
				break;
			case 2:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				generalHeaderView.configureGeneralHeaderView(cardSetModel, true);
				displayButtonViewFlg = true;
				displayRankingLayoutFlg = true;
				displayCoachMarkFlg = false;
				break;
			case 3:
				displayButtonViewFlg = false;
				displayRankingLayoutFlg = false;
				headerViewAnimator.setDisplayedChild(PROMOTION_HEADER_INDEX);
				promotionHeaderView
						.configureNonPromotionHeaderView(cardSetModel);
				promotionFooterTextView.setVisibility(View.VISIBLE);
				displayCoachMarkFlg = false;
				break;
			default:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				displayButtonViewFlg = true;
				displayRankingLayoutFlg = true;
				displayCoachMarkFlg = false;
				break;
			}

		} else {
			((GZBaseActivity) getActivity()).setUpIab();

			// A set that still has to be bought hides the learning buttons and the ranking
			// section, shows the purchase header and button, and asks the billing helper for the
			// product's price.
			displayButtonViewFlg = false;
			displayCoachMarkFlg = false;
			rankingListLayout.setVisibility(View.GONE);
			getView().findViewById(R.id.inc_renewal_cardset_detail_purchase_button)
					.setVisibility(View.VISIBLE);
			headerViewAnimator.setDisplayedChild(PURCHASE_HEADER_INDEX);
			purchaseHeaderView.configurePurchaseHeaderView(cardSetModel);
			// IABから商品情報を取得
			IabHelper iabHelper = ((GZBaseActivity) getActivity())
					.getIabHelper();
			if (null != iabHelper) {
				// The button stays disabled with the requesting text until
				// queryInventoryFinishedListener reports.
				configurePurchaseButton(QueryStatus.REQUESTING, null);

				// flagEndAsync clears IabHelper's in-progress flag, so queryInventoryAsync doesn't
				// fail because an earlier async operation never finished.
				iabHelper.flagEndAsync();
				// Only this set's product id is queried.
				List<String> skus = Arrays.asList(cardSetModel.gpProductId);
				iabHelper.queryInventoryAsync(true, skus,
						queryInventoryFinishedListener);
			} else {
				// Without a helper no price can be fetched, so the button shows the failed text
				// and stays disabled.
				configurePurchaseButton(QueryStatus.FAILED, null);
			}
		}
		infoView.configureInfoCell(cardSetModel, true);
	}

	/**
	 * 商品情報取得時の処理
	 */
	private QueryInventoryFinishedListener queryInventoryFinishedListener = new QueryInventoryFinishedListener() {
		// Any failure disables the button; otherwise the details for gpProductId supply the price
		// shown on it.
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				configurePurchaseButton(QueryStatus.FAILED, null);
				return;
			}
			SkuDetails detail = inv.getSkuDetails(cardSetModel.gpProductId);
			if (result.isSuccess()) {
				configurePurchaseButton(QueryStatus.SUCCESS, detail);
			} else {
				configurePurchaseButton(QueryStatus.FAILED, null);
			}
		}
	};

	/**
	 * 購入ボタンクリック時の処理
	 */
	private View.OnClickListener purchaseButtonOnClickListener = new View.OnClickListener() {
		// When refreshFlg is true the header is rebuilt first, and if the set has turned out to be
		// available the learning buttons are shown and no purchase starts. Otherwise the billing
		// helper must have finished setup, or the no-network dialog is shown. The progress dialog
		// goes to launchPurchaseFlow and comes back on the Purchase to
		// onIabPurchaseFinishedListener.
		@Override
		public void onClick(View v) {
			GZLog.d("CardSetDetailFragment::purchaseButtonClickListener");
			if (refreshFlg) {
				// リフレッシュ時のみの処理を実行
				configureHeaderView();
				if (isAvailable()) {
					cardSetLearningButtonView.setVisibility(View.VISIBLE);
					return;
				}
			}
			// 購入
			GZBaseActivity activity = (GZBaseActivity) getActivity();
			IabHelper iabHelper = activity.getIabHelper();
			if (!iabHelper.ismSetupDone()) {
				GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity())
						.show();
				return;
			}
			ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
					null, getString(R.string.loading_purchase_dialog), true);
			iabHelper.launchPurchaseFlow(getActivity(),
					cardSetModel.gpProductId, IabHelper.ITEM_TYPE_INAPP,
					GZConst.REQUEST_CODE_GP_PURCHASE, onIabPurchaseFinishedListener,
					progressDialog);
		}
	};

	/**
	 * ランキング項目クリック時の処理
	 */
	protected AdapterView.OnItemClickListener onRankingListViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Opens the profile of the member on the tapped row.
			RankingModel rankingModel = rankingListAdapter
					.getItem(position);
			startMemberDetailFragment(rankingModel.memberId);
		}
	};

	/**
	 * Opens the member's profile on the bio view.
	 */
	final void startMemberDetailFragment(Long memberId) {
		((GZBaseActivity) getActivity()).pushContent(ProfileTopFragment.newInstance(memberId,
				ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BIO));
	}

	/**
	 * A failed or cancelled purchase shows the no-item error and closes the dialog; a success
	 * passes the receipt to purchase for the server. The dialog is read from info, so it is null
	 * when info is null.
	 */
	OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			ProgressDialog progressDialog = info != null ? (ProgressDialog) info
					.getProgressDialog() : null;

			if (!result.isSuccess()) {
				Dialog dialog = GZAlertDialogUtil
						.createErrorMessage(getActivity(), R.string.cs_no_item,
								null);
				dialog.show();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				return;
			}

			purchase(progressDialog, info);
		}
	};

	final void purchase(final ProgressDialog progressDialog,
			final Purchase purchase) {
		// サービス側へ購入情報を送信します。
		PurchaseLogic logic = new PurchaseLogic();
		// Each outcome closes the dialog only if it is still showing. A failure shows the failed
		// notice and leaves purchasedFlg unchanged, so the set stays locked.
		logic.purchase(this, purchase, new GZDataAccessBaseModel.Callback() {

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// On success the set is flagged as purchased, so isAvailable turns true and the
				// header rebuilds as unlocked. The member's cached lists are dropped so that they
				// show the purchase.
				cardSetModel.purchasedFlg = true;
				GZProfileManager.sharedInstance().removeMyAllCaches();
				// 課金通知
				Dialog dialog = GZAlertDialogUtil.createInformationMessage(
						getActivity(), R.string.cs_receipt_notify, null);
				dialog.show();
				configureHeaderView();
				mixPanelTrack();
				gaiSendAppView();
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// エラー通知
				Dialog dialog = GZAlertDialogUtil.createInformationMessage(
						getActivity(), R.string.cs_receipt_failed, null);
				dialog.show();
			}

		});

	}

	/**
	 * Returns when the page has no purchase button. REQUESTING and FAILED disable the button and
	 * set their texts; SUCCESS enables it with the SkuDetails price passed as the argument of
	 * cs_detail_purchase_button_text.
	 */
	public void configurePurchaseButton(QueryStatus status, SkuDetails detail) {
		if (getView().findViewById(
				R.id.inc_renewal_cardset_detail_purchase_button) == null) {
			return;
		}

		Button button = (Button) getView().findViewById(
				R.id.inc_renewal_cardset_detail_purchase_button);
		switch (status) {
		case REQUESTING:
			button.setText(getView().getContext().getString(
					R.string.cs_detail_purchase_button_requesting_text));
			button.setEnabled(false);
			break;
		case FAILED:
			button.setText(getView().getContext().getString(
					R.string.cs_detail_purchase_button_failed_text));
			button.setEnabled(false);
			break;
		case SUCCESS:
			button.setText(getView()
					.getContext()
					.getString(R.string.cs_detail_purchase_button_text,
							detail.getPrice()));
			button.setEnabled(true);
			break;
		default:
			button.setEnabled(false);
			break;
		}
	}

	/**
	 * 編集ボタンクリック時の処理。
	 * 処理不整合を検出するため、毎回サーバーのカードセット情報から判断を行う。
	 */
	private void clickedEditingActionItem(final int itemId) {
		// The activity's progress dialog stays up until the server answers.
		GZLog.d("CardSetDetailFragment clickedEditingActionItem Start");
		final GZBaseActivity activity = (GZBaseActivity) getActivity();

		activity.showProgressDialog();

		// カードセットの情報を取得
		CardSetDetailLogic logic = new CardSetDetailLogic();
		logic.selectCardSet(this, cardSetId, new GZDataAccessBaseModel.Callback() {

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				// The progress dialog is dismissed on both the result path and the failure path.
				activity.dismissProgressDialog();

				// A set that the server reports as deleted can't be edited, copied or deleted, and
				// an error says so; otherwise the fresh model from the response, not the cached
				// one, goes to handleCreatedSet.
				if (!GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultModel.resultMap, "delFlg"))) {
					CardSetModel model = CardSetModel.initWithJSONObject(GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean"));

					handleCreatedSet(itemId, model);

				} else {
					GZLog.d("CardSetDetailFragment clickedEditingActionItem: Failure Deleted");
					GZAlertDialogUtil.createErrorMessage(
							getActivity(),
							R.string.editing_not_available_deleted,
							null).show();
				}
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				GZLog.d("CardSetDetailFragment clickedEditingActionItem: Failure EditingEnabledCheck");
				activity.dismissProgressDialog();
			}
		});
	}

	/**
	 * Edit opens the editor on the existing set, and onActivityResult reloads on RESULT_OK. Copy
	 * opens the editor on a new model from modelForCopyAndModify, whose name is wrapped in
	 * copied_cardset_cardset_name. Delete shows a confirmation dialog and calls deleteCardSet from
	 * its listener.
	 */
	final void handleCreatedSet(final int itemId, final CardSetModel currentModel) {

		switch (itemId) {
		case R.id.action_common_editing_edit:
			startActivityForResult(
					EditCardListActivity.newIntent(getActivity(), currentModel,
							null), REQUEST_CODE_EDIT);
			break;
		case R.id.action_common_editing_copy:
			CardSetModel copyCardSetModel = currentModel
					.modelForCopyAndModify();
			copyCardSetModel.cardSetName = getString(
					R.string.copied_cardset_cardset_name,
					copyCardSetModel.cardSetName);
			startActivityForResult(
					EditCardListActivity.newIntent(getActivity(), null,
							copyCardSetModel), REQUEST_CODE_COPY);
			break;
		case R.id.action_common_editing_delete:
			Dialog alertDialog = GZAlertDialogUtil
					.createCardSetDeleteConfirm(getActivity(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteCardSet();
								}
							});
			alertDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes by cardSetId and closes the progress dialog on both outcomes; on failure the page
	 * stays as it is.
	 */
	final void deleteCardSet() {
		final GZBaseActivity activity = (GZBaseActivity) getActivity();
		activity.showProgressDialog();

		ContentDeleteLogic contentDeleteLogic = new ContentDeleteLogic();
		contentDeleteLogic.deleteContent(this, cardSetId,
				new GZDataAccessBaseModel.Callback() {
					@Override
					public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
						activity.dismissProgressDialog();
					}

					@Override
					public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
						activity.dismissProgressDialog();

						Intent intent = new Intent();
						intent.putExtra(GZConst.INTENT_KEY_TARGET,
								cardSetModel);
						intent.setAction(GZConst.BROADCAST_ACTION_CARD_SET_DELETED);
						// On success the deletion is broadcast with the deleted set, then
						// callback is told; callback must be set.
						GZApplication.getApplication().sendBroadcast(intent);
						callback.cardSetDeleted();
					}
				});
	}

	/**
	 * Both donuts take the card count as their maximum: for example, 40 cards with 12 known and 5
	 * mastered draw 12 of 40 and 5 of 40. Until the model and all three counts are set, the donuts
	 * are redrawn with their previous values.
	 */
	final void configureProgressView() {
		MachoDonutView knowingDonutView = (MachoDonutView) cardSetLearningButtonView
				.findViewById(R.id.inc_renewal_cardset_detail_learning_view_knowing_donut);
		MachoDonutView masteredDonutView = (MachoDonutView) cardSetLearningButtonView
				.findViewById(R.id.inc_renewal_cardset_detail_learning_view_mastered_donut);

		knowingDonutView.setCardViewStyle(CardViewStyle.Checked);
		masteredDonutView.setCardViewStyle(CardViewStyle.Mastered);

		if (cardSetModel != null && knowingNum != null && masterNum != null
				&& cardNum != null) {
			knowingDonutView.maxValue = cardNum;
			knowingDonutView.currentValue = knowingNum;
			masteredDonutView.maxValue = cardNum;
			masteredDonutView.currentValue = masterNum;
		}

		knowingDonutView.invalidate();
		knowingDonutView.updateDonut();

		masteredDonutView.invalidate();
		masteredDonutView.updateDonut();

		getView().findViewById(R.id.inc_cardset_detail_view).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Starts the tutorial at most once per header configuration by clearing displayCoachMarkFlg,
	 * refills the adapter from cardModels, and sizes the list to its rows.
	 */
	final void configureCardListView() {
		if (displayCoachMarkFlg) {
			showMachoMark1();
			displayCoachMarkFlg = false;
		}
		// カードリスト
		if (cardListAdapter == null) {
			cardListAdapter = new RenewalCardSetDetailCardListAdapter(getActivity(), this);
		}
		cardListView.setAdapter(cardListAdapter);

		cardListAdapter.clear();
		if (cardModels != null) {
			for (CardModel cell : cardModels) {
				cardListAdapter.add(cell);
			}
		}

		// The see-all link appears for more than 3 cards on an available set, for example 4 cards;
		// with 3 or fewer this method leaves the link as it is.
		if (isAvailable() && isPromotional() != 3 && cardModels != null
				&& cardModels.size() > 3) {
			cardListSeeAllTextView.setVisibility(View.VISIBLE);
		}

		cardListAdapter.notifyDataSetChanged();

		// The list gets a fixed height for every row, each assumed to be as tall as the first: a
		// 120 px row with a 2 px divider and 5 rows gives (120 + 2) * 5 = 610 px. An empty list
		// gets height 0.
		int totalHeight = 0;
		if (cardListView.getCount() > 0) {
			try {
				View listItem = cardListAdapter.getView(0, null, cardListView);
				listItem.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
						0, MeasureSpec.UNSPECIFIED));
				totalHeight = listItem.getMeasuredHeight()
						+ cardListView.getDividerHeight();
				totalHeight = totalHeight * cardListView.getCount();
			} catch (IndexOutOfBoundsException e) {
				Intent rIntent = new Intent();
				rIntent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY",
						GZGeneralErrorType.GZ_ERROR_TYPE_NETWORK_FAILED);
				rIntent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(rIntent);
			}
		}
		cardListView.setFocusable(false);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		cardListView.setLayoutParams(layoutParams);
		// cs_detail_card_list_title is formatted with the number of cards.
		cardListTitleCount.setText(getResources().getString(
				R.string.cs_detail_card_list_title, cardModels.size()));

		cardListLayout.setVisibility(View.VISIBLE);
		// The learning buttons follow displayButtonViewFlg from the last header configuration.
		if (displayButtonViewFlg) {
			cardSetLearningButtonView.setVisibility(View.VISIBLE);
		} else {
			cardSetLearningButtonView.setVisibility(View.GONE);
		}
	}

	/**
	 * Refills the ranking from aroundMeRankingModels, switches between the list and the empty
	 * label, and sizes the list the same way as the card list.
	 */
	final void configureRankingView() {
		Resources r = getResources();
		// ランキングリスト
		rankingListTitleCount.setText(r.getString(
				R.string.smartphone_cs_ranking_folowing_num,
				myRankingModel.totalFriendNum));
		rankingListAdapter.clear();
		if (aroundMeRankingModels != null) {
			for (RankingModel cell : aroundMeRankingModels) {
				rankingListAdapter.add(cell);
			}
		}

		// An empty ranking swaps the list for the empty label. A later non-empty ranking swaps it
		// back.
		if (aroundMeRankingModels != null && aroundMeRankingModels.size() == 0) {
			rankingEmptyTextView.setVisibility(View.VISIBLE);
			rankingListView.setVisibility(View.GONE);
		} else {
			rankingEmptyTextView.setVisibility(View.GONE);
			rankingListView.setVisibility(View.VISIBLE);
		}

		// The see-all link depends on the full ranking from fetchAllRanking, not on the friend
		// rows shown here: 4 or more entries show it.
		if (allRankingModels != null && allRankingModels.size() > 3) {
			rankingListSeeAllTextView.setVisibility(View.VISIBLE);
		}

		int totalHeight = 0;
		if (rankingListView.getCount() > 0) {
			try {
				View listItem = rankingListAdapter.getView(0, null,
						rankingListView);
				listItem.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
						0, MeasureSpec.UNSPECIFIED));
				totalHeight = listItem.getMeasuredHeight()
						+ rankingListView.getDividerHeight();
				totalHeight = totalHeight * rankingListView.getCount();
			} catch (IndexOutOfBoundsException e) {
				Intent rIntent = new Intent();
				rIntent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY",
						GZGeneralErrorType.GZ_ERROR_TYPE_NETWORK_FAILED);
				rIntent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(rIntent);
			}
		}
		rankingListView.setFocusable(false);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		rankingListView.setLayoutParams(layoutParams);

		// displayRankingLayoutFlg, set by configureHeaderView, decides whether the whole ranking
		// section is shown.
		if (displayRankingLayoutFlg) {
			rankingListLayout.setVisibility(View.VISIBLE);
		} else {
			rankingListLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads cardSetModel, so the model must be loaded. Fills the same-author sets and official
	 * classrooms, then shows the problem-report button only for a set that is not from an official
	 * partner, not posted by the signed-in member and not endorsed.
	 */
	protected void configureRelatedView() {
		relatedView.configureCell(recommendContentModels);
		relatedView.configureOfficialGroupSuggestView(classRoomModels, true);
		// 問題の報告
		if (!cardSetModel.officialPartnerFlg
				&& !(cardSetModel.memberId).equals(GZPreferenceManager
						.sharedManager().getMemberId())) {
			if (cardSetModel.endorsedFlg) {
				problemButton.setVisibility(View.GONE);
			} else {
				problemButton.setVisibility(View.VISIBLE);
			}
		} else {
			problemButton.setVisibility(View.GONE);
		}

		relatedContentsLayout.setVisibility(View.VISIBLE);
	}

	// サークルマークの表示
	private void showMachoMark1() {
		// Tutorial 1 is marked finished before its overlay starts, so it appears once. After that,
		// later calls move on to tutorial 2 for a set that is not in My Sets.
		TutorialStatusManager tutorialstatusManager = TutorialStatusManager
				.sharedInstance();
		if (tutorialstatusManager.finishedCardSetDetailTutorial1()) {
			if (!cardSetModel.mySetsFolder) {
				showMachoMark2();
			}
			return;
		}
		tutorialstatusManager.setFinishedCardSetDetailTutorial1(true);

		ArrayList<MachoMarkLabeledPoint> machoMarks = new ArrayList<MachoMarkLabeledPoint>();

		machoMarks.add(new MachoMarkLabeledPoint(getActivity(), 0.05f, 0.33f,
				getString(R.string.tutorial_add_cardset), LabelAnchor.LEFT_BOTTOM));

		Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
		MachoMarkTextIntents.putLabeledPoints(intent, "CardSetDetail-1",
				machoMarks);
		startActivity(intent);
	}

	/**
	 * Runs only after tutorial 1 and only until tutorial 2 has been shown, and it marks tutorial 2
	 * finished before starting the overlay.
	 */
	private void showMachoMark2() {
		TutorialStatusManager tutorialStatusManager = TutorialStatusManager
				.sharedInstance();

		if (!tutorialStatusManager.finishedCardSetDetailTutorial1()
				|| tutorialStatusManager.finishedCardSetDetailTutorial2()) {
			return;
		}
		tutorialStatusManager.setFinishedCardSetDetailTutorial2(true);

		ArrayList<MachoMarkLabeledPoint> machoMarks = new ArrayList<MachoMarkLabeledPoint>();

		machoMarks.add(new MachoMarkLabeledPoint(getActivity(), 0.91f, 0.155f,
				getString(R.string.tutorial_edit_cardset),
				LabelAnchor.RIGHT_BOTTOM));

		Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
		MachoMarkTextIntents.putLabeledPoints(intent, "CardSetDetail-2",
				machoMarks);
		startActivity(intent);
	}

	// /////////////////////////////////////////////////
	// Cell and footer onClickListeners
	// /////////////////////////////////////////////////
	static class OnAuthorButtonClickListener implements View.OnClickListener {
		/**
		 * Holds the fragment whose model is read when the author button is tapped.
		 */
		final RenewalCardSetDetailFragment fragment;

		OnAuthorButtonClickListener(RenewalCardSetDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			// Opens the author's profile: the partner profile for official partner sets and the
			// bio profile otherwise.
			if (GZClickEventUtil.isClickEvent()) {
				GZLog.d("OnAuthorButtonClick");
				Long memberId = fragment.cardSetModel.memberId;
				if (fragment.cardSetModel.officialPartnerFlg) {
					OPProfileDetailFragment profileDetailFragment = OPProfileDetailFragment.newInstance(memberId);
					((GZBaseActivity) fragment.getActivity()).pushContent(profileDetailFragment);
				} else {
					ProfileTopFragment profileTopFragment = ProfileTopFragment.newInstance(memberId, ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BIO);
					((GZBaseActivity) fragment.getActivity()).pushContent(profileTopFragment);
				}
			}
		}
	}

	static class OnAddToMySetButtonClickListener implements View.OnClickListener {
		final RenewalCardSetDetailFragment fragment;

		OnAddToMySetButtonClickListener(RenewalCardSetDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Toggles My Sets membership: the request is sent and the local model is flipped at
			// once, without waiting for the result, and a toast confirms the change. The header is
			// then redrawn in the same form configureHeaderView chose, while any other
			// isPromotional value only logs an error.
			GZLog.d("CardSetDetailFragment OnAddToMySetButtonClickListener Start");
			AddToMySetsLogic addToMySetsLogic = new AddToMySetsLogic();
			if (!fragment.cardSetModel.mySetsFolder) {
				//マイセットに追加
				addToMySetsLogic.addToMySetsForCardSet(fragment, fragment.cardSetModel.cardSetId);

				fragment.cardSetModel.addToMySets();
				Toast.makeText(fragment.getActivity(), R.string.card_set_detail_view_add_to_my_sets_toast, Toast.LENGTH_SHORT).show();
				GZMixpanelManager.track(GZMixpanelManager.Event.MY_SET_CARD_SET_ADD);
			} else {
				//マイセットから削除
				addToMySetsLogic.delFromMySetsForCardSet(fragment, fragment.cardSetModel.cardSetId);

				fragment.cardSetModel.delFromMySets();
				Toast.makeText(fragment.getActivity(), R.string.card_set_detail_view_del_to_my_sets_toast, Toast.LENGTH_SHORT).show();
			}

			switch (fragment.isPromotional()) {
				case 1:
					fragment.generalHeaderView.configureGeneralHeaderView(fragment.cardSetModel, false);
					break;
				case 2:
					fragment.generalHeaderView.configureGeneralHeaderView(fragment.cardSetModel, true);
					break;
				default: GZLog.e("cardSetModel is null");
					break;
			}
		}
	}

	static class OnCardsButtonClickListener implements View.OnClickListener {
		final RenewalCardSetDetailFragment fragment;

		OnCardsButtonClickListener(RenewalCardSetDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Starts flash cards only when the set, its progress and a non-empty card list are
			// loaded; the result comes back as REQUEST_CODE_FLASH_CARD.
			if (!GZClickEventUtil.isClickEvent()) return;
			if (fragment.cardSetModel == null || fragment.cardSetModel.progressModel == null
					|| fragment.cardSetModel.cardModels == null
					|| fragment.cardSetModel.cardModels.size() == 0) return;
			Intent flashCardIntent = FlashCardActivity.newIntent(fragment.getActivity(),
					fragment.cardSetModel.cardSetId);
			fragment.startActivityForResult(flashCardIntent, REQUEST_CODE_FLASH_CARD);
		}
	}

	static class OnQuizButtonClickListener implements View.OnClickListener{
		final RenewalCardSetDetailFragment fragment;

		OnQuizButtonClickListener(RenewalCardSetDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Opens the quiz page once the model is loaded.
			if (GZClickEventUtil.isClickEvent() && fragment.cardSetModel != null) {
				TakeQuizFragment takeQuizFragment = TakeQuizFragment.newInstanceWithQuiz(fragment.cardSetModel.cardSetId);
				((GZBaseActivity) fragment.getActivity()).pushContent(takeQuizFragment);
			}
		}
	}

	static class OnCardListSeeAllClickListener implements View.OnClickListener {
		final RenewalCardSetDetailFragment fragment;

		OnCardListSeeAllClickListener(RenewalCardSetDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			if (GZClickEventUtil.isClickEvent()) {
				// Opens the full card list for the set.
				CardListFragment cardListFragment = CardListFragment.newInstance(fragment.cardSetId);
				((GZBaseActivity) fragment.getActivity()).pushContent(cardListFragment);
			}
		}
	}

	static class OnRankingListSeeAllClickListener implements View.OnClickListener{
		final RenewalCardSetDetailFragment fragment;

		OnRankingListSeeAllClickListener(RenewalCardSetDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			if (GZClickEventUtil.isClickEvent()) {
				// Passes myRankingModel on to the full ranking page.
				CardSetMasterRankingFragment cardSetMasterRankingFragment = CardSetMasterRankingFragment.newInstance(fragment.cardSetId, fragment.myRankingModel);
				((GZBaseActivity) fragment.getActivity()).pushContent(cardSetMasterRankingFragment);
			}
		}
	}

	// /////////////////////////////////////////////////
	// Etc
	// /////////////////////////////////////////////////
	public boolean isAvailable() {
		// A set is usable when it is not a product or has been bought. productFlg false gives
		// true; productFlg true with purchasedFlg false gives false, which selects the purchase
		// header. A null model gives false.
		return cardSetModel != null && (!cardSetModel.productFlg || cardSetModel.purchasedFlg);
	}

	/**
	 * Returns 0 when there is no model, 2 for a promotion-limited set and 1 otherwise; callers
	 * switch on these codes.
	 */
	public byte isPromotional() {

		if (cardSetModel == null) {
			return 0;
		}

		if (cardSetModel.promotionLimitedFlg) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * True once an available set's progress has loaded.
	 */
	public boolean isShowProgress() {
		return isAvailable() && isPromotional() != 3
				&& cardSetModel.progressModel != null;
	}

	/**
	 * Hides the header body and shows the deleted-content label in its place.
	 */
	final void switchToDeletedContentView() {
		((LinearLayout) getView().findViewById(
				R.id.att_detail_header_view_body_parent))
				.setVisibility(View.GONE);
		TextView noneLabel = (TextView) getView().findViewById(
				R.id.att_detail_header_view_none_content_label);
		noneLabel.setText(R.string.content_not_available_deleted);
		noneLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * On success, fills the model's overall and per-card progress, looks each card up by cardId,
	 * redraws the mastered badge for available sets, copies the knowing and mastered counts into
	 * the fragment, then redraws the donuts and the card list.
	 */
	static class ProgressCallback implements GZDataAccessBaseModel.Callback {
		final RenewalCardSetDetailFragment fragment;

		ProgressCallback(RenewalCardSetDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
			//ユーザ進捗取得成功
			JSONObject progressWebBean = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "progressWebBean");
			fragment.cardSetModel.progressModel = ProgressModel.initWithJSONObject(progressWebBean);
			JSONArray progressCardWebBeans = GZJSONObjectUtil.getJSONArray(
					resultModel.resultMap, "progressCardWebBeans");
			fragment.cardSetModel.progressCardModels = ProgressCardModel.mapWithJSONArray(progressCardWebBeans);
			for (CardModel cardModel : fragment.cardSetModel.cardModels) {
				cardModel.setProgress(fragment.cardSetModel.progressCardModels.get(cardModel.cardId));
			}
			//全暗記ImageViewの設定
			if (fragment.isAvailable() && fragment.isPromotional() != 3) {
				fragment.generalHeaderView.configureAllMasteredImageView(fragment.cardSetModel);
			}
			fragment.knowingNum = fragment.cardSetModel.progressModel.knowingNum;
			fragment.masterNum = fragment.cardSetModel.progressModel.masterNum;

			fragment.configureProgressView();
			fragment.configureCardListView();
		}

		@Override
		public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
			// A failed progress request only ends the pull indicator, so the counts and donuts
			// keep their previous values.
			fragment.pullToRefreshScrollView.onRefreshComplete();
		}

	}
}
