/*
 * Shows a paged, pull-to-refresh list of recommended members, with buttons to invite friends, show
 * a QR code and connect Google+, Facebook or Twitter. Pages are requested through MemberListLogic
 * and land in one shared callback, which parses them, appends rows to dataList and refreshes the
 * adapter that wraps that same list. currentPageNo, existsNextPage and loadingFlag are shared by
 * the scroll listener, the refresh listener and the callback, so only one request runs at a time
 * and the next page is asked for only when the server said one exists. A successful
 * connect-activity result clears the list and reloads page 0.
 */
package net.calrovex.android.views.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.member.MemberListLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.friend.adapter.FriendRequestableAdapter;
import net.calrovex.android.views.friend.adapter.FriendRequestableAdapter.FriendRequestableListRow;
import net.calrovex.android.views.friend.adapter.FriendRequestableAdapter.FriendRequestableListRow.RowType;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.qrcode.QRCodeFragment;
import net.calrovex.android.views.sign_in.FacebookConnectActivity;
import net.calrovex.android.views.sign_in.GooglePlusConnectActivity;
import net.calrovex.android.views.sign_in.TwitterConnectActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendRecommendedListFragment extends Fragment {
  private GZListPagerView footerView;
  /**
   * Backing list handed to FriendRequestableAdapter; rows are added or cleared here and the
   * adapter is then notified. It stays non-null once built, so a re-created view reuses it instead
   * of refetching.
   */
  ArrayList<FriendRequestableListRow> dataList;
  /**
   * Page number last reported by the server; the scroll listener asks for this plus one.
   */
  Integer currentPageNo;
  Boolean existsNextPage;
  /**
   * True while a request is in flight; fetchFriendRecommendedList starts no new request while it
   * is set, and both callbacks reset it.
   */
  boolean loadingFlag;
  private static final int FOOTER_VIEW_TAG = 1;
  private static final int REQUEST_CODE_SHARE = 1;
  /**
   * Request codes work out to Facebook 1, Twitter 2 and Google+ 3, with Facebook sharing the value
   * 1 used for the invite share.
   */
  private static final int FACEBOOK_REQUEST_CODE = REQUEST_CODE_SHARE;
  private static final int TWITTER_REQUEST_CODE = REQUEST_CODE_SHARE + 1;
  private static final int GOOGLE_PLUS_REQUEST_CODE = REQUEST_CODE_SHARE + 2;

  TextView noFriendsMessage;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GZGAIManager.sendAppView(GZGAIManager.Screen.FRIEND_INVITE);
    // Starts with no page loaded and no next page, so scrolling triggers nothing until the first
    // response sets the paging state.
    currentPageNo = 0;
    existsNextPage = false;
    loadingFlag = false;
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_friend_recommended_list, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    GZGAIManager.sendAppView(GZGAIManager.Screen.FRIEND_RECOMMENDED_LIST);
    GZMixpanelManager.track(GZMixpanelManager.Event.FRIEND_RECOMMENDED_PV);
    boolean doFetch = false;
    // A null list means no data was ever loaded. If the fragment comes back with its fields kept,
    // the old rows are shown and no request is made.
    if (dataList == null) {
      dataList = new ArrayList<FriendRequestableListRow>();
      doFetch = true;
    }

    setupConnectButtons();
    configureConnectedImageViews();

    noFriendsMessage = (TextView) getView().findViewById(R.id.fragment_friend_recommended_list_no_friends_message);
    PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.fragment_friend_recommended_list_list_view);
    footerView = new GZListPagerView(getActivity(), null);
    // The footer is not selectable. It is tagged so visibleFooter can find it and avoid adding it
    // twice.
    listView.getRefreshableView().addFooterView(footerView, null, false);
    footerView.setTag(new Integer(FOOTER_VIEW_TAG));
    listView.setOnScrollListener(scrollListener);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The rows are cleared only when a new request can actually start.
        // fetchFriendRecommendedList(0) runs in every case, and when the network is down it shows
        // the no-network dialog and ends the refresh spinner.
        if (!loadingFlag && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
          dataList.clear();
          ((FriendRequestableAdapter) ((WrapperListAdapter) refreshView.getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
        fetchFriendRecommendedList(0);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row carries its own click handler, so the action depends on the row type built in
        // the callback.
        FriendRequestableListRow row = (FriendRequestableListRow)((ListView)parent).getItemAtPosition(position);
        AdapterView.OnItemClickListener itemClickListener = row.onItemClickListener;
        itemClickListener.onItemClick(parent, view, position, id);
      }
    });

    FriendRequestableAdapter adapter = new FriendRequestableAdapter(getActivity(), dataList);
    listView.setAdapter(adapter);

    if (doFetch) {
      fetchFriendRecommendedList(0);
    } else {
      // When existing rows are reused, the footer and the empty message are restored from the kept
      // paging state and row count, as the success callback would set them.
      int rowCount = getFriendRequestableRowCount();

      if (!existsNextPage) {
        invisibleFooter();
      }
      if (rowCount == 0) {
        noFriendsMessage.setVisibility(View.VISIBLE);
      } else {
        noFriendsMessage.setVisibility(View.GONE);
      }
    }
  }

  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(AbsListView listView, int state) {
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
      // Loads more only when idle, when the list is not empty and when the network is reachable.
      // The second check fires once the last item is on screen: with first=10, visible=5 and
      // total=15, 10+5 equals 15, so page currentPageNo+1 is requested.
      if (!loadingFlag && totalItemCount != 0 && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
        if (existsNextPage && totalItemCount == (firstVisibleItem + visibleItemCount)) {
          fetchFriendRecommendedList(currentPageNo + 1);
        }
      }
    }
  };

  /**
   * Counts only member rows, leaving out the placeholder title row. For example, a placeholder
   * plus 3 members gives 4 rows and a count of 3.
   */
  final int getFriendRequestableRowCount(){
    int rowCount = 0;
    for(FriendRequestableListRow row : dataList){
      if(row.rowType == RowType.ROW_TYPE_FRIEND_REQUESTABLE){
        ++rowCount;
      }
    }
    return rowCount;
  }

  protected void fetchFriendRecommendedList(Integer page) {
    if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
      GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
      ((PullToRefreshListView) getView().findViewById(R.id.fragment_friend_recommended_list_list_view)).onRefreshComplete();
    } else {
      // A fresh load of page 0 puts the footer back if an earlier last page removed it.
      if (page == 0) {
        visibleFooter();
      }
      // If a request is already running, the call does nothing more, so overlapping refresh and
      // scroll triggers never send two requests.
      if (!loadingFlag) {
        loadingFlag = true;
        ((GZBaseActivity) getActivity()).showProgressDialog();
        new MemberListLogic().selectFriendRecommendedList(this, page, callback);
      }
    }
  }

  private GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
    @Override
    public void apiAccessSuccessCallback(GZJsonResultModel result) {
      ((GZBaseActivity) getActivity()).dismissProgressDialog();
      loadingFlag = false;
      ArrayList<MemberModel> modelList = parseResult(result);
      // A null list means the response had no result map. The footer is hidden and the spinner
      // stopped, but rows and paging state are left as they were.
      if (modelList == null) {
        invisibleFooter();
        ((PullToRefreshListView) getView().findViewById(R.id.fragment_friend_recommended_list_list_view)).onRefreshComplete();
      } else {
        // existsNextPage was just updated by parseResult, so the footer is removed once the last
        // page has arrived.
        if (!existsNextPage) {
          invisibleFooter();
        }
        // The placeholder title row is added only to an empty list, so it heads the list once per
        // load from page 0 and is not repeated on later pages.
        if(dataList.size() == 0){
          String placeholderTitle = getString(R.string.fragment_friend_recommended_list_placeholder);
          dataList.add(new FriendRequestableListRow(placeholderTitle));
        }
        for (MemberModel model : modelList) {
          dataList.add(new FriendRequestableListRow(model, new OnFriendRequestableItemClickListener()));
        }
        int rowCount = getFriendRequestableRowCount();
        // The empty message depends on member rows, not list size, since the placeholder alone
        // would make the size 1.
        if(rowCount == 0){
          noFriendsMessage.setVisibility(View.VISIBLE);
        }else{
          noFriendsMessage.setVisibility(View.GONE);
        }
        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.fragment_friend_recommended_list_list_view);
        listView.onRefreshComplete();
        FriendRequestableAdapter adapter = (FriendRequestableAdapter) ((WrapperListAdapter)listView.getRefreshableView().getAdapter()).getWrappedAdapter();
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    public void apiAccessFailedCallback(GZJsonResultModel result) {
      ((GZBaseActivity) getActivity()).dismissProgressDialog();
      loadingFlag = false;
      ((PullToRefreshListView) getView().findViewById(R.id.fragment_friend_recommended_list_list_view)).onRefreshComplete();
      // An error dialog is shown only when the server gave a message; otherwise the failure only
      // stops the progress dialog and the spinner.
      if (!TextUtils.isEmpty(result.message)) {
        GZAlertDialogUtil.createErrorMessage(getActivity(), result.message).show();
      }
    }
  };

  final ArrayList<MemberModel> parseResult(GZJsonResultModel result) {
    // Returns null when there is no result map, and an empty list when the map has no "beans"
    // array. Paging state changes only when "beans" is present.
    ArrayList<MemberModel> modelList = null;

    JSONObject resultMap = result.resultMap;
    if (resultMap != null) {
      modelList = new ArrayList<MemberModel>();
      JSONArray beanList = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
      if (beanList != null) {
        for (int i = 0; i < beanList.length(); i++) {
          modelList.add(MemberModel.initWithWebBean(beanList.optJSONObject(i)));
        }
        currentPageNo = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
        // existsNextPage is read as a string and turned into a boolean by GZBooleanUtil.
        existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
      }
    }

    return modelList;
  }

  protected void invisibleFooter() {
    ListView listView = ((PullToRefreshListView)getView().findViewById(R.id.fragment_friend_recommended_list_list_view)).getRefreshableView();
    listView.removeFooterView(footerView);
  }

  protected void visibleFooter() {
    PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.fragment_friend_recommended_list_list_view);
    // findViewWithTag matches by equals, so the autoboxed 1 finds the Integer tag set on the
    // footer, and the footer is only added when it is absent.
    if(listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null){
      listView.getRefreshableView().addFooterView(footerView, null, false);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only successful results are handled. Any of the three codes, including the share code that
    // equals the Facebook code, refreshes the connected marks and reloads from page 0.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == GOOGLE_PLUS_REQUEST_CODE || requestCode == FACEBOOK_REQUEST_CODE
          || requestCode == TWITTER_REQUEST_CODE) {
        configureConnectedImageViews();

        // The list is cleared and the adapter notified before the fetch, so the reload starts
        // empty and the callback adds the placeholder again.
        dataList.clear();
        ((FriendRequestableAdapter) ((WrapperListAdapter) ((PullToRefreshListView) getView().findViewById(R.id.fragment_friend_recommended_list_list_view)).getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        fetchFriendRecommendedList(0);
      }
    }
  }

  private void setupConnectButtons() {
    setupInviteFriendsButton();
    setupQRCodeButton();
    setupGooglePlusConnectButton();
    setupFacebookConnectButton();
    setupTwitterConnectButton();
  }

  private void setupInviteFriendsButton() {
    getView().findViewById(R.id.fragment_friend_recommended_list_INVITE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The share activity is started for a result with code 1, which onActivityResult handles
        // on the same path as the Facebook connect.
        GZShareManager.startShareActivityForFriends(FriendRecommendedListFragment.this, REQUEST_CODE_SHARE);
      }
    });
  }

  private void setupQRCodeButton() {
    getView().findViewById(R.id.fragment_friend_recommended_list_QR_CODE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The QR code screen is pushed as content in the host activity instead of started as a
        // separate activity.
        Fragment fragment = QRCodeFragment.newInstance(getString(R.string.fragment_friend_recommended_list_QR_CODE_message));
        ((GZBaseActivity) getActivity()).pushContent(fragment);
      }
    });
  }

  private void setupGooglePlusConnectButton() {
    getView().findViewById(R.id.fragment_friend_recommended_list_GOOGLE_PLUS).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = GooglePlusConnectActivity.newIntent(getActivity(), GooglePlusConnectActivity.Action.CONNECT);
        startActivityForResult(intent, GOOGLE_PLUS_REQUEST_CODE);

      }
    });
  }

  private void setupFacebookConnectButton() {
    getView().findViewById(R.id.fragment_friend_recommended_list_FACEBOOK).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = FacebookConnectActivity.newIntent(getActivity());
        startActivityForResult(intent, FACEBOOK_REQUEST_CODE);
      }
    });
  }

  private void setupTwitterConnectButton() {
    getView().findViewById(R.id.fragment_friend_recommended_list_TWITTER).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The Twitter connect action is told it came from this screen; its result comes back with
        // TWITTER_REQUEST_CODE.
        Intent intent = TwitterConnectActivity.newIntent(getActivity(), TwitterConnectActivity.Action.CONNECT_FROM_FRIEND_RECOMMENDED);
        startActivityForResult(intent, TWITTER_REQUEST_CODE);
      }
    });
  }

  private void configureConnectedImageViews() {
    View fragmentView = getView();

    GZPreferenceManager preferenceManager = GZPreferenceManager.sharedManager();
    // Each "connected" mark is hidden when the stored ID for that service is empty and shown
    // otherwise, so it reflects the preferences at the time of the call.
    GZViewUtil.setVisibilityGone(fragmentView.findViewById(R.id.fragment_friend_recommended_list_GOOGLE_PLUS_IMAGE_VIEW_CONNECTED), TextUtils.isEmpty(preferenceManager.getGooglePlusId()));
    GZViewUtil.setVisibilityGone(fragmentView.findViewById(R.id.fragment_friend_recommended_list_FACEBOOK_IMAGE_VIEW_CONNECTED), TextUtils.isEmpty(preferenceManager.getFacebookId()));
    GZViewUtil.setVisibilityGone(fragmentView.findViewById(R.id.fragment_friend_recommended_list_TWITTER_IMAGE_VIEW_CONNECTED), TextUtils.isEmpty(preferenceManager.getTwitterId()));

  }

  class OnFriendRequestableItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ListView listView = (ListView)parent;
      FriendRequestableListRow row = (FriendRequestableListRow)listView.getItemAtPosition(position);
      MemberModel memberModel = row.memberModel;

      // Rows without a member model, such as the placeholder title, are logged and ignored rather
      // than opening a profile.
      if(memberModel == null){
        GZLog.d("item is null");
        return;
      }

      // Opens the tapped member's profile by memberId inside the host activity.
      Fragment fragment = ProfileTopFragment.newInstance(memberModel.memberId);
      ((GZBaseActivity) getActivity()).pushContent(fragment);
    }
  }
}
