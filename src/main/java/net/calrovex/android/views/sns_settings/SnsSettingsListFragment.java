/*
 * Shows the connection state of four services in a pull-to-refresh list and starts connect or
 * disconnect screens for them. dataList is shared by reference with the adapter and is filled by
 * fetchSnsSettings through FetchSnsSettingsTask, on first creation and on each pull. A click
 * starts an activity for a result with a request code for that service. On RESULT_OK,
 * onActivityResult flips that row's connected flag locally instead of reloading. The row order in
 * fetchSnsSettings, the click positions and the request codes must stay aligned.
 */
package net.calrovex.android.views.sns_settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.sns_settings.SnsSettingsModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.sign_in.FacebookConnectActivity;
import net.calrovex.android.views.sign_in.GooglePlusConnectActivity;
import net.calrovex.android.views.sign_in.StudyplusConnectActivity;
import net.calrovex.android.views.sign_in.TwitterConnectActivity;

public class SnsSettingsListFragment extends Fragment {

    /**
     * These request codes tell onActivityResult which service's screen returned.
     */
    private static final int FACEBOOK_REQUEST_CODE = 1;
    private static final int TWITTER_REQUEST_CODE = 2;
    private static final int GOOGLE_PLUS_REQUEST_CODE = 3;
    private static final int STUDYPLUS_REQUEST_CODE = 4;

    /**
     * These are positions as the click listener sees them, one more than the adapter index, which
     * is why onActivityResult subtracts 1.
     */
    private static final int FACEBOOK_POSITION = 1;
    private static final int TWITTER_POSITION = 2;
    private static final int GOOGLE_PLUS_POSITION = 3;
    private static final int STUDYPLUS_POSITION = 4;

    private PullToRefreshListView listView;
    private SnsSettingsListAdapter adapter;
    /**
     * dataList is null until the first onActivityCreated. If the fragment instance survives a view
     * rebuild, the list keeps its rows and no fetch runs.
     */
    ArrayList<SnsSettingsModel> dataList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sns_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // アダプタの初期化
        boolean isFirst = false;
        // isFirst is true only for a new list. A rebuilt view reuses the existing rows and skips
        // the initial fetch.
        if (dataList == null) {
            isFirst = true;
            dataList = new ArrayList<>();
        }

        listView = (PullToRefreshListView)getView().findViewById(R.id.list_view);
        // Pull to refresh
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared first so the appends in fetchSnsSettings do not duplicate
                // rows. The notify call empties the visible list right away.
                dataList.clear();
                adapter.notifyDataSetChanged();
                new FetchSnsSettingsTask(SnsSettingsListFragment.this).execute();
            }
        });

        listView.setOnItemClickListener(onItemClickListener);

        // The resource id is 0 because getView builds each cell in code.
        adapter = new SnsSettingsListAdapter(getActivity(), 0, dataList);
        listView.setAdapter(adapter);

        if (isFirst) {
            new FetchSnsSettingsTask(this).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            SnsSettingsModel item = null;
            switch (requestCode) {
                case FACEBOOK_REQUEST_CODE:
                    // For example, TWITTER_REQUEST_CODE (2) maps to adapter index 2 - 1 = 1, the
                    // second row.
                    item = adapter.getItem(FACEBOOK_POSITION - 1);
                    break;
                case TWITTER_REQUEST_CODE:
                    item = adapter.getItem(TWITTER_POSITION - 1);
                    break;
                case GOOGLE_PLUS_REQUEST_CODE:
                    item = adapter.getItem(GOOGLE_PLUS_POSITION - 1);
                    break;
                case STUDYPLUS_REQUEST_CODE:
                    item = adapter.getItem(STUDYPLUS_POSITION - 1);
                    break;
                default:
                    break;
            }

            if (item != null) {
                // A successful connect marks the row connected, and a successful disconnect marks
                // it disconnected. This depends on the launched screen matching the row's current
                // state.
                item.connected = !item.connected;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending select tasks are canceled and the spinner is dismissed, so no dialog shown by
        // FetchSnsSettingsTask is left open after the view is gone.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();

        GZBaseActivity activity = (GZBaseActivity)getActivity();
        activity.dismissProgressDialog();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through parent with the click position, so the position offset is
            // applied the same way as in the switch below.
            SnsSettingsModel item = (SnsSettingsModel)parent.getItemAtPosition(position);
            switch (position) {
                // Facebook and Twitter have only a connect path. Once connected, their rows are
                // disabled by SnsSettingsListAdapter.isEnabled.
                case FACEBOOK_POSITION:
                    Intent intent = FacebookConnectActivity.newIntent(getActivity());
                    startActivityForResult(intent, FACEBOOK_REQUEST_CODE);
                    break;
                case TWITTER_POSITION:
                    intent = TwitterConnectActivity.newIntent(getActivity(), TwitterConnectActivity.Action.CONNECT_FROM_SNS_SETTINGS);
                    startActivityForResult(intent, TWITTER_REQUEST_CODE);
                    break;
                case GOOGLE_PLUS_POSITION:
                    // An unconnected row starts a connect. A connected row asks for confirmation
                    // first, and only the confirm button starts a disconnect with the same request
                    // code, so the result toggles the row back.
                    if (!item.connected) {
                        intent = GooglePlusConnectActivity.newIntent(getActivity(), GooglePlusConnectActivity.Action.CONNECT);
                        startActivityForResult(intent, GOOGLE_PLUS_REQUEST_CODE);
                    } else {
                        GZAlertDialogUtil.createDisconnectConfirm(
                                getActivity(),
                                getString(R.string.sns_settings_google_plus_disconnect_message),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = GooglePlusConnectActivity.newIntent(getActivity(), GooglePlusConnectActivity.Action.DISCONNECT);
                                        startActivityForResult(intent, GOOGLE_PLUS_REQUEST_CODE);
                                    }
                                }
                        ).show();
                    }

                    break;
                case STUDYPLUS_POSITION:
                    // Follows the same connect-or-confirm-then-disconnect rule as Google+, with
                    // its own message and request code.
                    if (!item.connected) {
                        intent = StudyplusConnectActivity.newIntent(getActivity(), StudyplusConnectActivity.Action.CONNECT);
                        startActivityForResult(intent, STUDYPLUS_REQUEST_CODE);
                    }else{
                        GZAlertDialogUtil.createDisconnectConfirm(
                                getActivity(),
                                getString(R.string.sns_settings_studyplus_disconnect_message),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = StudyplusConnectActivity.newIntent(getActivity(), StudyplusConnectActivity.Action.DISCONNECT);
                                        startActivityForResult(intent, STUDYPLUS_REQUEST_CODE);
                                    }
                                }
                        ).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from FetchSnsSettingsTask.onPostExecute. It appends to dataList, which the adapter
     * shares. A service counts as connected when its stored id is non-empty. The add order defines
     * the click positions above.
     */
    protected void fetchSnsSettings() {
        // This adds four rows to whatever dataList already holds, so callers must clear it before
        // reloading.
        GZPreferenceManager manager = GZPreferenceManager.sharedManager();

        SnsSettingsModel facebookModel = new SnsSettingsModel();
        {
            facebookModel.service = getString(R.string.sns_settings_service_facebook);
            // For example, an empty stored Facebook id gives connected = false.
            facebookModel.connected = !TextUtils.isEmpty(manager.getFacebookId());
            // With disconnectable false, the Facebook and Twitter rows become unclickable once
            // connected.
            facebookModel.disconnectable = false;
            dataList.add(facebookModel);
        }

        SnsSettingsModel twitterModel = new SnsSettingsModel();
        {
            twitterModel.service = getString(R.string.sns_settings_service_twitter);
            twitterModel.connected = !TextUtils.isEmpty(manager.getTwitterId());
            twitterModel.disconnectable = false;
            dataList.add(twitterModel);
        }

        SnsSettingsModel googlePlusModel = new SnsSettingsModel();
        {
            googlePlusModel.service = getString(R.string.sns_settings_service_google_plus);
            googlePlusModel.connected = !TextUtils.isEmpty(manager.getGooglePlusId());
            googlePlusModel.disconnectable = true;
            dataList.add(googlePlusModel);
        }

        SnsSettingsModel studyplusModel = new SnsSettingsModel();
        {
            studyplusModel.service = getString(R.string.sns_settings_service_studyplus);
            studyplusModel.connected = !TextUtils.isEmpty(manager.getStudyplusId());
            studyplusModel.disconnectable = true;
            dataList.add(studyplusModel);
        }
    }

}
