/*
 * Shows a paged, pull-to-refresh list of ContentModel rows, fetched through SearchLogic for the
 * path that each subclass returns from getSearchPath. onActivityCreated wires the list: a footer
 * pager view, a scroll listener that asks for the next page, a refresh listener, item taps that
 * push a bundle or card-set detail fragment, and an adapter built over dataList. fetchCardSet is
 * the one request path. loadingFlag guards it, and its callback stores the page number and
 * next-page flag, appends the rows, and switches the empty message and footer. The scroll
 * listener, the callback, refresh and onDestroyView share dataList, loadingFlag and the paging
 * fields; onDestroyView cancels a pending request and resets the flag.
 */
package net.calrovex.android.views.browse.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.browse.SearchLogic;
import net.calrovex.android.logic.browse.SearchLogicModel;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.browse.SearchListFragment;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.bundle.BundleModelFragment;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

/**
 * 教材の一覧表示機能を提供する抽象クラスです。<br>
 */
public abstract class AbstractContentSearchFragment extends Fragment
		implements CardSetDetailFragmentCallback {

	/**
	 * Built by createContentListAdapter from dataList; the fetch callback appends to dataList and
	 * then calls notifyDataSetChanged on this adapter type.
	 */
	public ContentListAdapter<ContentModel> adapter;
	public ArrayList<ContentModel> dataList;

	/** 当該ページの現在のカテゴリ */
	public CategoryModel categoryModel;
	/** カテゴリの配列 */
	public ArrayList<CategoryModel> categoryModels;

	/** ローディング中判定フラグ */
	public boolean loadingFlag;

	/** 現在のページNO */
	public Integer currentPageNo;
	/** 次ページの有無 */
	public Boolean existsNextPage;

	/** 教材が存在しない場合の案内表記用 */
	public TextView nocontentsMessage;

	/** フッターのView識別用タグ */
	private static final int FOOTER_VIEW_TAG = 1;

	/** フッタービュー */
	protected GZListPagerView footerView;

	/** 説明文 */
	protected TextView description;

	/**
	 * Requests the next page once the last row, footer included, is on screen. loadingFlag stops a
	 * second request while one is still running, and nothing is requested while offline.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (!loadingFlag && totalItemCount != 0 && isReachable()) {
				// existsNextPage is unboxed here; onCreate sets it to false so it is never null.
				// For example, totalItemCount 21, firstVisibleItem 12 and visibleItemCount 9 give
				// 12 + 9 = 21, so page currentPageNo + 1 is requested.
				if (existsNextPage && totalItemCount == firstVisibleItem
						+ visibleItemCount) {
					// 現在のページNO取得
					int nextPageNo = currentPageNo.intValue() + 1;

					fetchCardSet(nextPageNo);
				}
			}
		}
	};

	// ///////////////////////////////////////////////////////////////////
	// ライフサイクル
	// ///////////////////////////////////////////////////////////////////

	/**
	 * 生成処理時に処理する<BR>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paging restarts at page 0 with no next page and no request running.
		super.onCreate(savedInstanceState);

		// 初期値設定
		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;
	}

	/**
	 * 画面生成時に処理するライフサイクル処理<br>
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.search_list_view, container, false);
	}

	/**
	 * ActivityのonCreate に処理をフックするライフサイクル処理<br>
	 * Activityに依存するインスタンスの初期化をメインで行う<br>
	 * dataListがnullの場合、SubClassのgetSearchPathを引数として指定したものを元にAPIからデータを引っ張ってくる<br>
	 * dataListがnot nullであれば、dataListのデータを元にAdapterを生成する<br>
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// データが存在しない場合に初回アクセス
		boolean isDataLoad = false;
		// dataList outlives the view. It is null only on first creation, after cardSetDeleted or
		// after a cancelled first load, and only then is page 0 fetched. Otherwise the kept rows
		// are shown again.
		if (dataList == null) {
			dataList = new ArrayList<ContentModel>();
			// Marks that page 0 must be fetched once the list is wired up.
			isDataLoad = true;
		}

		// 教材が存在しない場合の案内文言
		nocontentsMessage = (TextView) getView().findViewById(
				R.id.nocontentsMessage);

		PullToRefreshListView pullToRefreshView = (PullToRefreshListView) getView()
				.findViewById(R.id.catelog_content_list);

		description = (TextView) getView().findViewById(R.id.description);

		// リストフッタービューの生成
		footerView = new GZListPagerView(getActivity(), null);
		// A fresh footer is added with null data and not selectable, so a tap on it yields no
		// ContentModel.
		pullToRefreshView.getRefreshableView().addFooterView(
				footerView, null, false);
		// visibleFooter finds the footer by this tag to avoid adding it twice.
		footerView.setTag(FOOTER_VIEW_TAG);

		// ///////////////////////////////////////////////////////////////
		// イベント設定
		// ///////////////////////////////////////////////////////////////

		// スクロール時の通信処理
		pullToRefreshView.setOnScrollListener(this.scrollListener);

		// Pull to refreshの処理設定
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						refresh();
					}
				});

		// アイテムタップ時の処理を設定
		pullToRefreshView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// getItemAtPosition on the ListView allows for its header and footer
						// views; footer positions return the null data given to addFooterView,
						// which the null check skips.
						ContentModel model = (ContentModel) ((ListView) parent)
								.getItemAtPosition(position);
						if (model != null) {
							if (model.isBundleType()) {
								// バンドルの場合

								BundleModelFragment fragment = BundleModelFragment
										.newInstance(model.cardSetId);
								((GZBaseActivity) getActivity())
										.pushContent(fragment);

							} else {
								// バンドルではない
								RenewalCardSetDetailFragment fragment = RenewalCardSetDetailFragment
										.newInstance(model.cardSetId);
								((GZBaseActivity) getActivity())
										.pushContent(fragment);
							}
						}
					}

				});

		// ///////////////////////////////////////////////////////////////

		// Listのセットする
		this.adapter = createContentListAdapter();
		// The footer was added before this call. The ListView therefore wraps this adapter in a
		// header/footer wrapper, which the fetch callback unwraps.
		pullToRefreshView.setAdapter(this.adapter);

		// ///////////////////////////////////////////////////////////////
		// データロード時処理
		// ///////////////////////////////////////////////////////////////

		if (isDataLoad) {
			// 初期表示時はローディング状態
			fetchCardSet(0);

		} else {

			// 次ページが存在しない場合はフッターを消す
			if (!existsNextPage) {
				// Kept rows with no further page leave the footer out, since no scroll will load
				// more.
				invisibleFooter();
			}

			// データが0件の場合は案内文言を表示
			if (dataList.size() == 0) {
				nocontentsMessage.setVisibility(View.VISIBLE);
			} else {
				nocontentsMessage.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 説明文は一旦消しておく
		this.description.setVisibility(View.GONE);

		// Subclasses that return false from doCancelAsyncTask let a pending request run on after
		// the view is gone.
		if (doCancelAsyncTask()) {
			GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
			// A cancelled first load leaves nothing to show, so it is loaded again.
			if (loadingFlag && dataList != null && dataList.isEmpty()) {
				dataList = null;
			}
		}
		((GZBaseActivity) getActivity()).dismissProgressDialog();
		// Cleared whether or not a request was cancelled, so the next view can start a request.
		loadingFlag = false;
	}

	@Override
	public void cardSetDeleted() {
		// Dropping the list makes the next onActivityCreated fetch page 0 instead of showing the
		// deleted card set.
		dataList = null;
	}

	/**
	 * 教材データの取得<br>
	 * 
	 * @param currentPageNo
	 */
	protected void fetchCardSet(Integer currentPageNo) {
		// When offline, a no-network dialog is shown and the pull indicator is ended; loadingFlag
		// and paging stay untouched.
		boolean reachable = isReachable();
		if (!reachable) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity())
					.show();
			((PullToRefreshListView) getView().findViewById(
					R.id.catelog_content_list)).onRefreshComplete();

		} else {

			// Page 0 brings back a footer that an earlier last page may have removed.
			if (currentPageNo == 0) {
				visibleFooter();
			}

			// While a request is running the call does nothing more, so a second scroll event
			// cannot request the same page twice.
			if (!loadingFlag) {
				loadingFlag = true;

				SearchLogic model = new SearchLogic();
				model.searchContent(this, getSearchPath(),
						this.categoryModel, currentPageNo,
						new SearchLogicModel.SearchLogicModelCallback() {

							@Override
							public void showCallback(
									ArrayList<ContentModel> searchResultList,
									Integer pageNo, Boolean existsNextPage) {

								loadingFlag = false;

								// 現在のページNOと次ページの有無を保持しておく
								AbstractContentSearchFragment.this.currentPageNo = pageNo;
								AbstractContentSearchFragment.this.existsNextPage = existsNextPage;

								// On a null result the footer is removed and the pull indicator
								// ended. The rows and the message are left as they are.
								if (searchResultList != null) {
									// 次ページがなければフッター非表示
									if (!existsNextPage) {
										invisibleFooter();
									}

									// データをListに追加して再描画
									dataList.addAll(searchResultList);

									// データが0件の場合は案内文言を表示
									if (dataList.size() == 0) {
										nocontentsMessage
												.setVisibility(View.VISIBLE);
									} else {
										nocontentsMessage
												.setVisibility(View.GONE);
									}

									PullToRefreshListView pullToRefreshView = (PullToRefreshListView) getView()
											.findViewById(
													R.id.catelog_content_list);
									pullToRefreshView.onRefreshComplete();
									ListView listView = pullToRefreshView
											.getRefreshableView();

									// The ListView holds the header/footer wrapper, so the
									// ContentListAdapter is reached through getWrappedAdapter.
									ContentListAdapter adapter = (ContentListAdapter) ((WrapperListAdapter) listView
											.getAdapter()).getWrappedAdapter();
									adapter.notifyDataSetChanged();

								} else {
									// 無ければフッター非表示
									invisibleFooter();
									((PullToRefreshListView) getView().findViewById(
											R.id.catelog_content_list)).onRefreshComplete();
								}
							}
						});
			}

		}
	}

	protected boolean isReachable() {
		return GZReachabilityManager.sharedManager().isReachable(getActivity());
	}

	/**
	 * ListView ignores the removal when the footer is not attached, so calling this twice is
	 * harmless.
	 */
	public void invisibleFooter() {
		PullToRefreshListView pullToRefreshView = (PullToRefreshListView) getView()
				.findViewById(R.id.catelog_content_list);
		pullToRefreshView.getRefreshableView()
				.removeFooterView(this.footerView);
	}

	protected void visibleFooter() {
		PullToRefreshListView pullToRefreshView = (PullToRefreshListView) getView()
				.findViewById(R.id.catelog_content_list);

		// The footer is re-added only when no view with its tag is already in the list.
		View tmpView = pullToRefreshView.getRefreshableView()
				.findViewWithTag(FOOTER_VIEW_TAG);
		if (tmpView == null) {
			pullToRefreshView.getRefreshableView().addFooterView(
					this.footerView, null, false);
		}
	}

	/**
	 * onDestroyView時に非同期処理がキャンセル対象であるかを判別<br>
	 */
	protected boolean doCancelAsyncTask() {
		// Default is to cancel the pending select request when the view is destroyed.
		return true;
	}

	// ///////////////////////////////////////////////////////////////////
	// 各SubClassのgetter系
	// ///////////////////////////////////////////////////////////////////

	/**
	 * リスト更新時のインデックスの表示/非表示設定<br>
	 * ContentListAdapterの引数として使うisIndexVisibleを保持<br>
	 */
	protected boolean isIndexVisible() {
		// Default hides the index; subclasses override to show it.
		return false;
	}

	/**
	 * SubClass用のadapter作成処理を保持<br>
	 */
	protected ContentListAdapter<ContentModel> createContentListAdapter() {
		// The adapter is given dataList itself, the studied/like count text type and the index
		// visibility from isIndexVisible.
		return new ContentListAdapter<ContentModel>(getActivity(), 0,
				dataList, ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE,
				isIndexVisible());
	}

	/**
	 * Pull to Refresh時の処理を定義<br>
	 */
	public void refresh() {
		// A running request is cancelled first, so page 0 is not skipped and the old page does not
		// land in the cleared list.
		if (loadingFlag) {
			GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
			loadingFlag = false;
		}
		// データをクリアしてからAPIを呼び直し
		dataList.clear();
		adapter.notifyDataSetChanged();
		fetchCardSet(0);
	}

	/**
	 * SearchPathの取得<br>
	 * これのみ各SubClassに任せる
	 */
	abstract protected String getSearchPath();

	/**
	 * SearchViewの設定処理
	 * 
	 * @param menu
	 */
	protected void onCreateOptionsMenuSearchView(Menu menu) {
		// Expects the menu to hold an action_search item whose action view is a SearchView.
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menu.findItem(R.id.action_search));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String string) {
				// 検索を実行した時のイベント
				SearchListFragment searchListfragment = SearchListFragment
						.newInstance(getSearchPath(), string, null, null);
				((GZBaseActivity) getActivity())
						.pushContentWithFadeAnimation(searchListfragment);

				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Returning false leaves typing to the SearchView's default handling; no search
				// runs until submit.
				return false;
			}
		});

		// With the submit button hidden, a query is submitted from the keyboard action.
		searchView.setSubmitButtonEnabled(false);
	}
}
