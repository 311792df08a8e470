package net.calrovex.android.views.feature;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.logic.feature.FeatureLogic;
import net.calrovex.android.logic.feature.model.FeatureModel;
import net.calrovex.android.views.dashboard.BannerView;

/**
 * One feature page. Banner and description are list headers, the feature's items follow, and
 * pull-to-refresh fetches again.
 */
public class FeatureFragment extends Fragment {

    protected boolean loadingFlag;

    private Long featureId;
    FeatureModel model;

    private BannerView bannerView;

    private FeatureDescriptionView descriptionView;

    String featurePageTitle;
    String bannerImageUrl;

    public FeatureFragment() {
    }

    /**
     * putLong unboxes featureId, so a null id throws NullPointerException here.
     */
    public static FeatureFragment newInstance(Long featureId) {
        FeatureFragment fragment = new FeatureFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("featureId", featureId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires creation through newInstance. Without arguments, getArguments() is null and
        // this throws.
        featureId = arguments.getLong("featureId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feature_main, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PullToRefreshListView listView = (PullToRefreshListView) getView().findViewById(R.id.listView);
        bannerView = new BannerView(getActivity(), null);
        bannerView.setUseCloseButton(false);
        // Both headers start collapsed until configureView knows whether there is a banner image
        // or a description.
        bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MIN);
        descriptionView = new FeatureDescriptionView(getActivity(), null);
        descriptionView.setViewHeight(FeatureDescriptionView$DescriptionViewHeightType.VIEW_HEIGHT_TYPE_MIN);
        ((ListView) listView.getRefreshableView()).addHeaderView(bannerView);
        ((ListView) listView.getRefreshableView()).addHeaderView(descriptionView);
        listView.setOnRefreshListener(new FeatureFragment$1(this));
        listView.setOnItemClickListener(new FeatureFragment$2(this));

        // Headers are added before setAdapter, as older platform versions require. The list then
        // wraps this adapter, which is why getListAdapter unwraps it.
        FeatureListAdapter adapter = new FeatureListAdapter(getActivity());
        listView.setAdapter(adapter);

        // model stays on the fragment instance when only its view is rebuilt. In that case the
        // saved data is redrawn without a new request.
        if (model == null) {
            fetch();
        } else {
            configureView();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    final void fetch() {
        new FeatureLogic().selectFeature(this, featureId, new FeatureFragment$3(this));
    }

    /**
     * Requires model to be set; it is called only after a successful fetch or when model already
     * exists.
     */
    final void configureView() {

        getActivity().setTitle(featurePageTitle);

        // Headers are only ever expanded here. A later refresh with an empty banner URL or
        // description leaves them as they were.
        if (!TextUtils.isEmpty(bannerImageUrl)) {
            bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MAX);
            bannerView.configureView(getChildFragmentManager(), getActivity(), bannerImageUrl);
        }

        if (!TextUtils.isEmpty(model.featurePageDescription)) {
            descriptionView.setViewHeight(FeatureDescriptionView$DescriptionViewHeightType.VIEW_HEIGHT_TYPE_WRAP);
            descriptionView.configureView(model.featurePageDescription);
        }

        PullToRefreshListView listView = (PullToRefreshListView) getView()
                .findViewById(R.id.listView);
        listView.onRefreshComplete();

        getListAdapter().featureModel = model;
        getListAdapter().notifyDataSetChanged();
    }

    /**
     * Because headers were added, the inner ListView returns a wrapping adapter. Unwrapping it
     * gives back the FeatureListAdapter set in onActivityCreated.
     */
    private FeatureListAdapter getListAdapter() {
        ListView listView = (ListView) ((PullToRefreshListView) getView().findViewById(
                R.id.listView)).getRefreshableView();
        return (FeatureListAdapter) ((WrapperListAdapter) listView.getAdapter())
                .getWrappedAdapter();
    }
}
