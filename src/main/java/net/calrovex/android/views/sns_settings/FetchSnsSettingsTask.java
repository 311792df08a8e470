package net.calrovex.android.views.sns_settings;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseActivity;

/**
 * Loads the service rows once the progress dialog shows, then refreshes the list. The progress
 * dialog covers the whole load.
 */
class FetchSnsSettingsTask extends AsyncTask<Void, Void, Void> {

    final SnsSettingsListFragment fragment;

    FetchSnsSettingsTask(SnsSettingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        ((GZBaseActivity)fragment.getActivity()).showProgressDialog();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Fills the fragment's shared dataList on the UI thread, as the list reads it there, then
        // notifies the adapter.
        fragment.fetchSnsSettings();
        PullToRefreshListView listView
                = (PullToRefreshListView)fragment.getView().findViewById(R.id.list_view);
        listView.onRefreshComplete();
        // The refreshable ListView returns a wrapping adapter, so it must be unwrapped to reach
        // SnsSettingsListAdapter before notifying.
        SnsSettingsListAdapter adapter = (SnsSettingsListAdapter)((WrapperListAdapter)listView.getRefreshableView().getAdapter()).getWrappedAdapter();
        adapter.notifyDataSetChanged();
        ((GZBaseActivity)fragment.getActivity()).dismissProgressDialog();
    }

}
