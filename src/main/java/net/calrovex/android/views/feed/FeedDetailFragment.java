/*
 * Shows one friend feed entry by fetching it from the server by id and placing it in a list.
 * newInstance stores the id in the arguments, onCreate reads it back, and onActivityCreated
 * creates the backing list, finds the ListView and starts the fetch. loadingFlag blocks a second
 * request while one is running and is cleared first in both the success and the failure callback.
 * The fetched item is rendered through FeedListAdapter, which builds a FeedView for each row.
 */
package net.calrovex.android.views.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.feed.FeedLogic;
import net.calrovex.android.logic.feed.model.FeedModel;
import net.calrovex.android.views.base.GZBaseActivity;

/**
 * 友達のフィード詳細表示画面.
 * 
 */
public class FeedDetailFragment extends Fragment {
    ListView listView;
    ArrayList<FeedModel> feedDataList;

    private Long feedId;
    
    Boolean loadingFlag;
    private boolean willFeedFetch;

    /**
     * putLong takes a primitive long, so feedId is unboxed here and a null id throws
     * NullPointerException.
     */
    public static FeedDetailFragment newInstance(Long feedId) {
		FeedDetailFragment fragment = new FeedDetailFragment();
		Bundle args = new Bundle();
		args.putLong("feedId", feedId);
		fragment.setArguments(args);
		return fragment;
    }

    public FeedDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts false so that the first fetchFriendFeedDetail call is allowed through the loading
		// guard.
		loadingFlag = false;
		
		Bundle args = getArguments();
		// Arguments must be present, which holds when the fragment was built with newInstance;
		// without them getArguments returns null and this line throws.
		this.feedId = args.getLong("feedId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
	    ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_feed_detail, container, false);
		return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// フィード一覧配列作成.
		willFeedFetch = false;
		// willFeedFetch is set to false just above, so this branch runs on every onActivityCreated
		// and always starts from a new, empty list.
		if(!willFeedFetch) {
			feedDataList = new ArrayList<FeedModel>();
		    willFeedFetch = true;
		}
		
		// getView is non-null here because onCreateView has already returned the inflated layout.
		listView = (ListView) getView().findViewById(R.id.listView);
		
		// フィードデータ取得.
	    this.fetchFriendFeedDetail();
    }

    /**
     * 友人フィード詳細取得.
     *
     * 友人フィード詳細を取得して表示する.
     */
    protected void fetchFriendFeedDetail() {
		// ネットワーク接続チェック
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
		    // When offline only an alert is shown and neither loadingFlag nor the progress dialog
		    // changes, so a later call can try again.
		    GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
	    } else if(this.loadingFlag) {
	    	// 既にロード中の場合.
	    	return;
	    } else {
	    	// ロード中フラグON.
	    	loadingFlag = true;
	    	
	    	// The host activity must be a GZBaseActivity; it is captured as final so both
	    	// callbacks dismiss the same progress dialog that is shown here.
	    	final GZBaseActivity activity = (GZBaseActivity) getActivity();
		    activity.showProgressDialog();
		    
		    FeedLogic logic = new FeedLogic();
		    // The result comes back through one of the two callbacks below, and each of them
		    // resets loadingFlag and dismisses the dialog.
		    logic.fetchFriendFeedDetail(FeedDetailFragment.this, this.feedId, new Callback() {
		    	
		    	@Override
		    	public void apiAccessSuccessCallback(GZJsonResultModel result) {
		    		// ロード中フラグOFF
		    		loadingFlag = false;
		    		
		    		// フィード取得データをリストに入れてレイアウト
		    		//*********************
		    		// 友人フィード共通項目を取得
		    		//*********************
		    		JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "bean");	
		    		// The response's resultMap must hold the feed object under the key bean; that
		    		// object is turned into a single FeedModel.
		    		FeedModel feedModel = FeedModel.initWithJSONObject(jsonObject);
		    		
		    		// 取得したデータをリストに追加.
		    		feedDataList.add(feedModel);
		    		
					// A new adapter is built on each success over the shared feedDataList, so a
					// second successful fetch would show two rows.
					FeedListAdapter adapter = new FeedListAdapter(getActivity(), FeedDetailFragment.this, 0, feedDataList);
					listView.setAdapter(adapter);
					
		    		activity.dismissProgressDialog();
		    	}
		    	
		    	@Override
		    	public void apiAccessFailedCallback(
		    			GZJsonResultModel result) {
		    		// ロード中フラグOFF
		    		loadingFlag = false;
		    		activity.dismissProgressDialog();
		    		
		    		// A null or empty message suppresses the error dialog, so the user only sees
		    		// the progress dialog close.
		    		if(!TextUtils.isEmpty(result.message)) {
		    			GZAlertDialogUtil.createErrorMessage(getActivity(),
				    	    result.message).show();
		    		}
		    	}
		    });
	    }
    }
}
