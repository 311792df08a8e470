/*
 * Shows one card set's detail screen: header, learning-progress donuts, card list, rankings and
 * related content. It reads the card set id from the arguments in onCreate, binds every view in
 * onActivityCreatedViews, then fills the sections from GZCardSetCacheManager or, on a cache miss,
 * with fetchCardSet. A successful header load rebuilds the header and then starts the card list,
 * progress, my-ranking and related requests, and each callback reconfigures its own section. State
 * is shared through the model fields, and configureHeaderView sets the two display flags that
 * displayViews later reads. Pull-to-refresh and most activity results go back through
 * fetchCardSet.
 */
package net.calrovex.android.views.cardset.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashSet;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.detail.CardSetDetailLogic;
import net.calrovex.android.logic.cardset.detail.CardSetFriendAroundMeRankingLogicModel.CardSetFriendAroundMeRankingLogicModelCallback;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogicModel.CardSetRankingLogicModelCallback;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.cardset.model.ProgressCardModel;
import net.calrovex.android.logic.cardset.model.ProgressModel;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.ContentDeleteLogic;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.content.model.RecommendContentModel;
import net.calrovex.android.logic.purchase.PurchaseLogic;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.share.ShareLogic;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.cardset.CardSetListTabsFragment;
import net.calrovex.android.views.cardset.CardSetListTabsFragment.CardSetListTabType;
import net.calrovex.android.views.cardset.detail.adapter.CardListAdapter;
import net.calrovex.android.views.cardset.detail.adapter.RenewalCardSetDetailRankingAdapter;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailGeneralHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailInfoView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailNonPromotionHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailPurchaseHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailPurchaseHeaderView.QueryStatus;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailSuggestionNextCardView;
import net.calrovex.android.views.cardset.detail.view.CardSetLearningButtonView;
import net.calrovex.android.views.cardset.detail.view.MyRankingsTitleView;
import net.calrovex.android.views.cardset.detail.view.RenewalCardSetDetailRelatedView;
import net.calrovex.android.views.content.detail.ContentDetailFragment;
import net.calrovex.android.views.quiz.QuizActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;
import net.calrovex.machoui.graph.MachoDonutView;
import net.calrovex.machoui.graph.CardViewStyle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * cardSetId, recommendContentModels and classRoomModels are used here without being declared in
 * this class, so they are inherited from ContentDetailFragment.
 */
public class NoLoginCardSetDetailFragment extends ContentDetailFragment {

	/**
	 * Request codes are matched in onActivityResult. The share code is also passed to
	 * GZShareManager.startShareActivity so that the share result lands in its own case.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	
	private static final int REQUEST_CODE_SHARE = 3;
	private static final int REQUEST_CODE_FLASH_CARD = 6;
	private static final int REQUEST_CODE_QUIZ = 7;

	/**
	 * Stays null until a cache hit or a header callback sets it. isAvailable and isPromotional
	 * treat null as "no card set".
	 */
	CardSetModel cardSetModel = null;
	/**
	 * Holds the cards from cardSetModel.cardsWithoutAd(), which are the rows the card list adapter
	 * shows.
	 */
	ArrayList<CardModel> cardModels = null;
	ContentModel nextContentModel = null;
	/**
	 * Set only by the ranking callbacks. myRankingModel stays null when the server returns no own
	 * ranking, so the next onActivityCreated requests it again.
	 */
	MyRankingModel myRankingModel = null;
	ArrayList<RankingModel> aroundMeRankingModels = null;
	ArrayList<RankingModel> allRankingModels = null;

	CardSetDetailGeneralHeaderView generalHeaderView = null;

	/**
	 * Told about a completed delete. It may be null, so deleteCardSet checks it first.
	 */
	CardSetDetailFragmentCallback callback = null;

	// Callback
	public void setCallback(CardSetDetailFragmentCallback callback) {
		this.callback = callback;
	}

	// Parts
	private CardSetDetailSuggestionNextCardView cardSetDetailSuggestionNextCardView = null;

	private CardSetDetailInfoView infoView = null;

	private CardSetLearningButtonView cardSetLearningButtonView = null;
	private LinearLayout cardListLayout = null;
	private TextView cardListSeeAllTextView = null;
	private CardListAdapter cardListAdapter = null;
	private ListView cardListView = null;
	private LinearLayout rankingListLayout = null;
	private TextView rankingListSeeAllTextView = null;
	private MyRankingsTitleView myRankingsTitleView = null;
	private RenewalCardSetDetailRankingAdapter rankingListAdapter = null;
	private ListView rankingListView = null;
	private TextView rankingEmptyTextView = null;
	private View actionableNotificationView = null;

	// Related
	private LinearLayout relatedContentsLayout = null;
	private RenewalCardSetDetailRelatedView relatedView = null;
	private Button problemButton = null;

	// With IAB
	private CardSetDetailPurchaseHeaderView purchaseHeaderView = null;
	// Wtihout IAB
	private CardSetDetailNonPromotionHeaderView promotionHeaderView = null;

	private TextView promotionFooterTextView = null;
	private ViewAnimator headerViewAnimator = null;
	/**
	 * Child positions inside headerViewAnimator. They must match the child order in the layout,
	 * because setDisplayedChild selects by position.
	 */
	private static final int PURCHASE_HEADER_INDEX = 1;
	private static final int PROMOTION_HEADER_INDEX = 2;
	private static final int GENERAL_HEADER_INDEX = 0;
	/**
	 * These flags make each tracking call fire once per fragment instance, although both the cache
	 * path and the header callback call the tracking methods.
	 */
	private boolean gaiSentAppView = false;
	private boolean mixPanelTracked = false;

	/**
	 * Both default to false. configureHeaderView sets them, and displayViews only applies them
	 * when configureRelatedView runs.
	 */
	private boolean displayButtonViewFlg;
	private boolean displayRankingLayoutFlg;

	/**
	 * The id is stored under "cardSetId", the key onCreate reads back. putLong unboxes the Long,
	 * so a null id throws NullPointerException here.
	 */
	public static NoLoginCardSetDetailFragment newInstance(Long cardSetId) {
		NoLoginCardSetDetailFragment f = new NoLoginCardSetDetailFragment();
		Bundle args = new Bundle();
		args.putLong("cardSetId", cardSetId);
		f.setArguments(args);
		return f;
	}

	/*
	 * Life Cycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set arguments to field
		Bundle args = getArguments();
		// With no arguments, cardSetId keeps whatever value it already holds.
		if (args != null) {
			cardSetId = args.getLong("cardSetId");
		}

		// header menu
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_card_set_detail_renewal,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are bound before any configure call, because every configure method dereferences
		// these fields.
		onActivityCreatedViews(savedInstanceState);

		// The cache can hold the card set and its next content from an earlier header load in
		// fetchCardSet.
		cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(
				cardSetId);
		nextContentModel = GZCardSetCacheManager.sharedManager()
				.getNextContent(cardSetId);

		if (cardSetModel != null) {
			// cache logic
			gaiSendAppView();
			mixPanelTrack();
			configureHeaderView();

			if (nextContentModel != null) {
				showSuggestionNextCardSetView();
			}

			// cardModels lives on the fragment instance, so after the view is recreated, cards
			// loaded earlier are shown again without a request.
			if (cardModels == null) {
				if (cardSetModel.cardModels == null) {
					this.fetchCardSetList();
				} else {
					cardModels = cardSetModel.cardsWithoutAd();
					configureCardListView();
				}
			} else {
				configureCardListView();
			}
			// This runs even while progressModel is still null: the donuts are drawn with the
			// values they already hold, and fetchProgress redraws them when its data arrives.
			configureProgressView();

			if (cardSetModel.progressModel == null) {
				this.fetchProgress();
			}

			if (myRankingModel == null) {
				this.fetchMyRanking();
			} else {
				configureRankingView();
			}

			if (recommendContentModels == null) {
				this.fetchRelated();
			} else {
				configureRelatedView();
			}
		} else {
			// On a cache miss, the header callback builds every section, so nothing else is
			// started here.
			fetchCardSet();
		}
	}

	/**
	 * Looks up every view this fragment configures and wires pull-to-refresh. It must run before
	 * any configure method.
	 */
	private void onActivityCreatedViews(Bundle savedInstanceState) {

		// Header
		headerViewAnimator = (ViewAnimator) getView().findViewById(
				R.id.animatedHeaderVewSwitcher);

		generalHeaderView = (CardSetDetailGeneralHeaderView) getView()
				.findViewById(R.id.cardSetDetailGeneralHeader);
		Button purchasedButton = (Button) getView().findViewById(
				R.id.headerInfoCell_purchaseButton);
		// The purchased button in the header cell is only a label here, so it takes no clicks. The
		// price text at the info cell is handled the same way.
		purchasedButton.setClickable(false);
		purchaseHeaderView = (CardSetDetailPurchaseHeaderView) getView()
				.findViewById(R.id.cardSetDetailNonPurchaserHeaderView);
		Button purchaseButton = (Button) getView().findViewById(
				R.id.card_set_action_purchase_item_button);
		promotionHeaderView = (CardSetDetailNonPromotionHeaderView) getView()
				.findViewById(R.id.cardSetDetailPrivateHeaderView);
		promotionFooterTextView = (TextView) getView().findViewById(
				R.id.cardSetDetailPrivateFooterText);

		// Action
		actionableNotificationView = getView().findViewById(
				R.id.card_set_detail_action_bar);
		cardSetDetailSuggestionNextCardView = (CardSetDetailSuggestionNextCardView) getView()
				.findViewById(R.id.suggestionNextCardSetView);

		infoView = (CardSetDetailInfoView) getView().findViewById(
				R.id.cardSetDetailInfoViewList);
		TextView priceTextView = (TextView) getView().findViewById(
				R.id.headerInfoCell_item_cost_range_text_view);
		priceTextView.setClickable(false);

		// CardList
		cardSetLearningButtonView = (CardSetLearningButtonView) getView()
				.findViewById(R.id.cardSetDetailLearningButtonView);
		cardListLayout = (LinearLayout) getView().findViewById(
				R.id.cardSetDetailCardList);
		cardListSeeAllTextView = (TextView) getView().findViewById(
				R.id.cardSetDetailCardListTitleText);
		cardListAdapter = new CardListAdapter(this.getActivity(), this, false);
		cardListView = (ListView) getView().findViewById(
				R.id.cardSetDetailCardListList);
		// No selection mode and no focus: the list is only a display, laid out at full height
		// inside the scroll view.
		cardListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		cardListView.setFocusable(false);
		cardListView.setAdapter(cardListAdapter);

		// Rankings
		rankingListLayout = (LinearLayout) getView().findViewById(
				R.id.cardSetDetailRankingList);
		rankingListSeeAllTextView = (TextView) getView().findViewById(
				R.id.cardSetDetailRankingListTitleText);
		myRankingsTitleView = (MyRankingsTitleView) getView().findViewById(
				R.id.cardSetDetailRankingMyRankingCell);
		rankingListAdapter = new RenewalCardSetDetailRankingAdapter(
				this.getActivity(), this);
		rankingListView = (ListView) getView().findViewById(
				R.id.cardSetDetailRankingListView);
		rankingListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		rankingListView.setFocusable(false);
		rankingListView.setAdapter(rankingListAdapter);
		rankingEmptyTextView = (TextView) getView().findViewById(
				R.id.cardSetDetailRankingEmptyText);

		// Related
		relatedContentsLayout = (LinearLayout) getView().findViewById(
				R.id.cardSetDetailRelatedList);
		relatedView = (RenewalCardSetDetailRelatedView) getView()
				.findViewById(R.id.cardSetDetailRelatedView);
		problemButton = (Button) getView().findViewById(
				R.id.cardSetDetailProblemButton);

		// Pull to refresh
		PullToRefreshScrollView scrollView = (PullToRefreshScrollView) getView()
				.findViewById(R.id.cardSetDetailScrollView);
		// A pull starts a full reload. The spinner stops in configureHeaderView, in the header
		// failure callback, or in the no-network branch of fetchCardSet.
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						fetchCardSet();
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each request code has its own refresh rule. Unknown codes fall through to the default
		// case and do nothing.
		switch (requestCode) {
		case REQUEST_CODE_EDIT:
			// A refresh happens only when the edit activity returns RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				fetchCardSet();
			}
			break;

		case REQUEST_CODE_SHARE:
			// The share result is reported whatever resultCode is.
			GZShareManager.sendShareInformation(this,
					ShareLogic.SnsShareType.CONTENT);
			break;

		case REQUEST_CODE_FLASH_CARD:
		    
			// Flash card codes 1 and 2 chain into a quiz, and any other code refreshes. For
			// example, RESULT_OK is -1 and RESULT_CANCELED is 0, so both take the refresh branch.
			if (resultCode == 1) {
			    
			    GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(1)");
			    
				if (data != null) {
				    
					// cardSetModel is replaced by the cached card set for the returned id (0 when
					// the extra is absent). It becomes null when that id is not cached, and then
					// no quiz is pushed.
					cardSetModel = GZCardSetCacheManager.sharedManager()
							.getCardSet(data.getLongExtra("cardSetId", 0));
					
					if (cardSetModel != null) {
						TakeQuizFragment takeQuizFragment = TakeQuizFragment
								.newInstanceWithQuiz(cardSetModel.cardSetId);
						GZBaseActivity activity = (GZBaseActivity) getActivity();
						activity.pushContent(takeQuizFragment);
					}
					
				}
			} else if (resultCode == 2) {
				
				GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(2)");

				if (data != null) {

					cardSetModel = GZCardSetCacheManager.sharedManager()
							.getCardSet(data.getLongExtra("cardSetId", 0));

					// All three extras must be present to start the quiz on the chosen cards. If
					// any is null, nothing happens.
					HashSet hashSet = (HashSet) data
							.getSerializableExtra("cardIds");

					QuizCardSetProgressModel cardSetProgress = (QuizCardSetProgressModel) data
							.getSerializableExtra("cardSetProgressModel");

					ArrayList quizModels = (ArrayList) data
							.getSerializableExtra("quizModelList");

					if (hashSet != null && cardSetProgress != null && quizModels != null) {
						Intent quizIntent = QuizActivity.newIntentForSpecific(
								getActivity(),
								hashSet, 
								cardSetProgress,
								quizModels, 
								true);
						// The quiz comes back under REQUEST_CODE_QUIZ, and that case refreshes the
						// card set.
						startActivityForResult(quizIntent, REQUEST_CODE_QUIZ);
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels pending select requests and image loads, and closes any progress dialog the
		// activity still shows.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		GZSmartImageView.cancelAllTasks();
		((GZBaseActivity) getActivity()).dismissProgressDialog();
	}

	@Override
	public void cardSetDeleted() {
		super.cardSetDeleted();
		GZCardSetCacheManager.sharedManager().removeCardSet(cardSetId);
		GZProfileManager.sharedInstance().removeMyAllCaches();
	}

	/*
	 * Share Menu
	 */
	@Override
	protected void shareStartActivity() {
		GZShareManager.startShareActivity(this, cardSetModel, REQUEST_CODE_SHARE);
	}

	/*
	 * GAI & Mixpanel
	 */
	final void gaiSendAppView() {
		// Reads cardSetModel.officialPartnerFlg, so cardSetModel must be non-null. Both callers
		// only reach this once a model is set.
		if (!gaiSentAppView) {
			if (cardSetModel.officialPartnerFlg) {
				GZGAIManager.sendAppView(GZGAIManager.Screen.CARD_SET_DETAIL_OFFICIAL);
			} else {
				GZGAIManager.sendAppView(GZGAIManager.Screen.CARD_SET_DETAIL);
			}
			gaiSentAppView = true;
		}
	}

	final void mixPanelTrack() {
		if (!mixPanelTracked) {
			GZMixpanelManager.track(GZMixpanelManager.Event.CARD_SET_PV);
			mixPanelTracked = true;
		}
	}

	/*
	 * Suggesstion
	 */

	final void showSuggestionNextCardSetView() {
		// Needs a non-null nextContentModel: it fills the suggestion cell, then shows the
		// notification bar.
		cardSetDetailSuggestionNextCardView
				.configureContentCell(nextContentModel);

		setVisibleSuggestionNextCardSetView(nextContentModel.cardSetId);
	}

	private void setVisibleSuggestionNextCardSetView(Long nextCardSetId) {
		String message = getString(R.string.gz_cardset_suggest);
		// The bar shows the suggestion string on the brand color, with no action button text.
		showActionableNotificationView(message, null,
				R.color.gz_color_general_brand, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	private void showActionableNotificationView(String messageText,
			String actionButtonText, int backgroundColor,
			View.OnClickListener actionListener,
			View.OnClickListener dismissListener) {

		// 背景色設定
		actionableNotificationView.setBackgroundColor(getResources().getColor(
				backgroundColor));

		// メッセージテキストを設定
		TextView messageTextView = (TextView) actionableNotificationView
				.findViewById(R.id.suggestionTextView);
		messageTextView.setText(messageText);

		// アニメーション表示
		actionableNotificationView.setVisibility(View.VISIBLE);
		// The bar becomes visible first, then plays the popup animation.
		actionableNotificationView.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.gz_popup_appear));
	}

	/*
	 * Fetch Data
	 */
	final void fetchCardSet() {
		// Without a network, an alert is shown, the refresh spinner ends and no request is made.
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity())
					.show();
			((PullToRefreshScrollView) getView().findViewById(
					R.id.cardSetDetailScrollView)).onRefreshComplete();
		} else {
			CardSetDetailLogic logic = new CardSetDetailLogic();
			// The header request returns the card set bean, a delete flag and the optional next
			// content.
			logic.fetchHeader(this, cardSetId, new Callback() {
				@Override
				public void apiAccessSuccessCallback(
						GZJsonResultModel resultModel) {

					// With a null resultMap, nothing is updated and the refresh spinner is not
					// stopped.
					JSONObject resultMap = resultModel.resultMap;
					if (resultMap != null) {
						// 削除されている場合
						String delFlg = GZJSONObjectUtil.getString(resultMap,
								"delFlg");
						// delFlg comes as a string. When it parses as true, the deleted-content
						// page replaces the detail and no section is loaded.
						if (GZBooleanUtil.parseBoolean(delFlg)) {
							switchToDeletedContentView();
						}
						// 有効な問題集の場合
						else {
							// CardSet Info
							JSONObject bean = GZJSONObjectUtil.getJSONObject(
									resultMap, "bean");
							// The header bean replaces the whole model, including any cards or
							// progress attached earlier. The list and progress requests below
							// attach them again.
							cardSetModel = CardSetModel.initWithJSONObject(bean);

							// Next Content
							JSONObject nextContent = GZJSONObjectUtil
									.getJSONObject(resultMap,
											"nextContentWebBean");
							// When the response has no next content, the previous nextContentModel
							// stays and is shown again below.
							if (nextContent != null) {
								nextContentModel = ContentModel
										.initWithJSONObject(nextContent);
							}

							// Caching here lets a later onActivityCreated take the cache path
							// instead of requesting again.
							GZCardSetCacheManager.sharedManager().setCardSet(
									cardSetModel, nextContentModel);
							
							gaiSendAppView();
							mixPanelTrack();
							configureHeaderView();
							if (nextContentModel != null) {
								showSuggestionNextCardSetView();
							}
							
							// After a header load, every section is requested again, regardless of
							// what is already held. The card list goes before the progress, whose
							// callback sets each card's progress.
							fetchCardSetList();
							fetchProgress();
							fetchMyRanking();
							fetchRelated();
							
						}
					}
				}

				@Override
				public void apiAccessFailedCallback(
						GZJsonResultModel resultModel) {
					// The view may already be gone when a failure arrives, so the spinner is only
					// stopped while it exists.
					if (getView() != null) {
						((PullToRefreshScrollView) getView().findViewById(
								R.id.cardSetDetailScrollView)).onRefreshComplete();
					}
				}
			});
		}
	}

	final void fetchProgress() {
		CardSetDetailLogic logic = new CardSetDetailLogic();
		// On success this sets the set-level progress and the progress of each card, keyed by card
		// id, then redraws the donuts and the card list. Failures are ignored.
		logic.fetchProgress(this, cardSetId, new Callback() {
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {

				JSONObject progressWebBean = GZJSONObjectUtil.getJSONObject(
						resultModel.resultMap, "progressWebBean");
				// The callback writes to cardSetModel, so this is only started once a model
				// exists. onActivityCreated and the header callback both ensure that.
				cardSetModel.progressModel = ProgressModel
						.initWithJSONObject(progressWebBean);

				JSONArray cardWebBeanArray = GZJSONObjectUtil.getJSONArray(
						resultModel.resultMap, "progressCardWebBeans");
				cardSetModel.progressCardModels = ProgressCardModel
						.mapWithJSONArray(cardWebBeanArray);

				// Cards that have not loaded yet get no progress here, and fetchCardSetList does
				// not attach any later.
				if (cardSetModel.cardModels != null) {
					for (CardModel cardModel : cardSetModel.cardModels) {
						cardModel.setProgress(cardSetModel.progressCardModels
								.get(cardModel.cardId));
					}
				}

				// The all-mastered image is refreshed only for a card set the user can access.
				if (isAvailable() && isPromotional() != 3) {
					generalHeaderView.configureAllMasteredImageView(cardSetModel);
				}

				configureProgressView();
				configureCardListView();

			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
			}
		});
	}

	final void fetchCardSetList() {
		CardSetDetailLogic logic = new CardSetDetailLogic();
		// On success this replaces the model's cards with the server list and rebuilds the list
		// view. Failures leave the current list in place.
		logic.fetchCardList(this, cardSetId, new Callback() {
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {

				// Cardの取得
				JSONArray cardWebBeanArray = GZJSONObjectUtil.getJSONArray(
						resultModel.resultMap, "cardWebBeans");
				cardSetModel.cardModels = CardModel
						.arrayWithJSONArrayFromCardSetDetail(cardWebBeanArray);
				// Ad entries are removed before display. cardSetModel.cardModels keeps the full
				// list, and fetchProgress walks that full list.
				cardModels = cardSetModel.cardsWithoutAd();

				configureCardListView();
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
			}
		});
	}

	final void fetchMyRanking() {
		CardSetRankingLogic.RankingType type = CardSetRankingLogic.RankingType.RANKING_TYPE_ALL;
		CardSetRankingLogic logic = new CardSetRankingLogic();
		// Fetches the user's own ranking and the rankings around it. Only a non-null own ranking
		// stores the results and starts fetchAllRanking, so a user with no ranking never gets the
		// ranking section configured.
		logic.selectCardSetFriendRanking(this, cardSetId, type, new CardSetFriendAroundMeRankingLogicModelCallback() {

					@Override
					public void showCallback(MyRankingModel myRankingModel,
							ArrayList<RankingModel> aroundMeRankingModels,
							ArrayList<RankingModel> allRankingModels) {
						if (myRankingModel != null) {
							NoLoginCardSetDetailFragment.this.myRankingModel = myRankingModel;

							NoLoginCardSetDetailFragment.this.aroundMeRankingModels = aroundMeRankingModels;
							fetchAllRanking();
						}
					}
				});
	}

	final void fetchAllRanking() {
		CardSetRankingLogic.RankingType type = CardSetRankingLogic.RankingType.RANKING_TYPE_ALL;
		CardSetRankingLogic logic = new CardSetRankingLogic();
		// Runs only after fetchMyRanking succeeds, so configureRankingView always sees the own
		// ranking and around-me lists already set.
		logic.selectCardSetAllRanking(this, cardSetId, type,
				new CardSetRankingLogicModelCallback() {
					@Override
					public void showCallback(
							ArrayList<RankingModel> allRankingModels) {
						if (allRankingModels != null) {
							NoLoginCardSetDetailFragment.this.allRankingModels = allRankingModels;

							configureRankingView();
						}
					}

				});
	}

	// 関連コンテンツ取得
	final void fetchRelated() {
		CardSetDetailLogic logic = new CardSetDetailLogic();
		logic.fetchRelated(this, cardSetId, new Callback() {
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				// 近しいコンテンツの取得
				JSONArray recommendJsonArray = GZJSONObjectUtil.getJSONArray(
						resultModel.resultMap, "sameCreatorCardSetBeans");
				// Both lists are sized from their JSON arrays and fully replace any earlier
				// results. optJSONObject gives null for an entry that is not an object, and that
				// null is passed to initWithJSONObject.
				recommendContentModels = new ArrayList<RecommendContentModel>(
						recommendJsonArray.length());
				for (int i = 0; i < recommendJsonArray.length(); i++) {
					RecommendContentModel recommendContentModel = RecommendContentModel
							.initWithJSONObject(recommendJsonArray
									.optJSONObject(i));
					recommendContentModels.add(recommendContentModel);
				}

				// おすすめグループの取得
				JSONArray classArray = GZJSONObjectUtil.getJSONArray(
						resultModel.resultMap, "officialClassRoomBeans");
				classRoomModels = new ArrayList<ClassRoomModel>(
						classArray.length());
				for (int i = 0; i < classArray.length(); i++) {
					ClassRoomModel classRoomModel = ClassRoomModel
							.initWithJSONObject(classArray.optJSONObject(i));
					classRoomModels.add(classRoomModel);
				}
				// configureRelatedView ends in displayViews, so the card list, learning and
				// ranking sections become visible only once related content arrives or is already
				// held.
				configureRelatedView();
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
			}
		});
	}

	/*
	 * Purchase
	 */
	private void purchase(final ProgressDialog progressDialog,
			Purchase purchase) {
		PurchaseLogic purchaseLogic = new PurchaseLogic();
		// On success it closes the dialog, drops the cached card set and profile data so the
		// purchase shows up, and opens the learning tab. On failure it closes the dialog and shows
		// the purchase error.
		purchaseLogic.purchase(this, purchase, new Callback() {
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				progressDialog.dismiss();
				GZCardSetCacheManager.sharedManager().removeCardSet(cardSetId);
				GZProfileManager.sharedInstance().removeMyAllCaches();
				GZBaseActivity activity = (GZBaseActivity) getActivity();
				activity.openContent(CardSetListTabsFragment
						.newInstance(CardSetListTabType.LEARNING_TAB));
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				progressDialog.dismiss();
				GZAlertDialogUtil
						.createErrorMessage(getActivity(),
								getString(R.string.gz_error_iab_purchase_error))
						.show();
			}
		});
	}

	/*
	 * View
	 */
	public boolean isAvailable() {
		// A card set is available when it is not a paid product, or when it has been bought. For
		// example, productFlg true with purchasedFlg false gives false, and configureHeaderView
		// then shows the purchase header.
		return cardSetModel != null
				&& (!cardSetModel.productFlg || cardSetModel.purchasedFlg);
	}

	// 0: no card set, 1: not limited, 2: limited promotion
	public byte isPromotional() {
		if (cardSetModel == null) {
			return 0;
		}

		if (!cardSetModel.promotionLimitedFlg) {
			return 1;
		} else {
			return 2;
		}
	}

	final void switchToDeletedContentView() {
		// Assumes the flipper is still on its first child, with the message TextView at child 1,
		// so showNext lands on that message.
		ViewFlipper viewFlipper = (ViewFlipper) getView().findViewById(
				R.id.cardSetDetailViewFlipper);
		viewFlipper.showNext();
		TextView textView = (TextView) viewFlipper.getChildAt(1);
		textView.setText(R.string.gz_error_card_set_deleted);
	}

	/*
	 * Header
	 */

	final void configureHeaderView() {
		// The options menu is rebuilt because its items may depend on the model that was just
		// loaded.
		ActivityCompat.invalidateOptionsMenu(getActivity());
		getView().findViewById(R.id.cardSetDetailHeaderDomain).setVisibility(
				View.VISIBLE);
		// Header Visual
		if (isAvailable()) {
			getView().findViewById(R.id.card_set_action_purchase_item_button)
					.setVisibility(View.GONE);
			// Chooses the header from the promotion state: 1 configures the general header with
			// false and 2 with true. Both show the learning buttons and rankings.
			switch (isPromotional()) {
			case 1:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				generalHeaderView.configureGeneralHeaderView(cardSetModel,
						false);
				displayButtonViewFlg = true;
				displayRankingLayoutFlg = true;
				break;

			case 2:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				generalHeaderView.configureGeneralHeaderView(cardSetModel, true);
				displayButtonViewFlg = true;
				displayRankingLayoutFlg = true;
				break;
				
			case 3:
				displayButtonViewFlg = false;				
				displayRankingLayoutFlg = false;
				headerViewAnimator.setDisplayedChild(PROMOTION_HEADER_INDEX);
				promotionHeaderView
						.configureNonPromotionHeaderView(cardSetModel);
				promotionFooterTextView.setVisibility(View.VISIBLE);
				break;
			default:
				// isPromotional returns 0 only for a null model, and isAvailable already excludes
				// that, so this branch only shows the general header and enables both sections.
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				displayButtonViewFlg = true;
				displayRankingLayoutFlg = true;
				break;
			}
		} else {
			// An unavailable set hides the learning buttons and rankings and shows the purchase
			// header and button. displayRankingLayoutFlg is not changed on this path.
			displayButtonViewFlg = false;
			rankingListLayout.setVisibility(View.GONE);
			getView().findViewById(R.id.card_set_action_purchase_item_button)
					.setVisibility(View.VISIBLE);
			headerViewAnimator.setDisplayedChild(PURCHASE_HEADER_INDEX);
			purchaseHeaderView.configurePurchaseHeaderView(cardSetModel);

			((GZBaseActivity) getActivity()).getIabHelper();

		}

		// Information
		infoView.configureInfoCell(cardSetModel, false);

		PullToRefreshScrollView scrollView = (PullToRefreshScrollView) getView()
				.findViewById(R.id.cardSetDetailScrollView);
		// This is where a successful header load ends the pull-to-refresh spinner.
		scrollView.onRefreshComplete();
	}

	// Progress
	final void configureProgressView() {

		// Checked
		MachoDonutView checkedView = (MachoDonutView) cardSetLearningButtonView
				.findViewById(R.id.inc_renewal_cardset_detail_learning_view_knowing_donut);
		// Mastered
		MachoDonutView masteredView = (MachoDonutView) cardSetLearningButtonView
				.findViewById(R.id.inc_renewal_cardset_detail_learning_view_mastered_donut);

		checkedView.setCardViewStyle(CardViewStyle.Checked);
		masteredView.setCardViewStyle(CardViewStyle.Mastered);

		// The donut values change only when both counts are present. For example, cardNum 20,
		// knowingNum 5 and masterNum 2 draw 5 of 20 checked and 2 of 20 mastered.
		if (cardSetModel != null && cardSetModel.progressModel != null) {
			if (cardSetModel.progressModel.knowingNum != null) {
				if (cardSetModel.progressModel.masterNum != null) {
					checkedView.maxValue = cardSetModel.cardNum;
					checkedView.currentValue = cardSetModel.progressModel.knowingNum;

					masteredView.maxValue = cardSetModel.cardNum;
					masteredView.currentValue = cardSetModel.progressModel.masterNum;
				}
			}
		}
		checkedView.updateDonut();
		masteredView.updateDonut();

		getView().findViewById(R.id.cardSetDetailHeaderDomain).setVisibility(
				View.VISIBLE);
	}

	final void configureCardListView() {
		// The adapter is rebuilt from cardModels each time. A null list leaves it empty.
		cardListAdapter.clear();
		if (cardModels != null) {
			for (CardModel cardModel : cardModels) {
				cardListAdapter.add(cardModel);
			}
		}

		if (isAvailable() && isPromotional() != 3) {
			// "See all" appears once there are more than three cards and is never hidden again
			// here. For example, 4 cards show it and 3 do not.
			if (cardModels != null && cardModels.size() > 3) {
				cardListSeeAllTextView.setVisibility(View.VISIBLE);
			}
		}
		cardListAdapter.notifyDataSetChanged();

		// ListViewを全アイテムに合わせる(スクロール不要を作る)
		// Parameters
		int totalHeight = 0;

		if (cardListView.getCount() > 0) {
			try {
				// View
				View listItem = cardListAdapter.getView(0, null, cardListView);
				listItem.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec
								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Total Height
				totalHeight = listItem.getMeasuredHeight()
						+ cardListView.getDividerHeight();
				totalHeight = totalHeight * cardListView.getCount();
			} catch (IndexOutOfBoundsException e) {
				// When row 0 cannot be built, a general network-failure broadcast is sent and the
				// list is laid out with height 0.
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY",
						GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_NETWORK_FAILED);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
		}
		// Refresh
		cardListView.setFocusable(false);
		// The list gets an exact height so the enclosing scroll view shows every row without the
		// list scrolling. The parent must be a LinearLayout for these params.
		cardListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, totalHeight));

	}

	final void configureRankingView() {
		// Expects myRankingModel to be set, which both callers ensure before calling.
		myRankingsTitleView.configureView(myRankingModel);
		rankingListAdapter.clear();
		if (aroundMeRankingModels != null) {
			for (RankingModel rankingModel : aroundMeRankingModels) {
				rankingListAdapter.add(rankingModel);
			}
		}
		// An empty around-me list swaps the list for the empty text, and a non-empty one swaps it
		// back. A null list leaves both views as they are.
		if (aroundMeRankingModels != null) {
			if (aroundMeRankingModels.size() == 0) {
				rankingEmptyTextView.setVisibility(View.VISIBLE);
				rankingListView.setVisibility(View.GONE);
			} else {
				rankingEmptyTextView.setVisibility(View.GONE);
				rankingListView.setVisibility(View.VISIBLE);
			}
		}
		if (allRankingModels != null) {
			// "See all" depends on the size of the all-ranking list, but the rows shown are the
			// around-me rankings.
			if (allRankingModels.size() > 3) {
				rankingListSeeAllTextView.setVisibility(View.VISIBLE);
			}
		}
		// Parameters
		int totalHeight = 0;

		// The same first-row height estimate as the card list, applied to the around-me rows.
		if (rankingListView.getCount() > 0) {
			try {
				// View
				View listItem = rankingListAdapter.getView(0, null,
						rankingListView);
				listItem.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec
								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Total Height
				totalHeight = listItem.getMeasuredHeight()
						+ rankingListView.getDividerHeight();
				totalHeight = totalHeight * rankingListView.getCount();
			} catch (IndexOutOfBoundsException e) {
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY",
						GZAlertDialogUtil.GZGeneralErrorType.GZ_ERROR_TYPE_NETWORK_FAILED);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
		}
		// Refresh
		rankingListView.setFocusable(false);
		rankingListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, totalHeight));

	}

	protected void configureRelatedView() {
		relatedView.configureCell(recommendContentModels);
		relatedView
				.configureOfficialGroupSuggestView(classRoomModels, false);
		// The problem button shows only for a non-official card set made by someone other than the
		// stored member. memberId must be non-null for equals to be called.
		if (!cardSetModel.officialPartnerFlg
				&& !cardSetModel.memberId.equals(GZPreferenceManager
						.sharedManager().getMemberId())) {
			problemButton.setVisibility(View.VISIBLE);
		} else {
			problemButton.setVisibility(View.GONE);
		}
		displayViews();
	}

	private void displayViews() {
		// The card list and related sections are always shown. The learning buttons and rankings
		// follow the flags set in configureHeaderView.
		cardListLayout.setVisibility(View.VISIBLE);

		if(displayButtonViewFlg){
			cardSetLearningButtonView.setVisibility(View.VISIBLE);
		}else{
			cardSetLearningButtonView.setVisibility(View.GONE);
		}
		if(displayRankingLayoutFlg){
			rankingListLayout.setVisibility(View.VISIBLE);
		}else{
			rankingListLayout.setVisibility(View.GONE);
		}
		relatedContentsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * sku is read only in the SUCCESS case, so callers may pass null for the other states.
	 */
	public void configurePurchaseButton(QueryStatus status, SkuDetails sku) {
		Button purchaseButton = (Button) getView().findViewById(
				R.id.card_set_action_purchase_item_button);

		// SUCCESS is the only state that enables the button, and its label is formatted with
		// sku.getPrice(). Every other state disables it.
		switch (status) {
		case REQUESTING:
			purchaseButton.setText(getView().getContext().getString(
					R.string.gz_iab_purchase_floating_button_text_requesting));
			purchaseButton.setEnabled(false);
			break;
		case FAILED:
			purchaseButton.setText(getView().getContext().getString(
					R.string.gz_iab_purchase_floating_button_text_failed));
			purchaseButton.setEnabled(false);
			break;
		case SUCCESS:
			purchaseButton.setText(getView().getContext().getString(
					2131165370,
					sku.getPrice()));
			purchaseButton.setEnabled(true);
			break;
		default:
			purchaseButton.setEnabled(false);
			break;
		}
	}

	/*
	 * Delete
	 */
	private void deleteCardSet() {
		// Shows the activity's progress dialog, then asks the server to delete this card set.
		final GZBaseActivity activity = (GZBaseActivity) getActivity();
		activity.showProgressDialog();

		ContentDeleteLogic contentDeleteLogic = new ContentDeleteLogic();
		contentDeleteLogic.deleteContent(this, cardSetId, new Callback() {
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				GZLog.d("apiAccessSuccessCallback");
				activity.dismissProgressDialog();
				// After a delete, the cached card set and profile data are dropped and the
				// callback is told before the screen is popped.
				GZCardSetCacheManager.sharedManager().removeCardSet(cardSetId);
				GZProfileManager.sharedInstance().removeMyAllCaches();
				if (callback != null) {
					callback.cardSetDeleted();
				}
				activity.popContent();
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				// A failed delete only closes the dialog, leaving the screen and the caches as
				// they were.
				GZLog.d("apiAccessFailedCallback");
				activity.dismissProgressDialog();
			}
		});
	}

}
