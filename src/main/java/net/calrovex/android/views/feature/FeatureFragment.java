/*
 * Shows one feature page, picked by featureId, as a pull-to-refresh list. A banner and a
 * description sit as header views above rows from FeatureListAdapter. fetch loads the page through
 * FeatureLogic. On success it stores the title, banner URL and FeatureModel, then calls
 * configureView, which expands the headers that have data, ends the refresh and gives the model to
 * the adapter. Pulling calls fetch again, and tapping a row opens a screen chosen by the row
 * item's class.
 */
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.feature.model.LinkModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialTestDetailFragment;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import org.json.JSONObject;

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
     * featureId must be non-null, because putLong takes a primitive long and unboxing null throws
     * a NullPointerException.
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
        // The fragment must be created through newInstance: with no arguments getArguments is
        // null, and a missing key gives 0.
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
        // Both headers start at minimum height, so they take no space until configureView expands
        // the ones that have data.
        bannerView = new BannerView(getActivity(), null);
        bannerView.setUseCloseButton(false);
        bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MIN);
        descriptionView = new FeatureDescriptionView(getActivity(), null);
        descriptionView.setViewHeight(FeatureDescriptionView.DescriptionViewHeightType.VIEW_HEIGHT_TYPE_MIN);
        // Headers are added before setAdapter, as older ListView versions require. This is also
        // why the adapter gets wrapped and getListAdapter must unwrap it.
        listView.getRefreshableView().addHeaderView(bannerView);
        listView.getRefreshableView().addHeaderView(descriptionView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                fetch();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions count the header rows as well. Going through the list's own
                // getItemAtPosition makes a header row return null (its data was never set), so
                // taps on the banner or description are logged and ignored.
                Object targetObject = ((ListView)parent).getItemAtPosition(position);
                if (targetObject == null)
                {
                    GZLog.d("item is null");
                    return;
                }
                if (targetObject instanceof ContentModel)
                {
                    ContentModel contentModel = (ContentModel)targetObject;
                    RenewalCardSetDetailFragment cardSetDetailFragment = RenewalCardSetDetailFragment.newInstance(contentModel.cardSetId);
                    GZBaseActivity baseActivity = (GZBaseActivity)getActivity();
                    baseActivity.pushContent(cardSetDetailFragment);
                } else
                if (targetObject instanceof ClassRoomModel)
                {
                    ClassRoomModel classRoomModel = (ClassRoomModel)targetObject;
                    // Official class rooms and normal ones open different detail fragments. Both
                    // use the same classRoomId.
                    if (classRoomModel.isOfficial())
                    {
                        ClassRoomOfficialDetailFragment fragment = ClassRoomOfficialDetailFragment.newInstance(classRoomModel.classRoomId);
                        GZBaseActivity baseActivity = (GZBaseActivity)getActivity();
                        baseActivity.pushContent(fragment);
                    } else
                    {
                        ClassRoomDetailFragment fragment = ClassRoomDetailFragment.newInstance(classRoomModel.classRoomId);
                        GZBaseActivity baseActivity = (GZBaseActivity)getActivity();
                        baseActivity.pushContent(fragment);
                    }
                } else
                if (targetObject instanceof ClassTestModel)
                {
                    ClassTestModel classTestModel = (ClassTestModel)targetObject;
                    ClassRoomOfficialTestDetailFragment fragment = ClassRoomOfficialTestDetailFragment.newInstance(classTestModel.classTestId);
                    GZBaseActivity baseActivity = (GZBaseActivity)getActivity();
                    baseActivity.pushContent(fragment);
                } else
                if (targetObject instanceof LinkModel)
                {
                    LinkModel linkModel = (LinkModel)targetObject;
                    // Opens the link's URL in whatever activity handles a VIEW intent for it.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkModel.url));
                    startActivity(intent);
                }
            }
        });

        FeatureListAdapter adapter = new FeatureListAdapter(getActivity());
        listView.setAdapter(adapter);

        // model is null on first creation. When only the view is rebuilt and this instance is
        // kept, the stored model is shown again with no new request.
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
        new FeatureLogic().selectFeature(this, featureId, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel downloadResultModel)
            {
                JSONObject resultMap = downloadResultModel.resultMap;
                // The title and banner URL are read from the same "bean" object that builds the
                // FeatureModel.
                JSONObject bean = GZJSONObjectUtil.getJSONObject(resultMap, "bean");
                featurePageTitle = GZJSONObjectUtil.getString(bean, "featurePageTitle");
                bannerImageUrl = GZJSONObjectUtil.getString(bean, "imageUrl");
                model = new FeatureModel(bean);
                configureView();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel downloadResultModel)
            {
                // configureView is not called on failure, so the refresh indicator must be stopped
                // here as well.
                PullToRefreshListView listView = (PullToRefreshListView) getView()
                        .findViewById(R.id.listView);
                listView.onRefreshComplete();
                if (!TextUtils.isEmpty(downloadResultModel.message))
                    GZAlertDialogUtil.createErrorMessage(getActivity(), downloadResultModel.message).show();
            }
        });
    }

    final void configureView() {

        getActivity().setTitle(featurePageTitle);

        // An empty banner URL leaves the banner at minimum height, so no empty image area is
        // shown.
        if (!TextUtils.isEmpty(bannerImageUrl)) {
            bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MAX);
            bannerView.configureView(getChildFragmentManager(), getActivity(), bannerImageUrl);
        }

        // Requires model to be set. Both callers reach this line only after the model exists.
        if (!TextUtils.isEmpty(model.featurePageDescription)) {
            descriptionView.setViewHeight(FeatureDescriptionView.DescriptionViewHeightType.VIEW_HEIGHT_TYPE_WRAP);
            descriptionView.configureView(model.featurePageDescription);
        }

        PullToRefreshListView listView = (PullToRefreshListView) getView()
                .findViewById(R.id.listView);
        listView.onRefreshComplete();

        // The adapter reads its rows only from this field, so it must be replaced before
        // notifyDataSetChanged redraws the list.
        getListAdapter().featureModel = model;
        getListAdapter().notifyDataSetChanged();
    }

    private FeatureListAdapter getListAdapter() {
        ListView listView = ((PullToRefreshListView) getView().findViewById(
                R.id.listView)).getRefreshableView();
        // The header views make the ListView wrap the adapter in a WrapperListAdapter, so the
        // FeatureListAdapter set in onActivityCreated is reached by unwrapping it.
        return (FeatureListAdapter) ((WrapperListAdapter) listView.getAdapter())
                .getWrappedAdapter();
    }
}
