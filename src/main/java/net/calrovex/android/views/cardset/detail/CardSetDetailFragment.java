/*
 * Shows one card set's detail screen. It has a header that changes with purchase and promotion
 * state, the card list, friend rankings and related content, and menus to share, edit, copy,
 * delete and buy the set. onActivityCreated first reads the set and its next-content suggestion
 * from GZCardSetCacheManager: on a hit it fills the views and fetches only the missing parts, on a
 * miss fetchCardSet loads the header and then starts the card list, related, progress and ranking
 * requests. Fields such as cardSetModel, cardModels and myRankingModel are shared by the async
 * callbacks and the configure methods, which redraw from whatever is already present. Buying goes
 * through the Google Play in-app billing helper owned by the activity, and a separate
 * experiential-learning mode hides the menu and details and shows a balloon that leads back to the
 * dashboard.
 */
package net.calrovex.android.views.cardset.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelper.QueryInventoryFinishedListener;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import org.json.JSONObject;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZAlertDialogUtil.GZGeneralErrorType;
import net.calrovex.android.common.util.GZCommonUtil;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.cardset.detail.CardSetDetailLogic;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic.RankingType;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.ContentDeleteLogic;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.content.model.ContentModel.VisibilityCd;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.member.model.FriendNumModel;
import net.calrovex.android.logic.purchase.PurchaseLogic;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.share.ShareLogic.SnsShareType;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.cardset.detail.adapter.CardSetDetailCardListAdapter;
import net.calrovex.android.views.cardset.detail.adapter.FriendRankingListAdapter;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailGeneralHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailInfoView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailNonPromotionHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailProgressView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailPurchaseHeaderView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailPurchaseHeaderView.QueryStatus;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailRankingsView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailRankingsView.CardSetDetailRankingsViewCallback;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailRelatedView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailSuggestionNextCardView;
import net.calrovex.android.views.cardset.ranking.CardSetMasterRankingFragment;
import net.calrovex.android.views.content.detail.ContentDetailFragment;
import net.calrovex.android.views.dashboard.DashBoardFragment;
import net.calrovex.android.views.edit_cardset.EditCardListActivity;
import net.calrovex.android.views.flashcard.FlashCardActivity;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.android.views.profile.ProfileActivity;
import net.calrovex.android.views.quiz.QuizActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;
import net.calrovex.android.views.tutorial.coarch_mark.BalloonTutorialView;
import net.calrovex.android.views.tutorial.coarch_mark.BalloonTutorialView.TutorialDirectionType;
import net.calrovex.android.views.tutorial.coarch_mark.BalloonTutorialView.TutorialHorizontalGravityType;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

/**
 * Implements the rankings view callback, so the rankings body can open the full master ranking
 * through moreViewClicked.
 */
public class CardSetDetailFragment extends ContentDetailFragment implements CardSetDetailRankingsViewCallback {
	/**
	 * Looked up again from the layout each time the coach mark is shown or dismissed, so it holds
	 * whichever lookup ran last.
	 */
	private BalloonTutorialView balloonTutorialView;
	
	/**
	 * Guard flags so the screen-view hit and the page-view event are sent once per fragment
	 * instance. Both the cache path in onActivityCreated and every successful fetchCardSet call
	 * the senders.
	 */
	private boolean gaiSentAppView;
	private boolean mixpanelTracked;
	
	/**
	 * Request codes matched in onActivityResult. REQUEST_CODE_COPY is passed when the copy editor
	 * opens but has no case there, so a finished copy triggers no refetch.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	private static final int REQUEST_CODE_COPY = 2;
	private static final int REQUEST_CODE_SHARE = 3;
	private static final int REQUEST_CODE_FLASH_CARD = 6;
	private static final int REQUEST_CODE_QUIZ = 7;
	
	private static final String TYOUBUN_TYPE = "HOP";
	
	/**
	 * Indices given to headerViewAnimator.setDisplayedChild, so they follow the child order of
	 * that animator in the layout.
	 */
	private static final int GENERAL_HEADER_INDEX = 0;
	private static final int PURCHASE_HEADER_INDEX = 1;
	private static final int PROMOTION_CODE_HEADER_INDEX = 2;
	
	/**
	 * Indices given to bodyViewAnimator.setDisplayedChild by the radio group listener, one per
	 * tab.
	 */
	private static final int THIS_BODY_INDEX = 0;
	private static final int RANKINGS_BODY_INDEX = 1;
	private static final int RELATED_BODY_INDEX = 2;
	
	CardSetDetailFragmentCallback callback = null;
	
	/**
	 * The set being shown. It is filled from the cache in onActivityCreated, replaced on every
	 * successful header fetch and when the flash-card screen returns, and stays null until one of
	 * these succeeds. The menu and button handlers check it for null before use.
	 */
	CardSetModel cardSetModel;
	ContentModel nextContentModel;
	/**
	 * Cards shown in the list: either the cached model's cardsWithoutAd or the fetched list after
	 * filterUnsentCardModels. It is null until then, and while it is null the study buttons stay
	 * hidden.
	 */
	ArrayList<CardModel> cardModels;
	/**
	 * Ranking data read by configureRankingsBodyView. A null myRankingModel is what makes
	 * onActivityCreated call fetchCardSetRanking.
	 */
	MyRankingModel myRankingModel;
	ArrayList<RankingModel> arroundMeRankingModels;
	ArrayList<RankingModel> friendRankingModels;
	/**
	 * While this is still null, every onActivityCreated call starts fetchFriendNum again.
	 */
	FriendNumModel friendNumModel;
	/**
	 * Tab requested by the caller. RANKINGS and RELATED preselect that radio button in
	 * configureHeaderView and hide the next-set banner. It is null when the one-argument
	 * newInstance was used, because getSerializable finds no key.
	 */
	CardSetDetailViewType cardSetDetailViewType;
	/**
	 * True only when the three-argument factory passed true. It is cleared once the flash-card
	 * result moves on to a quiz, so onDestroyView then skips the dashboard redirect.
	 */
	boolean isExperientialLearningViewType;
	boolean isShowBalloon;
	
	private ViewAnimator headerViewAnimator;
	CardSetDetailGeneralHeaderView generalHeaderView;
	private CardSetDetailPurchaseHeaderView purchaseHeaderView;
	private CardSetDetailNonPromotionHeaderView nonPromotionHeaderView;
	
	private TextView promotionFooterTextView;
	
	/**
	 * Banner that offers the next set. A tap anywhere on it runs the close listener given to
	 * showActionableNotificationView.
	 */
	View actionableNotificationView;
	
	private CardSetDetailSuggestionNextCardView cardSetDetailSuggestionNextCardView;
	
	ViewAnimator bodyViewAnimator;
	/**
	 * Inflated in onCreateView without a parent and attached as the list's header and footer, so
	 * the study buttons, progress cell and problem view scroll together with the cards.
	 */
	private View listViewHeader;
	private View listViewFooter;
	
	Button sendToFriendButton;
	private Button purchaseButton;
	
	private CardSetDetailInfoView infoView;
	private View studyButtonsView;
	
	private CardSetDetailProgressView progressView;
	
	
	private ListView cardListView;
	private CardSetDetailCardListAdapter adapter;
	CardSetDetailRankingsView rankingsBodyView;
	private CardSetDetailRelatedView relatedBodyView;
	
	private View problemView;
	
	private ProgressBar emptyProgressBar;
	
	/**
	 * Containers watched by global-layout listeners in experiential-learning mode; onDestroyView
	 * and the coach mark both register listeners on them.
	 */
	private LinearLayout cardDetailHeaderView;
	private LinearLayout cardDetailBottomView;
	public void setCallback(final CardSetDetailFragmentCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Stores only the id, so cardSetDetailViewType stays null and isExperientialLearningViewType
	 * false after onCreate.
	 */
	public static CardSetDetailFragment newInstance(final Long cardSetId) {
		final CardSetDetailFragment fragment = new CardSetDetailFragment();
		
		final Bundle args = new Bundle();
		args.putLong("cardSetId", cardSetId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public static CardSetDetailFragment newInstance(final Long cardSetId, final CardSetDetailViewType type) {
		final CardSetDetailFragment fragment = new CardSetDetailFragment();
		
		final Bundle args = new Bundle();
		args.putLong("cardSetId", cardSetId);
		args.putSerializable("cardSetDetailViewType", type);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Passing true starts the experiential-learning mode: the options menu is not inflated and the
	 * info cell is replaced by the balloon tutorial.
	 */
	public static CardSetDetailFragment newInstance(final Long cardSetId, final CardSetDetailViewType type, final Boolean isExperientialLearningViewType) {
		final CardSetDetailFragment fragment = new CardSetDetailFragment();
		
		final Bundle args = new Bundle();
		args.putLong("cardSetId", cardSetId);
		args.putSerializable("cardSetDetailViewType", type);
		args.putBoolean("isExperientialLearningViewType", isExperientialLearningViewType);
		fragment.setArguments(args);
		
		return fragment;
	}

	/**
	 * Reads the factory arguments. getLong yields 0 and getBoolean false for keys that were never
	 * put. setHasOptionsMenu is required for onCreateOptionsMenu and onPrepareOptionsMenu to run
	 * at all.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Bundleの取り扱い
		final Bundle args = getArguments();
		if (args != null) {
			cardSetId = args.getLong("cardSetId");
			cardSetDetailViewType = (CardSetDetailViewType)args.getSerializable("cardSetDetailViewType");
			isExperientialLearningViewType = args.getBoolean("isExperientialLearningViewType");
		}
		
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list header and footer are inflated here but attached to the list only in
		// onActivityCreatedViews, once the ListView has been found.
		final View view = inflater.inflate(R.layout.cardset_detail_layout, container, false);
		listViewHeader = inflater.inflate(R.layout.cardset_detail_list_header, null);
		listViewFooter = inflater.inflate(R.layout.cardset_detail_list_footer, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views must be looked up and listeners attached first, because every configure method
		// below writes into those fields.
		onActivityCreatedViews(savedInstanceState);
		
		// A cache miss leaves cardSetModel null, and the else branch then loads everything through
		// fetchCardSet.
		cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(cardSetId);
		nextContentModel = GZCardSetCacheManager.sharedManager().getNextContent(cardSetId);
        // The cache hit path configures the header from the cached model and fetches only the
        // parts the model or this fragment does not already hold.
        if(cardSetModel != null) {
        	gaiSendAppView();
			 // Mixpanelトラッキング
			 mixpanelTrack();
			 configureHeaderView();
			 
			 if(nextContentModel != null) {
				 showSuggestionNextCardSetView();
			 }
			 
			 // When the fragment instance is kept and only its view is rebuilt, cardModels is
			 // still set and the list is refilled without a request.
			 if(cardModels == null) {
				 // A cached model may still have no cards; then they are fetched, otherwise its
				 // ad-free card list is reused as is.
				 if(cardSetModel.cardModels == null) {
					 fetchCardList();
				 } else {
					 cardModels = cardSetModel.cardsWithoutAd();
					 configureCardListView();
				 }
		     } else {
		    	 configureCardListView();
		     }
			 
			 // The progress cell is drawn at once from the cached model and fetchProgress runs
			 // only when that model has no progress yet.
			 configureProgressView();
			 if(cardSetModel.progressModel == null) {
				 fetchProgress();
			 }
			 
			 if(myRankingModel == null) {
				 fetchCardSetRanking();
			 } else {
				 configureRankingsBodyView();
			 }
			 
			 // recommendContentModels belongs to the parent class; it is fetched only when still
			 // null and otherwise drawn directly.
			 if(recommendContentModels == null) {
				 fetchRelated();
			 } else {
				 configureRelatedBodyView();
			 }
        } else {
        	fetchCardSet();
        }
        
        // The friend count is fetched whether or not the cache hit, whenever it is still null.
        if(friendNumModel == null) {
        	fetchFriendNum();
        }
	}
	
	/**
	 * Binds every view reference and listener. It must run before any configure method or fetch
	 * callback touches these fields.
	 */
	@SuppressWarnings("deprecation")
	private void onActivityCreatedViews(Bundle savedInstanceState) {
		GZLog.d("CardSetDetailFragment onActivityCreatedViews Start");
		
		// The tab bar stays hidden until configureHeaderView makes it visible, so no tabs appear
		// before the set is known.
		getView().findViewById(R.id.cardset_detail_radiogroup).setVisibility(View.GONE);
		
		//Header
		headerViewAnimator = (ViewAnimator)getView().findViewById(R.id.header);
		generalHeaderView = (CardSetDetailGeneralHeaderView)getView().findViewById(R.id.cardset_detail_general_header_view);
		generalHeaderView.setOnAuthorButtonClickListener(new OnAuthorButtonClickListener());
		generalHeaderView.setOnAddToMySetButtonClickListener(new OnAddToMySetButtonClickListener(this));
		generalHeaderView.setOnStudyCountButtonClickListener(onStudyCountButtonClickListener);
		purchaseHeaderView = (CardSetDetailPurchaseHeaderView)getView().findViewById(R.id.cardset_detail_purchase_header_view);
		purchaseHeaderView.setOnAuthorButtonClickListener(new OnAuthorButtonClickListener());
		((Button)getView().findViewById(R.id.cardset_detail_purchase_button)).setOnClickListener(purchaseButtonOnClickListener);
		nonPromotionHeaderView = (CardSetDetailNonPromotionHeaderView)getView().findViewById(R.id.cardset_detail_non_promotion_header_view);
		nonPromotionHeaderView.setOnAuthorButtonClickListener(new OnAuthorButtonClickListener());
		
		//Footer
		promotionFooterTextView = (TextView)getView().findViewById(R.id.promotion_footer_text_view);
		
		actionableNotificationView = getView().findViewById(R.id.cardset_detail_actionable_notification);
		cardSetDetailSuggestionNextCardView = (CardSetDetailSuggestionNextCardView)getView().findViewById(R.id.cardset_detail_suggestion_next_cardset_view);
		
		RadioGroup radioGroup = (RadioGroup)getView().findViewById(R.id.radio_group);
		// Every tab change scrolls the list back to position 0 (its header row) before switching
		// the body; an unknown id falls through to the cards body.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.cardset_rankings_radiobutton:
					cardListView.setSelection(0);
					bodyViewAnimator.setDisplayedChild(RANKINGS_BODY_INDEX);
					break;
				case R.id.cardset_related_radiobutton:
					cardListView.setSelection(0);
					bodyViewAnimator.setDisplayedChild(RELATED_BODY_INDEX);
					break;
				case R.id.cardset_cards_radiobutton:
				default:
					cardListView.setSelection(0);
					bodyViewAnimator.setDisplayedChild(THIS_BODY_INDEX);
					break;
				}
			}
		});
		
		// Assigned after the radio listener is installed. This works because the listener reads
		// the field only when a tab changes, not when it is created.
		bodyViewAnimator = (ViewAnimator)getView().findViewById(R.id.body);
		
		((Button)listViewHeader.findViewById(R.id.cardset_detail_cards_button)).setOnClickListener(new OnCardsButtonClickListener());
		((Button)listViewHeader.findViewById(R.id.cardset_detail_quiz_button)).setOnClickListener(new OnQuizButtonClickListener());
		
		sendToFriendButton = (Button)getView().findViewById(R.id.cardset_sendtofriend_button);
		sendToFriendButton.setOnClickListener(new OnSendToFriendButtonClickListener(this));
		
		infoView = (CardSetDetailInfoView)getView().findViewById(R.id.cardset_info_view);
		
		studyButtonsView = listViewHeader.findViewById(R.id.cardset_detail_study_buttons_view);
		progressView = (CardSetDetailProgressView)listViewHeader.findViewById(R.id.cardset_detail_progress_view);
		((TextView)listViewHeader.findViewById(R.id.cardset_detail_cards_text_view)).setText(getString(R.string.cardset_detail_cards));
		
		//This
		cardListView = (ListView)getView().findViewById(R.id.list);
		// Header and footer are added before setAdapter, which older ListView versions require.
		// After that, getAdapter returns a HeaderViewListAdapter wrapping adapter, and
		// configureCardListView depends on that wrapper.
		cardListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		adapter = new CardSetDetailCardListAdapter(getActivity(), this);
		cardListView.addHeaderView(listViewHeader);
		cardListView.addFooterView(listViewFooter);
		cardListView.setAdapter(adapter);
		
		emptyProgressBar = (ProgressBar)getView().findViewById(R.id.cardset_progressbar);
		// The list shows this progress bar while the card adapter is empty, so it works as the
		// loading indicator until cards arrive.
		cardListView.setEmptyView(emptyProgressBar);
		
		//Rankings
		rankingsBodyView = (CardSetDetailRankingsView)getView().findViewById(R.id.cardset_detail_rankings_body_view);
		rankingsBodyView.setOnRankingListViewItemClickListener(onRankingListViewItemClickListener);
		rankingsBodyView.setCallback(this);
		
		//Related
		relatedBodyView = (CardSetDetailRelatedView)getView().findViewById(R.id.cardset_detail_related_body_view);
		relatedBodyView.setOnItemClickListener(onRelatedItemClickListener);
		
		//footerView
		problemView = listViewFooter.findViewById(R.id.cardset_detail_problem_view);
		((Button)getView().findViewById(R.id.cardset_detail_problem_button)).setOnClickListener(onProblemButtonClickListener);
		
		// Pull to refresh
		PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) getView().findViewById(R.id.cardset_detail_pulltorefresh_scrollview);
		cardDetailHeaderView = (LinearLayout) getView().findViewById(R.id.cardset_detail_header_view);
		cardDetailBottomView = (LinearLayout) listViewHeader.findViewById(R.id.cardset_detail_bottom_view);
		// Pulling refetches the whole set. The no-network and failure paths of fetchCardSet stop
		// the refresh animation directly, and a successful fetch stops it through
		// configureHeaderView.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				fetchCardSet();
			}
		});
		
		GZLog.d("CardSetDetailFragment onActivityCreatedViews End");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 体験学習以外ならメニューを表示
		if (!isExperientialLearningViewType) {
			getActivity().getMenuInflater().inflate(R.menu.cardset_detail_activity, menu);
		}
	}
	
	/**
	 * Runs each time invalidateOptionsMenu is called: after a header fetch, in configureHeaderView
	 * and after the editing refetch. Item visibility therefore follows the latest cardSetModel.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// 体験学習以外の場合
		if (!isExperientialLearningViewType) {
			VisibilityCd visibilityCd = null;
			boolean mine = false;
			if (null != cardSetModel) {
				visibilityCd = cardSetModel.cardSetVisibilityCd;
				mine = cardSetModel.mine;
			}
			// Share needs a loaded set, isVisibleSendToFriend from the parent class to be true,
			// and a promotion value other than 2 or 3.
			menu.findItem(R.id.menu_item_share).setVisible(cardSetModel != null && (isVisibleSendToFriend(visibilityCd, mine) || isVisibleSendToFriend(visibilityCd, mine)) && isPromotional() != 2 && isPromotional() != 3);
			MenuItem editMenu = menu.findItem(R.id.menu_item_edit);
			MenuItem copyMenu = menu.findItem(R.id.menu_item_copy);
			MenuItem deleteMenu = menu.findItem(R.id.menu_item_delete);
			if(cardSetModel != null) {
				editMenu.setVisible(mine && isPromotional() != 2 && isPromotional() != 3);
				// For example, a public set of another member that is not from an official
				// partner, with isPromotional 1, shows copy while edit and delete stay hidden.
				copyMenu.setVisible(
						(mine && isPromotional() != 2 && isPromotional() != 3)
						||
						(visibilityCd == VisibilityCd.PBL && cardSetModel.officialPartnerFlg == false && isPromotional() != 2 && isPromotional() != 3)
				);
				deleteMenu.setVisible(mine && isPromotional() != 2 && isPromotional() != 3);
			} else {
				// Before the set is loaded the editing items are hidden; share is already hidden
				// by its own null check.
				editMenu.setVisible(false);
                copyMenu.setVisible(false);
                deleteMenu.setVisible(false);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		final int itemId = item.getItemId();
		if (itemId == R.id.menu_item_share) {
			// Reads cardSetModel directly. The item can be chosen only after onPrepareOptionsMenu
			// showed it, which requires a loaded set.
			onShareOptionsItemSelected(cardSetModel.cardSetVisibilityCd, cardSetModel.mine);
			
        } else if (itemId == R.id.menu_item_edit || itemId == R.id.menu_item_copy || itemId == R.id.menu_item_delete) {
			// Edit, copy and delete all refetch the set first through clickedEditingActionItem, so
			// they act on the server's current state rather than the cached model.
			clickedEditingActionItem(itemId);
		} else {
			result = super.onOptionsItemSelected(item);
        }
		return result;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GZLog.d("4083 CardSetDetailFragment onActivityResult Call");
		switch (requestCode) {
		case REQUEST_CODE_EDIT:
			if (resultCode == Activity.RESULT_OK) {
				// Only a confirmed edit reloads the set; a cancelled editor leaves the screen as
				// it was.
				fetchCardSet();
			}
			break;
		case REQUEST_CODE_SHARE:
			// The share result is reported for any result code, including a cancelled share.
			GZShareManager.sendShareInformation(this, SnsShareType.CONTENT);
			break;
		case REQUEST_CODE_FLASH_CARD:
			// Result code 1 from the flash cards moves to the quiz screen inside this activity, 2
			// opens QuizActivity for the specific cards and progress passed back, and any other
			// code just reloads the set.
			if(resultCode == 1) {
				GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(1)");
				if(data != null) {
					// Missing extras fall back to id 0, and a cache miss for the returned id skips
					// the quiz.
					cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(data.getLongExtra("cardSetId", 0));
					if(cardSetModel != null) {
						TakeQuizFragment fragment = TakeQuizFragment.newInstanceWithQuiz(cardSetModel.cardSetId);
						((GZBaseActivity) getActivity()).pushContent(fragment);
						// Leaving for the quiz ends experiential-learning mode, so onDestroyView
						// will not redirect to the dashboard afterwards.
						isExperientialLearningViewType = false;
						dismissCoachMarkForExperientialLearning();
					}
				}
			} else if(resultCode == 2) {
				GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(2)");
				if(data != null) {
					final Long cardSetId = data.getLongExtra("cardSetId", 0);
					cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(cardSetId);
					
					// All three extras must be present; if any is missing no quiz starts and the
					// screen stays as it is.
					HashSet<Long> newCardsId = (HashSet<Long>) data.getSerializableExtra("cardIds");
					QuizCardSetProgressModel cardSetProgressModel = (QuizCardSetProgressModel) data.getSerializableExtra("cardSetProgressModel");
					ArrayList newQuizList = (ArrayList) data.getSerializableExtra("quizModelList");

					if (newCardsId != null && cardSetProgressModel != null && newQuizList != null) {
						Intent intent = QuizActivity.newIntentForSpecific(getActivity(), newCardsId, cardSetProgressModel, newQuizList, true);
						startActivityForResult(intent, REQUEST_CODE_QUIZ);
						isExperientialLearningViewType = false;
						dismissCoachMarkForExperientialLearning();
					}
				}
			} else {
				GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_FLASH_CARD(0)");
				fetchCardSet();
			}
			break;
		case REQUEST_CODE_QUIZ:
			GZLog.d("4093 CardSetDetailFragment onActivityResult REQUEST_CODE_QUIZ");
			// Returning from the quiz reloads the set, which also refetches progress and ranking
			// so they reflect the new answers.
			fetchCardSet();
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// In experiential-learning mode, leaving this view by any route other than the quiz sends
		// the user to the dashboard with the drawer open.
		if(isExperientialLearningViewType) {
			//体験学習の吹き出しをdismissにする
			dismissCoachMarkForExperientialLearning();
			((GZBaseActivity)getActivity()).openContent(new DashBoardFragment());
			((MainActivity)getActivity()).openDrawer();
			removeOnGlobalLayoutListener(cardDetailHeaderView);
			removeOnGlobalLayoutListener(cardDetailBottomView);
		}
		
		// Select requests still running and image loads are cancelled through the shared managers,
		// and any progress dialog the activity shows is dismissed.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		GZSmartImageView.cancelAllTasks();
		((GZBaseActivity)getActivity()).dismissProgressDialog();
	}
	
	@Override
	public void cardSetDeleted() {
		// Cache削除
		GZCardSetCacheManager.sharedManager().removeCardSet(cardSetId);
		GZProfileManager.sharedInstance().removeMyAllCaches();
	}
	
	/**
	 * Loads the header and stores it in the cache together with its next-content suggestion. It
	 * then starts the card list, related, progress and ranking fetches and redraws the header and
	 * the progress cell.
	 */
	final void fetchCardSet() {
		GZLog.d("CardSetDetailFragment fetchCardSet Start");
		// Offline, no callback will run, so the pull-to-refresh spinner is stopped here.
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			((PullToRefreshScrollView) getView().findViewById(R.id.cardset_detail_pulltorefresh_scrollview)).onRefreshComplete();
		} else {
			new CardSetDetailLogic().fetchHeader(this, cardSetId,
					new GZDataAccessBaseModel.Callback() {
						@Override
						public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
							// delFlg arrives as a string and is parsed. A true value swaps in the
							// deleted view and nothing else is loaded or redrawn.
							if (GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultModel.resultMap, "delFlg"))) {
								switchToDeletedContentView();
								return;
							}
							// Replacing cardSetModel means the card list and progress fetches
							// started below write into this new object.
							cardSetModel = CardSetModel.initWithJSONObject(GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean"));
							JSONObject nextContent = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "nextContentWebBean");
							nextContentModel = nextContent == null ? null : ContentModel.initWithJSONObject(nextContent);
							GZCardSetCacheManager.sharedManager().setCardSet(cardSetModel, nextContentModel);
							// Menu items depend on mine and visibility, so the menu is rebuilt for
							// the new model.
							ActivityCompat.invalidateOptionsMenu(getActivity());
							// The card list fetch starts before the header is configured; its
							// callback only needs cardSetModel, which is assigned above.
							fetchCardList();
							fetchRelated();
							configureHeaderView();
							gaiSendAppView();
							mixpanelTrack();
							configureProgressView();
							fetchProgress();
							fetchCardSetRanking();
							
							GZLog.d("4124 TopActivity configureTopResultView notifySnackbar fetchCardSet");
						}

						@Override
						public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
							((PullToRefreshScrollView) getView().findViewById(R.id.cardset_detail_pulltorefresh_scrollview)).onRefreshComplete();
						}
					});
		GZLog.d("CardSetDetailFragment fetchCardSet End");
		}
	}
	
	/**
	 * Its callback writes into cardSetModel without a null check. That holds because it is called
	 * only from the cache hit path and from the header success callback, both after a model is
	 * set.
	 */
	final void fetchCardList() {
		new CardSetDetailLogic().fetchCardList(this, cardSetId,
				new GZDataAccessBaseModel.Callback() {
					@Override
					public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
						cardSetModel.cardModels = CardModel.arrayWithJSONArrayFromCardSetDetail(
								GZJSONObjectUtil.getJSONArray(resultModel.resultMap, "cardWebBeans"));
						// Only the cards that filterUnsentCardModels keeps against cardSequence
						// are shown; the full list stays on the model.
						cardModels = GZCommonUtil.filterUnsentCardModels(cardSetModel.cardModels, cardSetModel.cardSequence);
						configureCardListView();
						// The study buttons depend on cardModels, so they are refreshed once the
						// list arrives.
						configureStudyButtonsView();
					}

					@Override
					public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
					}
				});
	}
	
	final void fetchProgress() {
		// The callback writes into the model object that came from the cache, so the progress
		// travels with that object.
		new CardSetDetailLogic().fetchProgress(this, cardSetId, new ProgressCallback(this));
	}
	
	final void fetchCardSetRanking() {
		// RANKING_TYPE_ALL is the only type requested from this screen.
		final RankingType rankingType = RankingType.RANKING_TYPE_ALL;
		new CardSetRankingLogic().selectCardSetFriendRanking(this, cardSetId, rankingType,
				new FriendAroundMeRankingCallback(this));
	}
	
	final void fetchRelated() {
		new CardSetDetailLogic().fetchRelated(this, cardSetId, new RelatedContentCallback(this));
	}
	
	private void fetchFriendNum() {
		// Checks reachability first and shows the no-network dialog instead of sending the
		// request.
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
		} else {
			new FriendLogic().selectFriendNum(this, new FriendNumCallback(this));
		}
	}
	
	/**
	 * Chooses the header child, the purchase button, the tab visibility and the preselected tab
	 * from isAvailable and isPromotional. It reads cardSetModel without a null check; both callers
	 * run it only after a model is set.
	 */
	final void configureHeaderView() {
		GZLog.d("CardSetDetailFragment configureHeaderView Start");
		ActivityCompat.invalidateOptionsMenu(getActivity());
		getView().findViewById(R.id.cardset_detail_radiogroup).setVisibility(View.VISIBLE);
		
		// Sets that are free or already bought get a general or promotion header. Unbought
		// products get the purchase header and an inventory query.
		if (isAvailable()) {
        	getView().findViewById(R.id.cardset_detail_purchase_button).setVisibility(View.GONE);
			
			// With a loaded model, isPromotional returns 2 when promotionLimitedFlg is set and 1
			// otherwise. The second argument to configureGeneralHeaderView differs between these
			// two cases.
			switch (isPromotional()) {
			case 1:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				generalHeaderView.configureGeneralHeaderView(cardSetModel, false);
				
				if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RANKINGS) {
					((RadioButton) getView().findViewById(R.id.cardset_rankings_radiobutton)).setChecked(true);
				} else if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RELATED) {
					((RadioButton) getView().findViewById(R.id.cardset_related_radiobutton)).setChecked(true);
				}
				
				// Only the non-promotional branch starts the tutorial overlay chain.
				showMachoMark1();
				
				break;
			case 2:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				generalHeaderView.configureGeneralHeaderView(cardSetModel, true);
				
				if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RANKINGS) {
					((RadioButton) getView().findViewById(R.id.cardset_rankings_radiobutton)).setChecked(true);
				} else if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RELATED) {
					((RadioButton) getView().findViewById(R.id.cardset_related_radiobutton)).setChecked(true);
				}
				
				break;
			case 3:
				headerViewAnimator.setDisplayedChild(PROMOTION_CODE_HEADER_INDEX);
				nonPromotionHeaderView.configureNonPromotionHeaderView(cardSetModel);
				promotionFooterTextView.setVisibility(View.VISIBLE);
				
				getView().findViewById(R.id.cardset_rankings_radiobutton).setVisibility(View.GONE);
				
				if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RANKINGS) {
					((RadioButton) getView().findViewById(R.id.cardset_cards_radiobutton)).setChecked(true);
				} else if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RELATED) {
					((RadioButton) getView().findViewById(R.id.cardset_related_radiobutton)).setChecked(true);
				}
				
				break;
			default:
				headerViewAnimator.setDisplayedChild(GENERAL_HEADER_INDEX);
				GZLog.e("cardSetModel is null");
				break;
			}
		} else {
			getView().findViewById(R.id.cardset_detail_purchase_button).setVisibility(View.VISIBLE);
			
			headerViewAnimator.setDisplayedChild(PURCHASE_HEADER_INDEX);
			purchaseHeaderView.configurePurchaseHeaderView(cardSetModel);
			
			// The helper belongs to the activity. Without it the button goes straight to the
			// failed state instead of waiting.
			IabHelper iabHelper = ((GZBaseActivity)getActivity()).getIabHelper();
			if (iabHelper != null) {
				// The button is set to REQUESTING before the async query, so it stays disabled
				// until queryInventoryFinishedListener sets SUCCESS or FAILED.
				configurePurchaseButton(QueryStatus.REQUESTING, null);
				iabHelper.queryInventoryAsync(true, Arrays.asList(cardSetModel.gpProductId), queryInventoryFinishedListener);
			} else {
				GZLog.e("iabHelper is null");
				configurePurchaseButton(QueryStatus.FAILED, null);
			}
			
			// Rankings are hidden for unbought products, so a RANKINGS request falls back to the
			// cards tab.
			getView().findViewById(R.id.cardset_rankings_radiobutton).setVisibility(View.GONE);
			
			if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RANKINGS) {
            	((RadioButton) getView().findViewById(R.id.cardset_cards_radiobutton)).setChecked(true);
			} else if (cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RELATED) {
            	((RadioButton) getView().findViewById(R.id.cardset_related_radiobutton)).setChecked(true);
            }
		}
		
		((TextView)listViewHeader.findViewById(R.id.cardset_detail_cards_num_text_view)).setText(
				getResources().getQuantityString(R.plurals.generic_n_cards, cardSetModel.cardNum, cardSetModel.cardNum)
		);
		
        // The problem view is hidden for official partner sets and for the member's own sets.
        // memberId is compared with equals, so it must be non-null here.
        if(cardSetModel.officialPartnerFlg || cardSetModel.memberId.equals(GZPreferenceManager.sharedManager().getMemberId())) {
        	problemView.setVisibility(View.GONE);
        } else {
        	problemView.setVisibility(View.VISIBLE);
        }
        
        ((PullToRefreshScrollView) getView().findViewById(R.id.cardset_detail_pulltorefresh_scrollview)).onRefreshComplete();
        
		//体験学習時には、詳細情報は出さない
		if(isExperientialLearningViewType){
			// The coach mark is placed against laid-out views, so showing it waits for the next
			// global layout. The listener removes itself on its first call, so the balloon is
			// created once per configure.
			ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					cardDetailHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					showExperientialLearningView(true);
				}
			};
			cardDetailHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		} else {
			// Outside experiential learning the info cell is filled directly.
			infoView.configureInfoCell(cardSetModel, true);
		}
		GZLog.d("CardSetDetailFragment configureHeaderView End");
	}
	
	final void configureStudyButtonsView() {
		// The study buttons stay gone until progress can be shown and the card list has arrived.
		GZViewUtil.setVisibilityGone(studyButtonsView, !isShowProgress() || cardModels == null);
	}
	
	final void configureProgressView() {
		configureStudyButtonsView();
		// isShowProgress is false while progressModel is null, so the cell is configured with
		// false until a progress fetch fills the model.
		progressView.configureProgressCell(cardSetModel, isShowProgress());
	}
	
	/**
	 * Refills the adapter from cardModels and then gives the list a fixed height that fits every
	 * row at once, instead of letting the list scroll by itself.
	 */
	final void configureCardListView() {
		adapter.clear();
		if (cardModels != null) {
			for (CardModel model : cardModels) {
				adapter.add(model);
			}
		}
		adapter.notifyDataSetChanged();
		
		// ListViewの初期表示用の高さを計算
		int listHeight = 0;
		if(adapter.getCount() > 0){
			// Only the card adapter is counted, so a set with no cards skips the measurement and
			// listHeight stays 0.
			CardSetDetailCardListAdapter listItem = (CardSetDetailCardListAdapter)((HeaderViewListAdapter)cardListView.getAdapter()).getWrappedAdapter();
			try {
				View view = listItem.getView(0, null, cardListView);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Height is (first row + divider) times getCount, and getCount includes the header
				// and footer rows. For example, a 100 px row, a 1 px divider and 10 cards give
				// (100 + 1) * 12 = 1212 px. Every row is assumed to be as tall as the first.
				listHeight = (view.getMeasuredHeight() + cardListView.getDividerHeight()) * cardListView.getCount();
			} catch(IndexOutOfBoundsException e) {
				Intent intent = new Intent();
				intent.putExtra("GZ_GENERAL_ERROR_TYPE_KEY", GZGeneralErrorType.GZ_ERROR_TYPE_NETWORK_FAILED);
				intent.setAction("GZ_ERROR_SHOW_MESSAGES_KEY");
				GZApplication.getApplication().sendBroadcast(intent);
			}
		}
		cardListView.setFocusable(false);
		// Replaces the list's layout params with full width and the computed height, which assumes
		// its parent is a LinearLayout.
		cardListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight));
	}

	private void configureRankingsBodyView() {
		// Passes whatever ranking fields are set; from onActivityCreated, friendNumModel may still
		// be null at this point.
		rankingsBodyView.configureFriendRankingView(myRankingModel, arroundMeRankingModels,
				friendRankingModels, friendNumModel);
	}
	
	final void configureRelatedBodyView() {
		// recommendContentModels and classRoomModels are held by the parent class.
		relatedBodyView.configureRelatedView(cardSetModel,
				recommendContentModels);
		relatedBodyView.configureOfficialGroupSuggestView(classRoomModels);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public void removeOnGlobalLayoutListener(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						int version = Build.VERSION.SDK_INT;
						// removeGlobalOnLayoutListener is the older name of the same call;
						// removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean).
						if (version < Build.VERSION_CODES.JELLY_BEAN) {
							view.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							view.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});
	}
	
	@Override
	protected void shareStartActivity() {
		GZShareManager.startShareActivity(this, cardSetModel, REQUEST_CODE_SHARE);
	}
	
    public boolean isAvailable() {
    	// Free sets are available, a product set only once purchasedFlg is set, and no model means
    	// unavailable. For example, productFlg true with purchasedFlg false gives false, which
    	// selects the purchase header.
    	return (cardSetModel == null)? false : (cardSetModel.productFlg)? cardSetModel.purchasedFlg : true;
    }

    //0のときはキャッシュ不在、１のときはプロモーション非対象、２のときは対象、３のときは終了
    public byte isPromotional() {
    	// Returns 0 without a model, 2 when promotionLimitedFlg is set and 1 otherwise. Header
    	// choice, menu items and isShowProgress all compare against these values.
    	GZLog.d("CardSetDetailFragment isPromotional Start");
    	final byte result;
    	if(cardSetModel == null)            	{ GZLog.d("CardSetDetailFragment isPromotional 0"); result = 0; }
    	else if(cardSetModel.promotionLimitedFlg)   { GZLog.d("CardSetDetailFragment isPromotional 4"); result = 2; }
    	else                                { GZLog.d("CardSetDetailFragment isPromotional 1"); result = 1; }
		return result;
    }
    
    public boolean isShowProgress() {
    	// Progress is shown only for an available set whose progress is loaded. An unbought
    	// product hides it even when progressModel is present.
    	return isAvailable() && isPromotional() != 3 && cardSetModel.progressModel != null;
    }
    
	final void gaiSendAppView() {
		if (!gaiSentAppView) {
			// officialPartnerFlg chooses which screen name is sent; cardSetModel must already be
			// set.
			if(cardSetModel.officialPartnerFlg) {
				GZGAIManager.sendAppView(Screen.CARD_SET_DETAIL_OFFICIAL);
			} else {
				GZGAIManager.sendAppView(Screen.CARD_SET_DETAIL);
			}
			gaiSentAppView = true;
		}
	}
	
	final void mixpanelTrack() {
		if (!mixpanelTracked) {
			GZMixpanelManager.track(Event.CARD_SET_PV);
			mixpanelTracked = true;
		}
	}
	
	/**
	 * Shows a progress dialog, refetches the set and hands the fresh model to handleCreatedSet.
	 * The dialog is dismissed on both success and failure.
	 */
	private void clickedEditingActionItem(final int resourceId) {
		GZLog.d("CardSetDetailFragment clickedEditingActionItem Start");
		final GZBaseActivity activity = (GZBaseActivity)getActivity();
		activity.showProgressDialog();
		new CardSetDetailLogic().selectCardSet(CardSetDetailFragment.this, cardSetId,
				new GZDataAccessBaseModel.Callback() {
					@Override
					public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
						ActivityCompat.invalidateOptionsMenu(getActivity());
						
						activity.dismissProgressDialog();
						// A set deleted in the meantime is treated like a failed request.
						if (!GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultModel.resultMap, "delFlg"))) {
							handleCreatedSet(resourceId, CardSetModel.initWithJSONObject(
									GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean")));
						}
					}

					@Override
					public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
						activity.dismissProgressDialog();
					}
				});
		GZLog.d("CardSetDetailFragment clickedEditingActionItem End");
	}
	
	final void handleCreatedSet(final int resourceId, final CardSetModel model) {
		// Edit opens the editor on the fetched model, copy opens it on a modified copy in the
		// other argument slot, and delete asks for confirmation first.
		switch(resourceId) {
    	case R.id.menu_item_edit:
    		startActivityForResult(EditCardListActivity.newIntent(getActivity(), model, null), REQUEST_CODE_EDIT);
    		break;
    	case R.id.menu_item_copy:
    		CardSetModel copied = model.modelForCopyAndModify();
    		// The copy's name is passed through the copy_for_cardset_name format before the editor
    		// opens.
    		copied.cardSetName = getString(R.string.copy_for_cardset_name, copied.cardSetName);
    		startActivityForResult(EditCardListActivity.newIntent(getActivity(), null, copied), REQUEST_CODE_COPY);
    		break;
    	case R.id.menu_item_delete:
			GZAlertDialogUtil.createCardSetDeleteConfirm(getActivity(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteCardSet();
				}
			}).show();
			break;
		}
	}
	
	final void deleteCardSet() {
		final GZBaseActivity activity = (GZBaseActivity)getActivity();
		activity.showProgressDialog();
		// On success the deleted view is shown, the dialog closed and the caches cleared, in that
		// order; on failure only the dialog is closed.
		new ContentDeleteLogic().deleteContent(this, cardSetId,
				new GZDataAccessBaseModel.Callback() {
					@Override
					public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
						activity.dismissProgressDialog();
					}

					@Override
					public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
						switchToDeletedContentView();
						activity.dismissProgressDialog();
						cardSetDeleted();
					}
				});
	}
	
	final void switchToDeletedContentView() {
		final ViewFlipper viewFlipper = (ViewFlipper)getView().findViewById(R.id.cardset_detail_flipper);
		// Advances the flipper and expects child 1 to be a TextView, which receives the deleted
		// message.
		viewFlipper.showNext();
		((TextView)viewFlipper.getChildAt(1)).setText(getString(R.string.cardset_detail_deleted_text_view));
	}
	
	//【購入】
	public void configurePurchaseButton(final QueryStatus status, final SkuDetails skuDetails) {
		// Only SUCCESS enables the button and shows the price from skuDetails, so skuDetails must
		// be non-null in that case. The other states leave it disabled.
		final Button purchaseButton = (Button)getView().findViewById(R.id.cardset_detail_purchase_button);
		switch (status) {
		case REQUESTING:
			purchaseButton.setText(getView().getContext().getString(R.string.query_inventory_progress));
			purchaseButton.setEnabled(false);
			break;
		case FAILED:
			purchaseButton.setText(getView().getContext().getString(R.string.query_inventory_failed));
			purchaseButton.setEnabled(false);
			break;
		case SUCCESS:
			purchaseButton.setText(getView().getContext().getString(R.string.button_text_and_price, skuDetails.getPrice()));
			purchaseButton.setEnabled(true);
			break;
		default:
			purchaseButton.setEnabled(false);
			break;
		}
	}
	

	final void purchase(final ProgressDialog dialog, final Purchase purchase) {
		// Reports the purchase to the server. purchase is null when an earlier store purchase is
		// being resumed. The dialog is dismissed and a toast shown only on success.
		new PurchaseLogic().purchase(this, purchase,
			new GZDataAccessBaseModel.Callback() {
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				}

				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
					dialog.dismiss();
					Toast.makeText(getActivity(), getString(R.string.purchase_complete_toast), Toast.LENGTH_LONG).show();
				}
			});
	}
	
	//QueryInventoryの完了
	private QueryInventoryFinishedListener queryInventoryFinishedListener = new QueryInventoryFinishedListener() {
    	@Override
    	public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
    		// A failed query, a helper that is no longer set up, or no SKU details for gpProductId
    		// all leave the button disabled in the failed state.
    		if (result.isFailure()) {
    			GZLog.e("onQueryInventoryFinished(onQueryInventoryFinished): " + result);
    			configurePurchaseButton(QueryStatus.FAILED, null);
    			return;
    		}
    		// Have we been disposed of in the meantime? If so, quit.
    		if (!((GZBaseActivity)getActivity()).checkIabHelperSetup()) {
    			configurePurchaseButton(QueryStatus.FAILED, null);
    			return;
    		}
    		
    		final SkuDetails details;
    		if (isSkuDetailsVaild(cardSetModel, inventory)) {
    			details = inventory.getSkuDetails(cardSetModel.gpProductId);
    		} else {
    			configurePurchaseButton(QueryStatus.FAILED, null);
    			return;
    		}
    		
    		configurePurchaseButton(QueryStatus.SUCCESS, details);
    	}
    };
    
    //Purchaseの実行
    private View.OnClickListener purchaseButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//表示中のProductがリクエストしたものと同期しているか確認を兼ねて
			Button purchaseButton = (Button)view;
			// The button text doubles as a state check: while it shows the progress or failed
			// string, the click is ignored.
			if (null == purchaseButton || 
					(!purchaseButton.getText().equals(getString(R.string.query_inventory_progress)) && !purchaseButton.getText().equals(getString(R.string.query_inventory_failed)))) {
            } else {
            	GZLog.e("cardSetModel is null");
				return;
            }
            
            if (null == cardSetModel) {
            	GZLog.e("cardSetModel is null");
				return;
            }
            
            // Checked before the confirmation dialog, so nothing is launched offline.
            if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
				GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
				return;
			}
			
			GZMixpanelManager.track(Event.PURCHASE_TAP);
			new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.purchase_confirm_dialog))
				.setPositiveButton(getString(R.string.purchase_confirm_dialog_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finishedPurchaseFlg is set after a store purchase succeeds in
						// onIabPurchaseFinished. In that case the store is skipped and only the
						// server report is sent again, with no Purchase object.
						if (cardSetModel.finishedPurchaseFlg) {
							GZMixpanelManager.track(Event.RESUME_PURCHASE_TAP);
							final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.purchase_now), true);
							purchase(progressDialog, null);
						} else {
							IabHelper iabHelper = ((GZBaseActivity)getActivity()).getIabHelper();
							// Without a billing helper the user gets a toast and the confirmation
							// dialog stays open, because dismiss below is skipped.
							if (iabHelper == null) {
								Toast.makeText(getActivity(), getString(R.string.google_play_cannot_connect_alert), Toast.LENGTH_LONG).show();
								return;
							}
							
							// The store result comes back through onIabPurchaseFinishedListener.
							iabHelper.launchPurchaseFlow(getActivity(), cardSetModel.gpProductId, CardSetDetailFragment.this.onIabPurchaseFinishedListener, "HOP");
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.purchase_confirm_dialog_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
		}
	};
	
	/**
	 * The store knows the set's product.
	 */
	private boolean isSkuDetailsVaild(final CardSetModel model, final Inventory inventory) {
		// False for a null model or inventory, or when the inventory has no entry for gpProductId.
		return model != null && inventory != null && inventory.getSkuDetails(model.gpProductId) != null;
	}

	/**
	 * The purchase is of the set's product.
	 */
	private boolean isPurchaseVaild(final CardSetModel model, final Purchase purchase) {
		// Compares gpProductId with the purchase's SKU; false whenever the model, the purchase or
		// the id is null.
		return model != null && purchase != null && model.gpProductId != null && model.gpProductId.equals(purchase.getSku());
	}

	@Override
	public void moreViewClicked() {
		// Called from the rankings view; passes the already loaded myRankingModel to the master
		// ranking screen.
		CardSetMasterRankingFragment cardSetMasterRankingFragment = CardSetMasterRankingFragment.newInstance(cardSetId, myRankingModel);
		((GZBaseActivity) getActivity()).pushContent(cardSetMasterRankingFragment);
	}
	
	protected AdapterView.OnItemClickListener onRankingListViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each ranking row's tag must be a FriendRankingStruct; its member id opens the
			// profile.
			startActivity(ProfileActivity.newIntent(getActivity(), ((FriendRankingListAdapter.FriendRankingStruct)view.getTag()).member.memberId));
        }
    };
    
    //Purchase後の動作
    IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            GZLog.d("onIabPurchaseFinished(onIabPurchaseFinished): result: " + result + " purchase: " + purchase);
			// Steps run in order: helper check, then cancellation or error, then the SKU match,
			// and only then the server report. finishedPurchaseFlg is set right after that report
			// starts, so a later tap resumes with the server step only.
			if (!((GZBaseActivity)getActivity()).checkIabHelperSetup()) {
                return;
            }
			
			if (result.isFailure()) {
				// A user cancellation gets its own message; every other failure shows the generic
				// purchase-failed toast.
				if (IabHelper.IABHELPER_USER_CANCELLED == result.getResponse()) {
					Toast.makeText(getActivity(), getString(R.string.cancelled_purchase_msg), Toast.LENGTH_LONG).show();
				} else {
	                Toast.makeText(getActivity(), getString(R.string.purchase_failed_msg), Toast.LENGTH_LONG).show();
				}
		    	
                return;
			}
			
            if (!isPurchaseVaild(cardSetModel, purchase)) {
                Toast.makeText(getActivity(), getString(R.string.purchase_failed_msg), Toast.LENGTH_LONG).show();
                return;
            }
            
            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.purchase_now), true);
            purchase(progressDialog, purchase);
			cardSetModel.finishedPurchaseFlg = true;
        }
    };
    
	//体験学習
	final void showExperientialLearningView(boolean isShowTutorial) {
		if(isShowTutorial) {
			showCoachMarkForExperientialLearning();
		} else {
			dismissCoachMarkForExperientialLearning();
		}
	}
	
	/**
	 * 体験学習テキスト表示
	 */
	private void showCoachMarkForExperientialLearning() {
		balloonTutorialView = (BalloonTutorialView)getView().findViewById(R.id.experiential_learning_balloon_tutorial);
		// The balloon points to the bottom and is aligned left with zero offsets. Tapping its text
		// dismisses it and opens the dashboard.
		balloonTutorialView.createBalloonTutorial(
				getResources(), 
				getString(R.string.experiential_conter_message_take_quiz), 
				TutorialDirectionType.TUTORIAL_DIRECTION_TYPE_BOTTOM, 
				TutorialHorizontalGravityType.TUTORIAL_GRAVITY_TYPE_LEFT, 
				0,
				0
		);
		((TextView)balloonTutorialView.findViewById(R.id.cardset_detail_experiential_learning_balloon)).setOnClickListener(new OnBalloonTutorialClickListener());
		
		// Adds self-removing layout listeners on both containers; the listener from
		// configureHeaderView has already removed itself.
		removeOnGlobalLayoutListener(cardDetailHeaderView);
		removeOnGlobalLayoutListener(cardDetailBottomView);
	}
	
    //体験学習のdismiss
	final void dismissCoachMarkForExperientialLearning() {
		balloonTutorialView = (BalloonTutorialView)getView().findViewById(R.id.experiential_learning_balloon_tutorial);
		// Whether the user dismissed the balloon or moved on to a quiz, the tutorial is marked
		// finished and the drawer enabled again.
		balloonTutorialView.dismissBalloonTutorial();
		
		//体験編終了
		TutorialStatusManager.sharedInstance().setFinishedExperientialLearningTutorial(true);
		// The drawer is enabled only when the host is MainActivity; in other hosts this step is
		// skipped.
		if(getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).enableDrawer();
		}
	}
	
	final void showSuggestionNextCardSetView() {
		// Shows the next-set banner only outside experiential learning and only when no specific
		// tab was requested; with a tab request the banner is hidden instead.
		if(!isExperientialLearningViewType && nextContentModel != null) {
			if(cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RANKINGS || cardSetDetailViewType == CardSetDetailViewType.CARDSET_DETAIL_VIEW_TYPE_RELATED) {
				actionableNotificationView.setVisibility(View.GONE);
			} else {
				cardSetDetailSuggestionNextCardView.configureContentCell(nextContentModel);
				setVisibleSuggestionNextCardSetView(nextContentModel.cardSetId);
			}
		}
	}
	
	private void setVisibleSuggestionNextCardSetView(final Long nextCardSetId) {
		final String actionableNotificationMessage = getString(R.string.cardset_detail_actionable_notification);
    	final View.OnClickListener tapListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardSetDetailSuggestionNextCardView.setVisibility(View.VISIBLE);
				cardSetDetailSuggestionNextCardView.startAnimation(
						AnimationUtils.loadAnimation(getActivity(), R.anim.event_popup_animation));
			}
		};
		
		// Closing removes the suggestion for nextCardSetId from the cache and hides the banner.
		final View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GZCardSetCacheManager.sharedManager().removeNextContent(nextCardSetId);
				actionableNotificationView.setVisibility(View.GONE);
			}
		};
		
		showActionableNotificationView(actionableNotificationMessage, null, R.color.actionable_notification_background_time, tapListener, closeListener);
    }
	
    private void showActionableNotificationView(
			final String message,
			final String subMessage,
			final int backgroundColorId,
			final View.OnClickListener tapListener,
			final View.OnClickListener closeListener
	) {
		// Colors, fills and animates the banner. A tap anywhere on it runs closeListener when one
		// is given.
		actionableNotificationView.setBackgroundColor(getResources().getColor(backgroundColorId));
    	actionableNotificationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onClick(v);
				}
			}
		});
		final TextView textView = (TextView)actionableNotificationView.findViewById(R.id.cardset_detail_notification_text_view);
		textView.setText(message);
		actionableNotificationView.setVisibility(View.VISIBLE);
        actionableNotificationView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.actionable_notification_animation));
	}
	
	private void showMachoMark1() {
		final TutorialStatusManager tutorialStatusManager = TutorialStatusManager.sharedInstance();
		// On the first visit tutorial 1 is marked finished and the overlay activity opens with one
		// labeled point. Later visits go on to tutorial 2 unless the set is in the member's own
		// folder.
		if(tutorialStatusManager.finishedCardSetDetailTutorial1()) {
			if(!cardSetModel.mySetsFolder) {
				showMachoMark2();
			}
		} else {
			// The flag is set before the overlay activity starts.
			tutorialStatusManager.setFinishedCardSetDetailTutorial1(true);
			ArrayList<MachoMarkLabeledPoint> labeledPointList = new ArrayList<>();
			labeledPointList.add(new MachoMarkLabeledPoint(getActivity(), 0.05f, 0.35f, getString(R.string.macho_mark_message_1), LabelAnchor.LEFT_BOTTOM));
			
			Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
			MachoMarkTextIntents.putLabeledPoints(intent, "CardSetDetail-1", labeledPointList);
			startActivity(intent);
		}
	}
	
	private void showMachoMark2() {
		final TutorialStatusManager tutorialStatusManager = TutorialStatusManager.sharedInstance();
		// Runs only after tutorial 1 and only until tutorial 2 is marked, so the second overlay
		// appears on a later visit than the first.
		if(tutorialStatusManager.finishedCardSetDetailTutorial1() && !tutorialStatusManager.finishedCardSetDetailTutorial2()) {
			tutorialStatusManager.setFinishedCardSetDetailTutorial2(true);
			ArrayList<MachoMarkLabeledPoint> labeledPointList = new ArrayList<>();
			labeledPointList.add(new MachoMarkLabeledPoint(getActivity(), 0.9f, 0.36f, getString(R.string.macho_mark_message_2), LabelAnchor.RIGHT_TOP));
			
			Intent intent = new Intent(getActivity(), MachoMarkTextActivity.class);
			MachoMarkTextIntents.putLabeledPoints(intent, "CardSetDetail-2", labeledPointList);
			startActivity(intent);
		}
	}
	
	private class OnAuthorButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Opens the author's profile from cardSetModel.memberId, read when the click happens.
			startActivity(ProfileActivity.newIntent(getActivity(), cardSetModel.memberId));
		}
	}
	
	private class OnCardsButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Scrolls to the top and, outside experiential learning, checks the cards tab, which
			// the radio listener turns into the cards body.
			cardListView.setSelection(0);
			//体験学習の場合スルー
			if(!isExperientialLearningViewType) ((RadioButton)getView().findViewById(R.id.cardset_cards_radiobutton)).setChecked(true);
		}
	}
	
	private class OnQuizButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Returns early when isTooShortTime is true for this view; otherwise the flash cards
			// open and return under REQUEST_CODE_FLASH_CARD.
			if (GZCommonUtil.isTooShortTime(view)) return;
			
			if (cardSetModel == null) {
				GZLog.e("cardSetModel is null");
				return;
			}
			
			Intent intent = FlashCardActivity.newIntent(getActivity(), cardSetModel.cardSetId);
			startActivityForResult(intent, REQUEST_CODE_FLASH_CARD);
		}
	}
	
	public class OnBalloonTutorialClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Performs the same dismissal and dashboard redirect that onDestroyView performs in
			// experiential-learning mode.
			dismissCoachMarkForExperientialLearning();
			
			((GZBaseActivity)getActivity()).openContent(new DashBoardFragment());
			((MainActivity)getActivity()).openDrawer();
		}
	}
    
}
