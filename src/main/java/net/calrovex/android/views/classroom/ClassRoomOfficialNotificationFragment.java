/*
 * Shows one class notification: a header with its title, date and body, and below it a
 * pull-to-refresh list of the card sets attached to it. The notification id comes in through the
 * fragment arguments and is read in onCreate; onActivityCreated wires the list and starts the
 * first fetch. fetchNotification checks reachability, guards with loadingFlag, and asks
 * ClassRoomLogic for the notification; on success it fills the header and appends the contents to
 * dataList, which the adapter shares. A pull refresh empties dataList and fetches again, and
 * onDestroyView cancels the pending request and clears the flag so a recreated view can fetch.
 */
package net.calrovex.android.views.classroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZSizeUtil;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassContentsModel;
import net.calrovex.android.logic.classroom.model.ClassNotificationModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

import org.json.JSONObject;

public class ClassRoomOfficialNotificationFragment extends Fragment {

    /** インスタンスを取得する */
    public static ClassRoomOfficialNotificationFragment newInstance(
            Long classNotificationId) {
        // インスタンスを生成
        ClassRoomOfficialNotificationFragment fragment = new ClassRoomOfficialNotificationFragment();
        // putLong takes a primitive, so the boxed id is unboxed here and must not be null.
        Bundle args = new Bundle();
        args.putLong("classNotificationId", classNotificationId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the last notification parsed successfully; configureHeaderView and
     * configureCardSetCell read it and assume it is set.
     */
    ClassNotificationModel classNotificationModel;

    PullToRefreshListView listView;
    /**
     * Backing list shared with the adapter, so changes to it show only after notifyDataSetChanged.
     */
    protected ArrayList<ContentModel> dataList;
    private ContentListAdapter<ContentModel> adapter;
    private TextView titleTextView;
    private TextView dateTextView;
    private TextView detailTextView;
    private TextView nocontentsMessage;

    /**
     * Set before a request starts and cleared when it answers or is cancelled with the view, so a
     * second fetch cannot overlap a running one.
     */
    Boolean loadingFlag;

    /**
     * Stays null when the fragment has no arguments; it is passed unchanged to the fetch request.
     */
    private Long classNotificationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts unlocked so the first fetch in onActivityCreated can run.
        loadingFlag = false;

        // get args
        Bundle args = getArguments();
        if (args != null) {
            // getLong gives 0 if the key is missing from an existing bundle.
            classNotificationId = args.getLong("classNotificationId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_official_notification,
                container, false);

        titleTextView = (TextView) view.findViewById(R.id.class_notification_title);
        dateTextView = (TextView) view.findViewById(R.id.class_notification_date);
        detailTextView = (TextView) view.findViewById(R.id.class_notification_detail);

        nocontentsMessage = (TextView) view.findViewById(R.id.no_content_message);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GZGAIManager.sendAppView(GZGAIManager.Screen.OFFICIAL_GROUP_NOTIFICATION);

        // Created only once, so the same list object survives a recreated view; it is emptied
        // before every fetch instead.
        if (dataList == null) dataList = new ArrayList<ContentModel>();

        // setup listView
        listView = (PullToRefreshListView)getView().findViewById(R.id.list);
        listView.setOnScrollListener(scrollListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first matters because configureCardSetCell appends to the list; without
                // it a refresh would duplicate every item.
                dataList.clear();
                adapter.notifyDataSetChanged();
                fetchNotification();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns early when GZClickEventUtil.isClickEvent reports false, so such taps
                // open nothing.
                if (!GZClickEventUtil.isClickEvent()) return;

                ListView listView = (ListView) parent;
                // Item comes from the list's own position mapping, so positions taken up by
                // non-data rows give null and are skipped below.
                ContentModel item = (ContentModel) listView.getItemAtPosition(position);
                if (item == null) {
                    GZLog.d("item is null");
                    return;
                }

                GZLog.d("item:" + item.cardSetName);

                //カードセット詳細画面への遷移
                RenewalCardSetDetailFragment cardSetFragment = RenewalCardSetDetailFragment.newInstance(item.cardSetId);
                // The detail fragment is registered as its own callback before it is pushed onto
                // the activity's content stack.
                cardSetFragment.setCallback(cardSetFragment);
                GZBaseActivity activity = (GZBaseActivity)getActivity();
                activity.pushContent(cardSetFragment);
            }
        });

        //adapterの作成
        adapter = new ContentListAdapter<ContentModel>(getActivity(), 0, dataList);
        listView.setAdapter(adapter);

        //通知のcontentsをfetch
        //(headerViewの表示もここで行う。)
        dataList.clear();
        fetchNotification();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the select request so its callbacks do not try to update views that are gone,
        // and the flag reset lets the next view fetch again.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        loadingFlag = false;
    }

    /** 通知のcontentsをfetchする */
    protected void fetchNotification() {

        //ネットワークの接続確認
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            // The offline branch returns before the flag is touched, so a later fetch is not
            // blocked.
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            listView.onRefreshComplete();
            return;
        }

        // A fetch already in flight wins; a second call, from a pull refresh for example, returns
        // without showing the progress dialog.
        if (loadingFlag) return;
        loadingFlag = true;

        // Captured once so the callbacks dismiss the dialog on the same activity that showed it.
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        activity.showProgressDialog();

        ClassRoomLogic logic = new ClassRoomLogic();
        logic.fetchNotificationContents(this, classNotificationId, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel sender) {

                ClassNotificationModel classNoticifationModel = null;
                JSONObject jsonObject = sender.resultMap;
                if (jsonObject != null) {
                    // Only the "bean" object of the response is parsed into the model.
                    classNoticifationModel = ClassNotificationModel.initWithJSONObject(
                            GZJSONObjectUtil.getJSONObject(jsonObject, "bean"));
                }

                // A missing result or bean is handled like a failure: unlock, hide the progress
                // dialog, stop the refresh spinner, and leave the old model in place.
                if (classNoticifationModel == null) {
                    GZLog.d("ClassRoomModel is null");
                    loadingFlag = false;
                    activity.dismissProgressDialog();
                    listView.onRefreshComplete();
                    return;
                }

                //classNoticifationModelの代入とheaderViewの表示
                classNotificationModel = classNoticifationModel;
                // Model must be assigned before both configure calls, since they read the field
                // rather than a parameter.
                configureHeaderView();

                //fetchが終わった段階でcardベースのcontentsを表示する。
                configureCardSetCell();

                activity.dismissProgressDialog();
                listView.onRefreshComplete();

            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel sender) {
                loadingFlag = false;
                activity.dismissProgressDialog();
                listView.onRefreshComplete();
            }
        });
    }

    /** headerViewの表示 */
    final void configureHeaderView() {
        titleTextView.setText(classNotificationModel.notificationTitle);
        dateTextView.setText(classNotificationModel.showInsDatetime);
        detailTextView.setText(classNotificationModel.notificationBody);
    }

    /**
     * Unlocks loading, appends each content of the notification to dataList, then sizes the list
     * to its items. When the contents list is null nothing runs, so the list is neither redrawn
     * nor resized.
     */
    final void configureCardSetCell() {
        loadingFlag = false;

        ArrayList<ClassContentsModel> classOfficialContents = classNotificationModel.classOfficialContents;

        if(classOfficialContents != null){
            for (ClassContentsModel classContentsModel : classOfficialContents) {
                dataList.add(classContentsModel.contentModel);
            }

            if (dataList.size() >= 1) {
                nocontentsMessage.setVisibility(View.GONE);
            } else {
                nocontentsMessage.setVisibility(View.VISIBLE);
                // When there is nothing to show, the message is stretched to fill the screen below
                // the status bar, action bar and header; a negative or zero result keeps its
                // current size.
                int contentlessHeight = GZSizeUtil.getDisplayHeight(getActivity())
                        - GZSizeUtil.getStatusBarHeight(getActivity())
                        - GZSizeUtil.getActionBarHeight(getActivity());
                contentlessHeight = contentlessHeight
                        - ((LinearLayout) getView().findViewById(R.id.header)).getHeight();
                if (contentlessHeight > 0) {
                    nocontentsMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            contentlessHeight));
                }
            }

            adapter.notifyDataSetChanged();

            // listView の高さを項目の高さと件数から算出して設定する
            int height = 0;
            // Only with more than two rows is an item measured: position 1 is used as a sample,
            // and the height is that row plus the divider, times the count minus two. For example
            // 5 rows at 80 px with a 2 px divider give 82 × 3 = 246 px; with two rows or fewer the
            // height stays 0.
            if (listView.getRefreshableView().getCount() > 2) {
                View view = listView.getRefreshableView().getAdapter().getView(1, null, listView.getRefreshableView());
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int itemHeight = view.getMeasuredHeight() + listView.getRefreshableView().getDividerHeight();
                height = itemHeight * (listView.getRefreshableView().getCount() - 1 - 1);
            }
            // Height is set to a fixed value so the list does not scroll on its own within the
            // surrounding layout.
            listView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    /**
     * Attached to the list in onActivityCreated; neither of its callbacks changes any state.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(
                AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (loadingFlag || totalItemCount != 0) return;

        }
    };


}
