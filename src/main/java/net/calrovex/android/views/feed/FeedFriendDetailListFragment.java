/*
 * Lists a set of feed entries that were loaded elsewhere and does no network access of its own.
 * newInstance puts the list into the arguments as a Serializable, onCreate reads it back, and
 * onActivityCreated hands it to a FeedListAdapter on the layout's ListView. FeedView opens this
 * screen when a tapped feed carries friend entries.
 */
package net.calrovex.android.views.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.logic.feed.model.FeedModel;

/**
 * 友人フィード詳細表示画面.
 */
public class FeedFriendDetailListFragment extends Fragment {
    /** フィードアダプタ. */
    private FeedListAdapter adapter;
    
    /** 表示フィード. */
    private ArrayList<FeedModel> feedModels;

    public static FeedFriendDetailListFragment newInstance(
    		ArrayList<FeedModel> models) {
    	FeedFriendDetailListFragment fragment = new FeedFriendDetailListFragment();
		Bundle args = new Bundle();
		// ArrayList is Serializable, but its FeedModel elements must be as well for the bundle to
		// be written.
		args.putSerializable("feedModels", models);
		fragment.setArguments(args);
		return fragment;
    }

    public FeedFriendDetailListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// フィード配列を取得.
		Bundle args = getArguments();
		// Without arguments feedModels stays null and is passed to the adapter as it is.
		if (args != null) {
		    // Unchecked cast; the key is only written by newInstance, with an ArrayList of
		    // FeedModel.
		    feedModels = (ArrayList<FeedModel>) args.getSerializable("feedModels");
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
	    ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feed_friend_detail_list, container, false);
		return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ListView listView = (ListView) getView().findViewById(R.id.listView);
		// This fragment is passed through to each FeedView, which hands it to FeedLogic when the
		// user likes or unlikes an entry.
		adapter = new FeedListAdapter(getActivity(), FeedFriendDetailListFragment.this, 0, feedModels);
		listView.setAdapter(adapter);
    }
}
