/*
 * Lists the member's created card sets page by page and lets the user either pick one set to add
 * to the set being edited or choose to make a new card instead. Pages arrive through fetchCardSet,
 * starting with page 0 in onActivityCreated and continuing from the scroll listener, while
 * loadingFlag keeps requests from overlapping. The new-card row and the list callback decide which
 * of two menu items is shown: "next" pushes EditCardSetFragment with the arguments given to
 * newInstance, and "add" calls EditCardSetLogic.addCardSet with the chosen set ID. The menu items
 * are only assigned in onCreateOptionsMenu, so the menu has to be inflated before either click
 * handler runs.
 */
package net.calrovex.android.views.edit_cardset;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.cardset.edit.EditCardSetLogic;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.content.list.ContentListLogic;
import net.calrovex.android.logic.content.list.ContentListLogicModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.edit_cardset.adapter.EditCardSelectionListAdapter;
import net.calrovex.android.views.edit_cardset.view.EditCardSelectionListView;

public class EditCardSelectionListFragment extends Fragment {
	/**
	 * Both items start hidden, and each click path in this class shows at most one of them at a
	 * time.
	 */
	MenuItem menuItemNext;
	MenuItem menuItemAdd;

	// 一覧データ
	protected ArrayList<ContentModel> dataList;
	// スクロールのフッタ用
	protected GZListPagerView footerView;
	// アダプタ
	EditCardSelectionListAdapter<ContentModel> adapter;
	// メンバーID
	protected Long memberId = -1L;
	// 次へボタンでセット編集画面を開くためのCardSetModel
	private CardSetModel cardSetModelForRequest;
	// 編集操作のタイプ
	private EditCardSetFragment.EditCardSetType editCardSetType;
	// ヘッダのテキスト
	protected TextView headerTextView;
	/**
	 * onCreateOptionsMenu reads this button's checked state to bring back the next item when the
	 * menu is rebuilt.
	 */
	protected RadioButton makeNewCardRadioButton;
	protected LinearLayout makeNewCardView;
	protected TextView nocontentsMessage;
	// 追加するセットのID
	Long additionalCardSetId;
	// フッタタグ
	private static final int FOOTER_VIEW_TAG = 1;
	// 検索タイプ
	private static final String SEARCH_PATH = "created";
	// リスト
	private ListView listView;

	protected EditCardSelectionListFragmentCallback callback;

	public interface EditCardSelectionListFragmentCallback {
		void createSetButtonTapped();
	}

	/**
	 *
	 * インスタンスを生成して返却するためのファクトリメソッド
	 *
	 * @param memberId
	 *            メンバーID
	 * @return EditCardSelectionListFragmentインスタンス
	 */
	public static EditCardSelectionListFragment newInstance(Long memberId,
			CardSetModel cardSetModel, EditCardSetFragment.EditCardSetType editCardSetType) {
		// Arguments are attached only when memberId is non-null, so a null ID leaves memberId at
		// -1 and the model and edit type at null after onCreate.
		EditCardSelectionListFragment fragment = new EditCardSelectionListFragment();
		if (memberId != null) {
			Bundle args = new Bundle();
			args.putLong("memberId", memberId);
			args.putSerializable("cardSetModelForRequest", cardSetModel);
			args.putSerializable("editCardSetType", editCardSetType);
			fragment.setArguments(args);
		}
		return fragment;
	}

	public void setCallback(final EditCardSelectionListFragmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * currentPageNo and existsNextPage are overwritten by each page response, and loadingFlag
	 * stays true while a request is in flight.
	 */
	protected Integer currentPageNo;
	protected Boolean existsNextPage;
	protected boolean loadingFlag;

	// スクロールのリスナ
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Pages only when idle and online, the list is non-empty and the last row is on screen.
			// totalItemCount includes the footer: 20 rows plus footer gives 21, so first 15 +
			// visible 6 = 21 loads currentPageNo + 1.
			if (((!loadingFlag) && (totalItemCount != 0) && isReachable())) {
				// Paging stops as soon as the last response reports no further page.
				if ((existsNextPage)
						&& (totalItemCount == firstVisibleItem + visibleItemCount)) {
					fetchCardSet(currentPageNo + 1);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// デフォルト
		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;
		// 引数からモデルと編集タイプを取得
		Bundle args = getArguments();
		if (args != null) {
			// Falls back to -1 when the key is absent from the bundle.
			memberId = args.getLong("memberId", -1L);
			cardSetModelForRequest = (CardSetModel) args
					.getSerializable("cardSetModelForRequest");
			editCardSetType = (EditCardSetFragment.EditCardSetType) args
					.getSerializable("editCardSetType");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_cardset_selection,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 空の場合だけ初期化
		boolean isFirstTime = false;
		// dataList is non-null when the view is rebuilt on an existing instance, for example on
		// return from the back stack, and isFirstTime then stays false.
		if (dataList == null) {
			dataList = new ArrayList<>();
			isFirstTime = true;
		}

		// バインド
		// リスト
		listView = (ListView) getView().findViewById(R.id.search_mist_list_view);
		// Single choice mode is set here, but the radio state shown in the rows comes from the
		// adapter's selected index.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		getActivity().setTitle(R.string.icon_label_add_cards);

		headerTextView = (TextView) getView().findViewById(
				R.id.header_text_view);

		// コンテンツが無い時に表示するメッセージ
		nocontentsMessage = (TextView) getView().findViewById(
				R.id.nodata_message);

		// 「カードを作成」選択用のビュー
		makeNewCardView = (LinearLayout) getView().findViewById(
				R.id.add_new_card_view);
		makeNewCardRadioButton = (RadioButton) getView().findViewById(
				R.id.radio_button);
		makeNewCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the row toggles it: unchecking hides both menu items, and checking shows
				// only next and clears any list selection.
				if (makeNewCardRadioButton.isChecked()) {
					// 「カードを作成」が選択済みの場合はチェックを解除して、「次へ」ボタンを非表示
					menuItemNext.setVisible(false);
					menuItemAdd.setVisible(false);
					makeNewCardRadioButton.setChecked(false);
				} else {
					// カードを選択して追加する場合以外は、「カードを作成」が可能
					menuItemNext.setVisible(true);
					menuItemAdd.setVisible(false);
					makeNewCardRadioButton.setChecked(true);
					// リスト側のラジオボタン状態を初期化
					adapter.setSelectedIndex(-1);
					adapter.notifyDataSetChanged();
				}
			}
		});

		// フッタ、スクロールリスナ
		footerView = new GZListPagerView(getActivity(), null);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		listView.addFooterView(footerView, null, false);
		// visibleFooter looks the footer up by this tag to tell whether it is still attached.
		footerView.setTag(Integer.valueOf(FOOTER_VIEW_TAG));
		listView.setOnScrollListener(scrollListener);
		// アダプター
		adapter = new EditCardSelectionListAdapter<>(getActivity(),
				R.layout.edit_cardset_search_row_list, dataList);
		listView.setAdapter(adapter);

		// Take a return with 40 rows loaded and no next page: the footer is removed, the empty
		// message is hidden, then the list is cleared so that fetchCardSet(0) refills it from the
		// start instead of appending duplicates.
		if (isFirstTime == false) {
			if (!this.existsNextPage) {
				invisibleFooter();
			}
			if (dataList.size() == 0) {
				nocontentsMessage.setVisibility(View.VISIBLE);
			} else {
				nocontentsMessage.setVisibility(View.GONE);
			}
			dataList.clear();
		}

		// 取得
		fetchCardSet(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting loadingFlag lets the next view's fetchCardSet(0) start a request, even if a
		// callback never arrived for the cancelled one.
		if (doCancelAsyncTask()) {
			GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		}
		this.loadingFlag = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.menu_sub, menu);
		menuItemNext = menu.findItem(R.id.action_next);
		menuItemNext.setVisible(false);
		menuItemAdd = menu.findItem(R.id.action_add);
		menuItemAdd.setVisible(false);
		// The radio button is null when the menu is built before onActivityCreated has bound the
		// views.
		if (makeNewCardRadioButton != null) {
			if (makeNewCardRadioButton.isChecked()) {
				menuItemNext.setVisible(true);
				menuItemAdd.setVisible(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean acted = false;
		// Next ignores any list selection and forwards only the model and edit type received as
		// arguments.
		if (item.getItemId() == R.id.action_next) {
			// Nothing happens when isClickEvent returns false, and the item is then reported as
			// not handled.
			if (GZClickEventUtil.isClickEvent()) {
				EditCardSetFragment fragment = EditCardSetFragment
						.newInstance(cardSetModelForRequest, editCardSetType);
				((GZBaseActivity) getActivity()).pushContent(fragment);
				acted = true;
			}
		} else if (item.getItemId() == R.id.action_add) {
			if (GZClickEventUtil.isClickEvent()) {
				// プログレスダイアログ表示開始
				GZBaseActivity activity = (GZBaseActivity) getActivity();
				activity.setProgressDialog(GZProgressDialogUtil
						.createSavingProgressDialog(getActivity()));
				activity.showProgressDialog();
				// APIを叩いて更新
				EditCardSetLogic logicModel = new EditCardSetLogic();
				// additionalCardSetId is set by addCardClicked, the same path that makes the add
				// item visible.
				logicModel.addCardSet(this, cardSetModelForRequest,
						additionalCardSetId,
						new GZDataAccessBaseModel.Callback() {
							@Override
							public void apiAccessSuccessCallback(
									GZJsonResultModel apiResultModel) {
								GZLog.d("apiAccessSuccessCallback");
								// プログレスダイアログ表示終了
								GZBaseActivity activity = (GZBaseActivity) getActivity();
								activity.dismissProgressDialog();
								// 以前のキャッシュは削除
								GZCardSetCacheManager.sharedManager()
										.removeCardSet(additionalCardSetId);
								GZProfileManager.sharedInstance()
										.removeMyAllCaches();
								// 作成済みセット画面へ移動
								Intent intent = MainActivity.newIntent(
										getActivity(),
										MainActivity.MoveFragmentType.CREATED_SET);
								startActivity(intent);
							}

							@Override
							public void apiAccessFailedCallback(
									GZJsonResultModel apiResultModel) {
								GZLog.d("apiAccessFailedCallback");
								// プログレスダイアログ表示終了
								GZBaseActivity baseActivity = (GZBaseActivity) getActivity();
								baseActivity.dismissProgressDialog();

								// An empty or missing message only dismisses the progress dialog
								// and shows no alert.
								if (!TextUtils.isEmpty(apiResultModel.message)) {
									// 失敗
									GZAlertDialogUtil
											.createErrorMessage(getActivity(),
													apiResultModel.message)
											.show();
								}
							}
						});
				acted = true;
			}
		} else {
			// Every other item ID is left to the default handling.
			acted = super.onOptionsItemSelected(item);
		}
		return acted;
	}

	protected void fetchCardSet(final Integer pageNo) {
		// When offline, the method returns before touching loadingFlag, so a later call can still
		// fetch.
		if (!isReachable()) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			return;
		}
		// The footer is re-attached only for page 0, because it was removed once a previous run
		// reached its last page.
		if (pageNo == 0) {
			visibleFooter();
		}
		// A call made while another request is loading is dropped, not queued, even for page 0.
		if (!this.loadingFlag) {
			this.loadingFlag = true;
			ContentListLogic logicModel = new ContentListLogic();
			logicModel.selectCardSet(this, SEARCH_PATH, memberId, pageNo,
					new ContentListLogicModel.ContentListLogicModelCallback() {
						@Override
						public void showCallback(
								ArrayList<ContentModel> cardSet,
								Integer currentPageNo, Boolean existsNextPage) {

							loadingFlag = false;
							// The fields are qualified because the callback parameters have the
							// same names.
							EditCardSelectionListFragment.this.currentPageNo = currentPageNo;
							EditCardSelectionListFragment.this.existsNextPage = existsNextPage;
							// A null list is handled as the end of data: the footer is removed and
							// nothing is added.
							if (cardSet != null) {
								if (!existsNextPage) {
									invisibleFooter();
								}
								if (dataList != null) {
									dataList.addAll(cardSet);
									// The empty message depends on all rows accumulated so far,
									// not on this page alone.
									if (dataList.size() == 0) {
										nocontentsMessage
												.setVisibility(View.VISIBLE);
									} else {
										nocontentsMessage
												.setVisibility(View.GONE);
									}
								}
								// The row callback is set again after each response, so rows
								// created from later pages also report taps.
								adapter.setEditCardSelectionListCallBack(editCardSelectionListViewCallback);
								adapter.notifyDataSetChanged();
							} else {
								invisibleFooter();
							}
						}
					});
		}
	}

	protected boolean isReachable() {
		return GZReachabilityManager.sharedManager().isReachable(getActivity());
	}

	protected void invisibleHeader() {
		ViewGroup viewGroup = (ViewGroup) getView().findViewById(
				R.id.additional_voice_item_layout);
		viewGroup.setVisibility(View.GONE);
	}

	/**
	 * A new ListView lookup finds the footer by tag only while it is attached, which keeps it from
	 * being added twice.
	 */
	protected void visibleFooter() {
		ListView listView = (ListView) getView().findViewById(
				R.id.search_mist_list_view);
		if (listView.findViewWithTag(Integer.valueOf(FOOTER_VIEW_TAG)) == null) {
			listView.addFooterView(footerView, null, false);
		}
	}

	protected void invisibleFooter() {
		ListView listView = (ListView) getView().findViewById(
				R.id.search_mist_list_view);
		// Removing a footer that is not attached makes ListView return false and change nothing,
		// so repeated calls are harmless.
		listView.removeFooterView(footerView);
	}

	/**
	 * Returns true here, so onDestroyView always cancels the select task, and a subclass can
	 * override it to change that.
	 */
	protected boolean doCancelAsyncTask() {
		return true;
	}

	// リスト内処理のコールバック
	EditCardSelectionListView.EditCardSelectionListCallback editCardSelectionListViewCallback = new EditCardSelectionListView.EditCardSelectionListCallback() {
		@Override
		public void addCardClicked(final int position, RadioButton radioButton,
				Long cardsetId) {
			// 目的のカードセットを選択
			additionalCardSetId = cardsetId;
			// 「カードを新規作成」状態を解除
			makeNewCardRadioButton.setChecked(false);

			// Picking a list row switches the menu from next to add, because a chosen set is added
			// instead of a new card being made.
			menuItemNext.setVisible(false);
			menuItemAdd.setVisible(true);

			// リスト側を再描画して選択状態を更新
			adapter.setSelectedIndex(position);
			adapter.notifyDataSetChanged();
		}
	};
}
