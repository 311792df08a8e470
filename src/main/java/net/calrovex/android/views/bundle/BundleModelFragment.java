/*
 * Shows one bundle as a pull-to-refresh list, with a banner header and a description header above
 * rows of the bundle's contents. The id given to newInstance is read back in onCreate.
 * onActivityCreated builds the list and then either requests data or redraws from a model kept
 * earlier. fetch hands the loaded model to configureView, which fills the headers, stops the
 * refresh indicator and gives the model to the list adapter. Tapping a content row pushes that
 * card set's detail screen.
 */
package net.calrovex.android.views.bundle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.bundle.callback.BundleModelSelectCallback;
import net.calrovex.android.logic.bundle.logic.BundleLogic;
import net.calrovex.android.logic.bundle.model.BundleModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.bundle.adapter.BundleModelListAdapter;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.feature.FeatureDescriptionView;

public class BundleModelFragment extends Fragment {

    /**
     * The id is stored under "cardSetId", the same key onCreate reads, so both must change
     * together.
     */
    public static BundleModelFragment newInstance(Long bundelId) {
        BundleModelFragment fragment = new BundleModelFragment();
        Bundle args = new Bundle();
        args.putLong("cardSetId", bundelId);
        fragment.setArguments(args);
        return fragment;
    }

    PullToRefreshListView pullToRefreshListView;
    private BundelModelHeaderFragment bundelModelHeaderFragment;
    private Long cardSetId;
    /**
     * Kept for as long as the fragment instance lives, even when its view is rebuilt; when it is
     * set, onActivityCreated skips the request and redraws from it.
     */
    BundleModel bundleModel;
    private FeatureDescriptionView descriptionView;
    protected boolean loadingFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardSetId = getArguments().getLong("cardSetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_feature, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // GUI
        pullToRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.feaeture_listview);

        // Automatically refresh on startup
        final PullToRefreshListView pullToRefreshListView = this.pullToRefreshListView;
        ListView listView = pullToRefreshListView.getRefreshableView();
        // Posted on the list with a 200 ms delay, so the refresh indicator is started after this
        // method has finished setting up the list.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                BundleModelFragment.this.pullToRefreshListView.setRefreshing();
            }
        }, 200);

        // Set list header view
        ListView actualListView = pullToRefreshListView.getRefreshableView();
        // Both headers are added before the adapter is set, so the ListView wraps the adapter in a
        // header-aware wrapper; getListAdapter depends on that wrapper for its casts.
        this.bundelModelHeaderFragment = new BundelModelHeaderFragment(getActivity(),null);
        actualListView.addHeaderView(this.bundelModelHeaderFragment);
        this.descriptionView = new FeatureDescriptionView(getActivity(),null);
        // Starts at minimum height; configureView switches it to wrap only when the bundle has a
        // description.
        this.descriptionView.setViewHeight(FeatureDescriptionView.DescriptionViewHeightType.VIEW_HEIGHT_TYPE_MIN);
        actualListView.addHeaderView(this.descriptionView);

        // event
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    //網呼び出し
                    fetch();
            }
        });
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = (ListView) parent;
                // Positions include the two header views, which were added without data, so a
                // header tap yields null here and is ignored.
                Object item = list.getItemAtPosition(position);
                if (item == null){
                    return;
                }
                if (item instanceof ContentModel) {
                    RenewalCardSetDetailFragment renewalCardSetDetailFragment =RenewalCardSetDetailFragment.newInstance(((ContentModel) item).cardSetId);
                    ((GZBaseActivity)getActivity()).pushContent(renewalCardSetDetailFragment);
                }
            }
        });

        // Set list view data
        BundleModelListAdapter adapter = new BundleModelListAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        // A model kept from an earlier view of this fragment is redrawn directly; otherwise data
        // is requested at once, in addition to the delayed refresh indicator.
        if (bundleModel == null) {
            fetch();
        }
        else {
            configureView();
        }
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        //読み込みキャンセル
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    /**
     * APIでデータを読み込む
     */
    final void fetch(){

        // The model callback stores the result and redraws the screen; the data-access callback
        // only acts on failure, since its success hook is empty.
        new BundleLogic().select(this, this.cardSetId, new BundleModelSelectCallback() {
            @Override public void responseModel(BundleModel bundleModel) {
                BundleModelFragment.this.bundleModel = bundleModel;
                configureView();
            }
        }, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {

            }

            // A dialog appears only for a non-empty message. The refresh indicator is also stopped
            // here, so the user can pull again after a failure.
            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                BundleModelFragment.this.pullToRefreshListView.onRefreshComplete();
                if(!TextUtils.isEmpty(result.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), result.message).show();
                }
            }
        });
    }

    /**
     * fetchしてきたデータをもとに画面を表示します
     */
    final void configureView(){

        //タイトル
        getActivity().setTitle(this.bundleModel.bundleName);
        //ヘッダーイメージ設定
        this.bundelModelHeaderFragment.setHeaderBundleModel(this.bundleModel);
        //説明文設定
        if(!TextUtils.isEmpty(this.bundleModel.bundleDescription)) {
            // The description keeps its minimum height when the text is null or empty, and is only
            // widened to wrap its content when there is text to show.
            this.descriptionView.setViewHeight(FeatureDescriptionView.DescriptionViewHeightType.VIEW_HEIGHT_TYPE_WRAP);
            this.descriptionView.configureView(this.bundleModel.bundleDescription);
        }


        //ここでリスト更新をとめる
        this.pullToRefreshListView.onRefreshComplete();
        // The adapter reads rows straight from this field, so notifyDataSetChanged makes the list
        // recount rows from the new model's content list.
        getListAdapter().bundleModel = this.bundleModel;
        getListAdapter().notifyDataSetChanged();
    }


    /**
     * Because header views were added, the ListView holds a WrapperListAdapter around the
     * BundleModelListAdapter set in onActivityCreated; both casts rely on that.
     */
    private BundleModelListAdapter getListAdapter() {
        PullToRefreshListView pullToRefreshListView = this.pullToRefreshListView;
        ListView listView = pullToRefreshListView.getRefreshableView();
        ListAdapter listAdapter = listView.getAdapter();
        WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) listAdapter;
        BundleModelListAdapter bundleModelListAdapter = (BundleModelListAdapter) wrapperListAdapter.getWrappedAdapter();
        return bundleModelListAdapter;
    }



}
