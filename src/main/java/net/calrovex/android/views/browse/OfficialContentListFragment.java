/*
 * Shows a browse list of content from the "official" search path, optionally narrowed to a
 * category, with a banner strip as the list's first header row. fetchCardSet requests pages
 * through SearchLogic, appends them to the shared dataList and notifies the adapter wrapped by the
 * list view. After the first successful content load it fetches banners once through BannerLogic
 * and caches them in bannerModels and bannerVersionNo. A shared loadingFlag stops a second content
 * request or a pull-to-refresh from starting while a content or banner request is running. Picking
 * a category from the menu stores it and drops dataList, while clearing it from a section header
 * resets the filter and calls refresh.
 */
package net.calrovex.android.views.browse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.browse.SearchLogic;
import net.calrovex.android.logic.browse.SearchLogicModel;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.dashboard_panel.BannerLogic;
import net.calrovex.android.logic.dashboard_panel.BannerLogicModel;
import net.calrovex.android.logic.dashboard_panel.model.BannerModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.adapter.CategoryFilteredContentsListAdapter;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.browse.base.AbstractContentSearchFragment;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.dashboard.BannerView;

public class OfficialContentListFragment extends AbstractContentSearchFragment {

    /**
     * Created once per fragment instance and kept when the view is recreated, so it may still be
     * attached to an old list when a new view is built.
     */
    BannerView bannerView;
    /**
     * Version number returned with the banner list; it is null until banners arrive and is reset
     * to null on pull-to-refresh.
     */
    Long bannerVersionNo;
    /**
     * Banner cache: null means not fetched yet, so the next successful content page calls
     * fetchBanner; an empty list means fetched but with nothing to show.
     */
    ArrayList<BannerModel> bannerModels;

    /**
     * Opens a tapped banner. webUrl wins, customUrl is used only when webUrl is empty, and a
     * banner with neither does nothing. The cast requires the host activity to be MainActivity.
     */
    private BannerView.BannerViewCallback bannerViewCallback = new BannerView.BannerViewCallback() {

        @Override
        public void bannerClicked(BannerModel bannerModel) {
            if (bannerModel == null) {
                return;
            }

            MainActivity mainActivity = (MainActivity) getActivity();
            if (!TextUtils.isEmpty(bannerModel.webUrl)) {
                mainActivity.handleRequestUrl(bannerModel.webUrl);
            } else if (!TextUtils.isEmpty(bannerModel.customUrl)) {
                mainActivity.handleCustomUrl(bannerModel.customUrl, true);
            }
        }
    };

    /**
     * Stores the category picked in CategoryListFragment and sets dataList to null, which drops
     * the results loaded for the previous category.
     */
    private CategoryListFragmentCallback callback = new CategoryListFragmentCallback() {

        @Override
        public void didSelectCategory(CategoryModel categoryModel, ArrayList<CategoryModel> categoryModels) {
            OfficialContentListFragment.this.categoryModel = categoryModel;
            OfficialContentListFragment.this.categoryModels = categoryModels;
            OfficialContentListFragment.this.dataList = null;
        }
    };

    /**
     * Clears the filter from a section header. Both category fields and the adapter's own copy are
     * reset before refresh(), so the reload passes a null category to the search.
     */
    private View.OnClickListener onSectionRightSideMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OfficialContentListFragment.this.categoryModel = null;
            OfficialContentListFragment.this.categoryModels = null;
            if (OfficialContentListFragment.this.adapter instanceof CategoryFilteredContentsListAdapter) {
                ((CategoryFilteredContentsListAdapter)OfficialContentListFragment.this.adapter).clearCategoryModel();
            }
            OfficialContentListFragment.this.refresh();
        }
    };

    /**
     * Arguments go into a Bundle so the framework can restore them when it recreates the fragment;
     * onCreate reads them back under the same keys.
     */
    public static OfficialContentListFragment newInstance(CategoryModel categoryModel, ArrayList<CategoryModel> categoryModels) {
        OfficialContentListFragment fragment = new OfficialContentListFragment();

        Bundle args = new Bundle();
        args.putSerializable("categoryModel", categoryModel);
        args.putSerializable("categoryModels", categoryModels);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getSearchPath() {
        return "official";
    }

    @Override
    protected boolean doCancelAsyncTask() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is created without newInstance; the category fields
        // then stay unchanged.
        Bundle args = getArguments();
        if (args != null) {
            categoryModel = (CategoryModel)args.getSerializable("categoryModel");
            categoryModels = (ArrayList<CategoryModel>)args.getSerializable("categoryModels");
        }

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Only the first view creation builds the banner; later calls reuse the same instance,
        // which starts at minimum height until banners arrive.
        if (bannerView == null) {
            bannerView = new BannerView(getActivity(), null);
            bannerView.setCallback(bannerViewCallback);
            bannerView.setUseCloseButton(false);
            bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MIN);
        }

        PullToRefreshListView listView = (PullToRefreshListView)view.findViewById(R.id.catelog_content_list);
        ListView lv = listView.getRefreshableView();
        // A view can have only one parent, so a banner left in the previous list is detached
        // first; adding it while still attached would throw.
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeViewInLayout(bannerView);
        }
        lv.addHeaderView(bannerView);

        // Pull-to-refresh. While a load runs, the gesture is simply ended. When offline, an error
        // dialog is also shown. Otherwise the banner cache and the list are cleared, so page 0
        // reloads everything and banners are fetched again after it.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (loadingFlag || isReachable() == false) {
                    if (!loadingFlag) {
                        GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
                    }
                    refreshView.onRefreshComplete();
                    return;
                }
                bannerModels = null;
                bannerVersionNo = null;
                dataList.clear();
                fetchCardSet(0);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.menu_official);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.official, menu);
        this.onCreateOptionsMenuSearchView(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Opens the category picker with the current category list; the choice comes back through
        // the callback field.
        if (item.getItemId() == R.id.action_category) {
            CategoryListFragment fragment = CategoryListFragment.newInstance(null, categoryModels);
            fragment.setCallback(callback);
            ((GZBaseActivity)getActivity()).pushContentWithFadeAnimation(fragment);

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The banner outlives the view, so its auto-paging timer is stopped when the view goes
        // away.
        bannerView.stopAutoPagingTimer();
    }

    /**
     * Loads one page. The offline check comes first, so nothing else changes when offline. For
     * page 0 the footer is shown before the loadingFlag check, so a first-page request made during
     * another load shows the footer but starts no second request.
     */
    @Override
    protected void fetchCardSet(Integer pageNo) {
        if (isReachable() == false) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return;
        }

        if (pageNo == 0) {
            visibleFooter();
        }
        if (loadingFlag) {
            return;
        }

        // Cleared in the search callback; fetchBanner sets it again while banners load.
        loadingFlag = true;

        SearchLogic logic = new SearchLogic();
        logic.searchContent(this, getSearchPath(), categoryModel, pageNo, new SearchLogicModel.SearchLogicModelCallback() {

            @Override
            public void showCallback(ArrayList<ContentModel> dataList, Integer currentPageNo, Boolean existsNextPage) {
                loadingFlag = false;

                // Paging state is recorded even when the returned list is null.
                OfficialContentListFragment.this.currentPageNo = currentPageNo;
                OfficialContentListFragment.this.existsNextPage = existsNextPage;

                // A null list counts as a failed request: the footer and refresh spinner are ended
                // and nothing is added.
                if (dataList == null) {
                    invisibleFooter();
                    if (getView() != null) {
                        ((PullToRefreshListView)getView().findViewById(R.id.catelog_content_list)).onRefreshComplete();
                    }
                    return;
                }

                // The footer stays for further pages only while the server reports another page.
                if (!existsNextPage) {
                    invisibleFooter();
                }

                OfficialContentListFragment.this.dataList.addAll(dataList);

                // Checked on the accumulated list, so the empty message shows only when no page so
                // far has returned any items.
                if (OfficialContentListFragment.this.dataList.size() == 0) {
                    nocontentsMessage.setVisibility(View.VISIBLE);
                } else {
                    nocontentsMessage.setVisibility(View.GONE);
                }

                // The view may be gone by the time the request returns; the data is kept, but no
                // view is touched.
                if (getView() == null) {
                    return;
                }
                PullToRefreshListView mPullRefreshListView = (PullToRefreshListView)(getView().findViewById(R.id.catelog_content_list));
                mPullRefreshListView.onRefreshComplete();

                ListView actualListView = mPullRefreshListView.getRefreshableView();
                // Header views make ListView wrap the adapter, so the content adapter must be
                // unwrapped before it is notified.
                WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) actualListView.getAdapter();
                ContentListAdapter<ContentModel> adapter = (ContentListAdapter<ContentModel>) wrapperListAdapter.getWrappedAdapter();
                adapter.notifyDataSetChanged();

                // Banners are fetched once after the content has loaded; later pages reuse them
                if (bannerModels == null) {
                    fetchBanner();
                } else if (! bannerModels.isEmpty()) {
                    // Banners are already cached. For example, a second page after a non-empty
                    // banner load sets the height to maximum again and reconfigures the view with
                    // the same models and version.
                    bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MAX);
                    bannerView.configureView(getChildFragmentManager(), getActivity(), bannerModels, bannerVersionNo);
                }
            }
        });
    }

    /**
     * Fetches the store banners and caches the result in bannerModels so later pages do not
     * request them again. loadingFlag stays set until the callback, so no content page starts in
     * the meantime.
     */
    final void fetchBanner() {
        loadingFlag = true;
        BannerLogic bannerLogic = new BannerLogic();
        bannerLogic.fetchBanner(this, BannerLogic.BannerType.BANNER_TYPE_STORE, new BannerLogicModel.BannerLogicModelCallback() {

            @Override
            public void showCallback(ArrayList<BannerModel> models, Long versionNo) {
                loadingFlag = false;

                bannerModels = models;
                bannerVersionNo = versionNo;

                // With nothing to show, the banner keeps its minimum height. If models is null,
                // the cache stays null, so the next content page fetches banners again.
                if (models == null || models.isEmpty()) {
                    return;
                }

                bannerView.setViewHeight(BannerView.BannerViewHeight.BANNER_VIEW_HEIGHT_MAX);
                bannerView.configureView(getChildFragmentManager(), getActivity(), models, versionNo);
            }
        });
    }

    /**
     * Builds the adapter on the dataList and categoryModel current at call time and wires the
     * clear-filter handler into its section headers.
     */
    @Override
    protected ContentListAdapter<ContentModel> createContentListAdapter() {
        CategoryFilteredContentsListAdapter<ContentModel> adapter =
                new CategoryFilteredContentsListAdapter<ContentModel>(getActivity(), 0, dataList, ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE, isIndexVisible(), categoryModel);
        adapter.setOnSectionRightSideMenuClickListener(onSectionRightSideMenuClickListener);
        return adapter;
    }
}
