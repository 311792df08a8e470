/*
 * Shows a paged list of classrooms in a pull-to-refresh list. Pages are loaded through
 * ClassRoomListLogic and appended to dataList, which the list adapter reads. The refresh listener,
 * the scroll listener and the fetch callback share currentPageNo, existsNextPage and loadingFlag,
 * and loadingFlag allows only one request in flight at a time. A footer pager view stays attached
 * while more pages may exist and is removed once the last page arrives. dataList outlives the
 * view, so onActivityCreated rebuilds from it without fetching unless it is null; the detail
 * screens' leave callbacks set it to null to force a reload.
 */
package net.calrovex.android.views.classroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.classroom.ClassRoomListLogic;
import net.calrovex.android.logic.classroom.ClassRoomListLogicModel.ClassRoomListLogicModelCallback;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.classroom.adapter.ClassRoomListAdapter;
import net.calrovex.android.views.edit_classroom.EditClassRoomFragment;

public class ClassRoomListFragment extends Fragment {
	/**
	 * Tag set on footerView so that visibleFooter can use findViewWithTag to tell whether the
	 * footer is already attached before adding it again.
	 */
	private static final int FOOTER_VIEW_TAG = 2;

	/**
	 * Page number reported by the last fetch callback; the scroll listener asks for currentPageNo
	 * + 1.
	 */
	Integer currentPageNo;
	/**
	 * False stops the scroll listener from loading more and causes the footer to be removed.
	 */
	Boolean existsNextPage;
	/**
	 * True while a fetch is in flight; it is cleared by the fetch callback or by onDestroyView,
	 * and fetch, refresh and scroll all check it so that only one request runs at a time.
	 */
	boolean loadingFlag;
	/**
	 * Makes an offline scroll to the end show the no-network alert once, not on every scroll
	 * event: the first offline attempt sets it, later offline attempts are skipped, and the next
	 * reachable attempt clears it.
	 */
	boolean noNetworkAlertShown;
	/**
	 * Null before the first display and after a leave callback, which makes onActivityCreated
	 * create a new list and fetch page 0.
	 */
	ArrayList<ClassRoomModel> dataList;

	protected RelativeLayout noGroupsMessage;
	private GZListPagerView footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the top menu does not appear.
		setHasOptionsMenu(true);
		this.currentPageNo = 0;
		this.existsNextPage = false;
		this.loadingFlag = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.classroom_list, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuInflater flater = this.getActivity().getMenuInflater();
		flater.inflate(R.menu.classroom_list_top, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// The top menu item pushes a new EditClassRoomFragment onto the host activity; any other
		// item goes to the default handling, and its result is returned.
		if (item.getItemId() == R.id.classrooom_list_top_menu_nev) {
			// TODO: もう少しマシな実装に・・・
			EditClassRoomFragment editClassRoomFragment = new EditClassRoomFragment();
			((GZBaseActivity) getActivity())
					.pushContent(editClassRoomFragment);
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// view setup
		boolean firstFlag = false;
		// A retained list means the view is being recreated, so the old rows are shown again
		// instead of being fetched.
		if (dataList == null) {
			dataList = new ArrayList<ClassRoomModel>();
			firstFlag = true;
		}
		this.noGroupsMessage= (RelativeLayout) getView().findViewById(R.id.no_groups);

		final PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_to_refresh_list);

		// The header hooks are empty here, so they only have an effect in subclasses that override
		// them.
		invisibleInfoHeader();

		// footer設定
		footerView = new GZListPagerView(getActivity(), null);
		// The footer is added before setAdapter and cannot be selected; it stays while more pages
		// may load.
		listView.getRefreshableView().addFooterView(footerView, null, false);
		footerView.setTag(FOOTER_VIEW_TAG);
		listView.setOnScrollListener(this.scrollListener);

		// pull to refresh setup
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When idle and online, the rows are cleared and redrawn before page 0 is
				// reloaded; otherwise the pull indicator is closed at once. fetchClassRoomList(0)
				// runs in both cases: offline it shows the alert, and during a load it only
				// re-adds the footer.
				if (loadingFlag == false && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
					dataList.clear();
					// Because of the footer, the list view wraps the adapter, so the
					// ClassRoomListAdapter must be unwrapped before it can be notified.
					ListAdapter adapter = refreshView.getRefreshableView().getAdapter();
					((ClassRoomListAdapter)((WrapperListAdapter)adapter).getWrappedAdapter()).notifyDataSetChanged();
				} else {
					refreshView.onRefreshComplete();
				}
				fetchClassRoomList(0);
			}
		});

		// click event
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer returns its null data object, and that case is only logged.
				ClassRoomModel item = (ClassRoomModel) ((ListView) parent)
						.getItemAtPosition(position);

				if (item == null) {
					GZLog.d("item is null");
				} else {
					GZLog.d("item:" + item.classTitle);
					// Official classrooms open the official detail screen and the others open the
					// regular one; each screen gets a callback that sets dataList to null when the
					// user leaves, so coming back reloads the list.
					if (item.isOfficial()) {
						ClassRoomOfficialDetailFragment classRoomOfficialDetailFragment = ClassRoomOfficialDetailFragment
								.newInstance(item.classRoomId);
						classRoomOfficialDetailFragment
								.setCallback(classRoomOfficialDetailFragmentCallback);
						((GZBaseActivity) getActivity())
								.pushContent(classRoomOfficialDetailFragment);
					} else {
						ClassRoomDetailFragment classRoomDetailFragment = ClassRoomDetailFragment
								.newInstance(item.classRoomId);
						classRoomDetailFragment
								.setCallback(classRoomDetailFragmentCallback);
						((GZBaseActivity) getActivity())
								.pushContent(classRoomDetailFragment);
					}
				}
			}
		});

		// adapter setup
		listView.setAdapter(new ClassRoomListAdapter(getActivity(),
				0, dataList));

		// fetch
		if (firstFlag == true) {
			this.fetchClassRoomList(0);
		} else {
			// 5件未満のときヘッダーを表示
			if (dataList.size() < 5) {
				// Fewer than five rows shows the info header; for example, four restored rows show
				// it and five hide it.
				visibleInfoHeader();
			} else {
				invisibleInfoHeader();
			}
			// 次ページが存在しない場合
			if (this.existsNextPage == false) {
				// The footer was re-added earlier in this method, so it is removed again if the
				// last page has already been loaded.
				invisibleFooter();
			}

			if (dataList.size() == 0) {
				this.noGroupsMessage.setVisibility(View.VISIBLE);
			} else {
				this.noGroupsMessage.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        // A cancelled request never calls back, so the flag is cleared here.
        loadingFlag = false;
        GZBaseActivity gzBaseActivity = (GZBaseActivity) getActivity();
        // The cancelled request's callback would have dismissed the dialog that fetchClassRoomList
        // opened, so it is dismissed here.
        gzBaseActivity.dismissProgressDialog();
	}
	
	/**
	 * 指定ページのクラスルーム一覧を取得します。
	 */
	protected void fetchClassRoomList(Integer pageNo) {
		// When offline, only the no-network alert is shown; no request is made and loadingFlag
		// does not change.
		if (GZReachabilityManager.sharedManager().isReachable(getActivity()) == false) {
			GZAlertDialogUtil
					.createNoNetworkErrorMessage(getActivity())
					.show();
		} else {
			// フッターを表示
			if (pageNo == 0) {
				// A reload of page 0 brings the footer back if an earlier last page removed it.
				visibleFooter();
			}
			
			// 実行中なら何もしない
			if(loadingFlag == false) {
				// 処理実行中にする
				loadingFlag = true;
				
				// The activity is captured so that the callback dismisses the same dialog that is
				// opened here.
				final GZBaseActivity activity = (GZBaseActivity) getActivity();
				activity.showProgressDialog();
				
				// ロジック実行
				ClassRoomListLogic classRoomListLogic = new ClassRoomListLogic();
				classRoomListLogic.fetchClassRoomList(this, pageNo, new ClassRoomListLogicModelCallback() {
					
					@Override
					public void showCallback(ArrayList<ClassRoomModel> classRoomModels, Integer currentPageNo, Boolean existsNextPage) {
						// Page state is stored before the null check, so a null result still
						// updates currentPageNo and existsNextPage.
						loadingFlag = false;
						// 情報を保存
						ClassRoomListFragment.this.currentPageNo = currentPageNo;
						ClassRoomListFragment.this.existsNextPage = existsNextPage;
						
						activity.dismissProgressDialog();
						
						// データがnullの場合処理を中断
						if (classRoomModels == null) {
							// A null list ends the load: the footer is dropped and the pull
							// indicator is closed, while the existing rows stay.
							invisibleFooter();
							((PullToRefreshListView) getView()
									.findViewById(R.id.pull_to_refresh_list)).onRefreshComplete();
							return;
						}
						
						if (existsNextPage == false) {
							invisibleFooter();
						}
						
						for(ClassRoomModel model : classRoomModels) {
							// Pages are appended, so page 2 lands after page 1; a refresh empties
							// the list first so that page 0 starts fresh.
							dataList.add(model);
						}
						
						// 5件未満のときヘッダーを表示
						if (dataList.size() < 5) {
							visibleInfoHeader();
						} else {
							invisibleInfoHeader();
						}

						// The empty message appears only when no rows exist after the append.
						if (dataList.size() == 0) {
							noGroupsMessage.setVisibility(View.VISIBLE);
						} else {
							noGroupsMessage.setVisibility(View.GONE);
						}

						// ここで画面を再描写
						PullToRefreshListView listView = (PullToRefreshListView) getView()
								.findViewById(R.id.pull_to_refresh_list);
						// Ends the pull-to-refresh state before the adapter is notified of the new
						// rows.
						listView.onRefreshComplete();
						
						ListAdapter adapter = listView.getRefreshableView().getAdapter();
						((ClassRoomListAdapter)((WrapperListAdapter)adapter).getWrappedAdapter()).notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * ほかのViewのヘッダー部分に情報を表示したい場合継承すればいいようにしています。
	 */
	protected void invisibleInfoHeader() {

	}

	/**
	 * ほかのViewのヘッダー部分に情報を表示したい場合継承すればいいようにしています。
	 */
	protected void visibleInfoHeader() {
	}
	
	/**
	 * ほかのViewでの表示の場合継承すればいいようにしています。
	 */
	protected void invisibleFooter() {
        // フッターを削除です。
		final PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_to_refresh_list);
        // removeFooterView does nothing when the footer is already gone, so repeated calls have no
        // effect.
        listView.getRefreshableView().removeFooterView(this.footerView);
	}
	
	/**
	 * フッター部を表示します。
	 */
	protected void visibleFooter() {
		final PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_to_refresh_list);
		if(listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
	        listView.getRefreshableView().addFooterView(this.footerView, null, false);
		}
	}
	
	/**
	 * スクロールによるリスナーを設定します。
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Nothing loads while a fetch is running, before any items exist, or after the last
			// page.
			if (loadingFlag == true || totalItemCount == 0 
					|| existsNextPage == false) {
				return;
			}
			
			// Holds when the last item is on screen; for example, 20 items with the first visible
			// at 12 and 8 visible gives 12 + 8 = 20.
			if (totalItemCount == firstVisibleItem + visibleItemCount) {
				// 読み込まれたデータの最後までスクロールしたので表示内容を追加で取得します。
				boolean reachable = GZReachabilityManager.sharedManager().isReachable(getActivity());
				// When offline, the first attempt still calls fetchClassRoomList so that its alert
				// appears.
				if (reachable || noNetworkAlertShown == false) {
					noNetworkAlertShown = !reachable;
					fetchClassRoomList(currentPageNo + 1);
				}
			}
		}
	};

	// 以下callback

	ClassRoomDetailFragment.ClassRoomDetailFragmentCallback classRoomDetailFragmentCallback = new ClassRoomDetailFragment.ClassRoomDetailFragmentCallback() {
		@Override
		public void classRoomLeaveMe() {
			// onActivityCreated then builds a new list and fetches page 0 when this screen shows
			// again.
			dataList = null;
		}

	};

	ClassRoomOfficialDetailFragment.ClassRoomOfficialDetailFragmentCallback classRoomOfficialDetailFragmentCallback = new ClassRoomOfficialDetailFragment.ClassRoomOfficialDetailFragmentCallback() {
		@Override
		public void classRoomLeaveMe() {
			// Same reload trigger as for regular classrooms.
			dataList = null;
		}

	};
}
