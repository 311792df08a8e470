/*
 * Shows a paged, pull-to-refresh list of notifications and opens the target of a tapped one.
 * onCreate resets the paging state, and onActivityCreated attaches a loading footer, the listeners
 * and an adapter over dataList. It fetches page 0 only when dataList is new, so a recreated view
 * reuses rows already loaded. Each fetch is guarded by loadingFlag, and its callback appends rows,
 * stores the page number and next-page flag, and removes the footer once no pages remain.
 * Scrolling to the last row requests the next page, and a tap marks the row read before routing
 * its URL.
 */
package net.calrovex.android.views.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.notification.NotificationLogic;
import net.calrovex.android.logic.notification.NotificationLogicModel.NotificationLogicModelCallback;
import net.calrovex.android.logic.notification.model.NotificationModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZListPagerView;

public class NotificationListFragment extends Fragment {

	/**
	 * Set on the footer so visibleFooter can tell whether it is still attached before adding it
	 * again.
	 */
	private final static int FOOTER_VIEW_TAG = 1;

	/**
	 * Shared by the scroll and refresh listeners and the fetch callback: existsNextPage and
	 * currentPageNo come from the last response, and loadingFlag allows one request at a time.
	 */
	Boolean existsNextPage;
	Integer currentPageNo;
	Boolean loadingFlag;

	private GZListPagerView footerView;
	NotificationListAdapter adapter;
	/**
	 * Lives as long as the fragment instance, not the view, and the adapter wraps this same list,
	 * so appended rows show after notifyDataSetChanged.
	 */
	ArrayList<NotificationModel> dataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.currentPageNo = 0;
		this.existsNextPage = false;
		this.loadingFlag = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.application_notification_list_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		GZGAIManager.sendAppView(GZGAIManager.Screen.NOTIFICATION);

        // only fetch when no data was kept from an earlier view
        Boolean flag = false;
        if(dataList == null) {
            dataList = new ArrayList<NotificationModel>();
            flag = true;
        }

		PullToRefreshListView list = (PullToRefreshListView) getView().findViewById(R.id.notification_list_fragment_notification_list_layout);

		this.footerView = new GZListPagerView(getActivity(), null);
		// The footer is added before setAdapter, which older ListView versions require, and with
		// isSelectable false so it cannot be clicked.
		list.getRefreshableView().addFooterView(footerView, null, false);
		footerView.setTag(FOOTER_VIEW_TAG);

		list.setOnScrollListener(this.onScrollListener);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh runs only when no request is in flight and the network is reachable. It
				// empties the rows before reloading from page 0.
				if(!loadingFlag && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
					dataList.clear();
					adapter.notifyDataSetChanged();
					fetchNotification(0);
				} else {
					// While a load is running, no dialog is shown, but the spinner is still
					// stopped so it does not hang.
					if(!loadingFlag) {
						GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
					}
					refreshView.onRefreshComplete();
				}
			}
		});

		list.setOnItemClickListener(onItemClickListener);

		// Resource 0 is not used, since the adapter builds its own row views.
		this.adapter = new NotificationListAdapter(getActivity(), 0, dataList);
		list.setAdapter(adapter);

        if(flag) {
            this.fetchNotification(0);
        } else {
            // On a reused list, the footer was added again above, so it is removed again when no
            // further page exists.
            if(!this.existsNextPage) {
                this.invisibleFooter();
            }
        }

        // Clears the unread count and has the drawer redraw each time the view is created.
        GZApplication.getApplication().notificationNum = 0;
        ((MainActivity)getActivity()).notifyDataChangeDrawer();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending request. loadingFlag is cleared so a later view can fetch even if
		// that request's callback never runs.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		loadingFlag = false;
	}

	protected void fetchNotification(Integer attemptToPageNo) {
		if(!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			return;
		}

		// A page-0 load brings the footer back, since an earlier last page may have removed it.
		// This happens before the loadingFlag check, so a dropped call still shows the footer.
		if(attemptToPageNo == 0) {
			this.visibleFooter();
		}

		if(!this.loadingFlag) {
			this.loadingFlag = true;

			NotificationLogic logic = new NotificationLogic();
			logic.fetchNotification(this, attemptToPageNo, new NotificationLogicModelCallback() {
				@Override
				public void showCallback(ArrayList<NotificationModel> list, Integer responseCurrentPageNo, Boolean responseExistsNextPage) {
					// The paging state is taken from the response before rows are added. For
					// example, page 2 with existsNextPage false removes the footer, and further
					// scrolling fetches nothing.
					loadingFlag = false;
					currentPageNo = responseCurrentPageNo;
					existsNextPage = responseExistsNextPage;

					// On a null list, the footer is removed and the refresh is ended. The rows
					// and adapter are left as they are.
					if(list == null) {
						invisibleFooter();
						((PullToRefreshListView) getView().findViewById(R.id.notification_list_fragment_notification_list_layout)).onRefreshComplete();
					} else {
						if(!existsNextPage) {
							invisibleFooter();
						}

						for(NotificationModel member : list) {
							dataList.add(member);
						}

						PullToRefreshListView refreshListView = (PullToRefreshListView) getView().findViewById(R.id.notification_list_fragment_notification_list_layout);
						refreshListView.onRefreshComplete();
						// A ListView with a footer wraps the adapter, so the
						// NotificationListAdapter is taken from the wrapper before being notified.
						NotificationListAdapter adapter = (NotificationListAdapter) ((WrapperListAdapter) refreshListView.getRefreshableView().getAdapter()).getWrappedAdapter();
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	protected void invisibleFooter() {
		PullToRefreshListView list = (PullToRefreshListView) getView().findViewById(R.id.notification_list_fragment_notification_list_layout);
		list.getRefreshableView().removeFooterView(footerView);
	}

	protected void visibleFooter() {
		PullToRefreshListView list = (PullToRefreshListView) getView().findViewById(R.id.notification_list_fragment_notification_list_layout);
		if(list.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
			list.getRefreshableView().addFooterView(footerView, null, false);
		}
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires when the last item is on screen. For example, 20 rows plus the footer give
			// totalItemCount 21, and firstVisibleItem 15 with 6 visible reaches 21, so page
			// currentPageNo + 1 is requested.
			if(!loadingFlag && totalItemCount != 0 && existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity()) && totalItemCount == firstVisibleItem + visibleItemCount) {
				NotificationListFragment.this.fetchNotification(currentPageNo + 1);
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			// The footer was added with null data, so a footer position yields null and is
			// ignored.
			NotificationModel notification = (NotificationModel) listView.getItemAtPosition(position);
			if(notification == null) {
				GZLog.d("item is null");
				return;
			}

			// The row is marked read locally first so it redraws at once, and the server is told
			// only on the first tap.
			if(!notification.confirmedFlg) {
				notification.confirmedFlg = true;
				adapter.notifyDataSetChanged();

				NotificationLogic logic = new NotificationLogic();
				logic.confirmNotification(NotificationListFragment.this, notification.memberNotificationId);
			}

            MainActivity activity = (MainActivity) getActivity();
            // OPWEB notifications open requestUrl, and all other types open customUrl. An empty
            // URL does nothing beyond the read marking.
            if(notification.notificationType.equals("OPWEB")) {
                if(!TextUtils.isEmpty(notification.requestUrl)) {
                    activity.handleRequestUrl(notification.requestUrl);
                }
            } else {
                if(!TextUtils.isEmpty(notification.customUrl)) {
                    activity.handleCustomUrl(notification.customUrl, true);
                }
            }
		}
	};

}
