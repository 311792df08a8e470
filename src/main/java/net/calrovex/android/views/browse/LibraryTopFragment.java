/*
 * Builds a library top screen: a list with a search header whose adapter shows four content
 * sections (recommended, popular, new and official), each loaded through SearchLogic.
 * onActivityCreated creates the adapter, wires every listener into it and calls fetch, which
 * requests only the sections its flags select and that are uncached or forced. Each request
 * callback keeps at most ten items, stores them in both the fragment field and the adapter, ends
 * the pull-to-refresh and resizes the list to fit inside the scroll view. A null section field
 * means not loaded, so clearing one (category change, card set deletion) makes the next unforced
 * fetch request it again.
 */
package net.calrovex.android.views.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.browse.SearchLogic;
import net.calrovex.android.logic.browse.SearchLogicModel;
import net.calrovex.android.logic.browse.model.CategoryModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.adapter.LibraryTopAdapter;
import net.calrovex.android.views.bundle.BundleModelFragment;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.settings.RecommendSettingsDialogFragment;

/**
 * As a CardSetDetailFragmentCallback it is told through cardSetDeleted when a card set is removed.
 */
public class LibraryTopFragment extends Fragment implements CardSetDetailFragmentCallback {
	public interface LibraryTopFragmentCallback {
		void showPopularList();
		void showNewContentList();
		void showOfficialContentList();
	}

	public LibraryTopFragmentCallback callback;
	
	/**
	 * Selected category, read from the arguments or set by the category list. It is passed to
	 * every search request and to the list fragments, and it picks the search hint and the
	 * activity title.
	 */
	CategoryModel categoryModel;
	/**
	 * Passed along unchanged to CategoryListFragment and the three more-list fragments.
	 */
	ArrayList<CategoryModel> categoryModels;
	/**
	 * Cached section lists of at most ten items each. The item-click listeners index into these by
	 * row position, so each must stay the same list the adapter holds; every fetch callback
	 * assigns both together.
	 */
	ArrayList<ContentModel> recommendedContentModels;
	ArrayList<ContentModel> popularContentModels;
	ArrayList<ContentModel> newContentModels;
	ArrayList<ContentModel> officialContentModels;
	
	/**
	 * Created in onActivityCreated; the fetch callbacks write their lists straight into its public
	 * fields.
	 */
	LibraryTopAdapter adapter;
	/**
	 * Inflated in onCreateView and added as the list header; its measured height is added in
	 * setListViewHeightBasedOnChildren.
	 */
	private View searchHeaderView;
	
	/**
	 * Handed to CategoryListFragment and called when a category is picked. It only stores the new
	 * category and drops all four caches; it neither updates the adapter nor fetches, so the lists
	 * are reloaded by a later fetch.
	 */
	CategoryListFragmentCallback categoryListFragmentCallback = new CategoryListFragmentCallback() {
		@Override public void didSelectCategory(CategoryModel categoryModel, ArrayList<CategoryModel> categoryModels) {
			LibraryTopFragment.this.categoryModel = categoryModel;
			LibraryTopFragment.this.categoryModels = categoryModels;

			// clear all cached content list objects
			LibraryTopFragment.this.recommendedContentModels = null;
			LibraryTopFragment.this.popularContentModels = null;
			LibraryTopFragment.this.newContentModels = null;
			LibraryTopFragment.this.officialContentModels = null;
		}
	};
	
	/**
	 * Drops the category filter, both selection and list, clears it from the adapter and
	 * force-reloads all four sections.
	 */
	private View.OnClickListener onSectionRightSideMenuClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			categoryModel = null;
			categoryModels = null;
			adapter.clearCategoryModel();
			fetch(true, true, true);
		}
	};
	
	/**
	 * On submit, opens the search result list for the current category and query sorted by
	 * "POPULAR_ORDER"; returning true marks the submit as handled.
	 */
	private OnQueryTextListener onQueryTextListener = new OnQueryTextListener() {
		@Override public boolean onQueryTextSubmit(String query) {
			LibraryTopSearchListFragment fragment = LibraryTopSearchListFragment.newInstance(categoryModel, null, query, null, "POPULAR_ORDER");
			((GZBaseActivity)getActivity()).pushContentWithFadeAnimation(fragment);
			return true;
		}
		
		@Override public boolean onQueryTextChange(String newText) {
			// Returning false leaves text changes to the SearchView's default handling.
			return false;
		}
	};
	
	/**
	 * Opens the category list with the known categories and registers categoryListFragmentCallback
	 * so the choice comes back to this fragment.
	 */
	private View.OnClickListener onFindThemeClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			GZMixpanelManager.track(Event.CATEGORY_LIST_PV);
			CategoryListFragment fragment = CategoryListFragment.newInstance(null, categoryModels);
			fragment.setCallback(categoryListFragmentCallback);
			((GZBaseActivity)getActivity()).pushContent(fragment);
		}
	};
	
	/**
	 * Opens the recommendation settings dialog; when it is done, only the recommended section is
	 * force-reloaded, because fetchPopularContent is false.
	 */
	private View.OnClickListener onRecommendedContentSettingsClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			RecommendSettingsDialogFragment fragment = new RecommendSettingsDialogFragment();
			fragment.setOnDoneListener(new RecommendSettingsDialogFragment.OnDoneListener() {
				@Override public void onDone() {
					fetch(true, false, true);
				}
			});
			fragment.show(getFragmentManager(), null);
		}
	};
	
	/**
	 * The three more-listeners each track their event and push the full list for the current
	 * category and category list.
	 */
	private View.OnClickListener onPopularContentMoreClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			GZMixpanelManager.track(Event.POPULAR_LIST_PV);
			PopularContentListFragment fragment = PopularContentListFragment.newInstance(categoryModel, categoryModels);
			pushContent(fragment);
		}
	};
	
	private View.OnClickListener onNewContentMoreClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			GZMixpanelManager.track(Event.NEW_CONTENT_LIST_PV);
			NewContentListFragment fragment = NewContentListFragment.newInstance(categoryModel, categoryModels);
			pushContent(fragment);
		}
	};

	private View.OnClickListener onOfficialContentMoreClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			GZMixpanelManager.track(Event.OFFICIAL_CONTENT_LIST_PV);
			OfficialContentListFragment fragment = OfficialContentListFragment.newInstance(categoryModel, categoryModels);
			pushContent(fragment);
		}
	};

	/**
	 * A click is handled only when GZClickEventUtil.isClickEvent() returns true. The position
	 * indexes the fragment's cached list, so it relies on that list being the one bound to the
	 * section's row views.
	 */
	private AdapterView.OnItemClickListener onRecommendedContentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ( GZClickEventUtil.isClickEvent() ) {
				ContentModel model = recommendedContentModels.get(position);
				pushContent(model);
			}
		}
	};
	
	private AdapterView.OnItemClickListener onPopularContentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ( GZClickEventUtil.isClickEvent() ) {
				ContentModel model = popularContentModels.get(position);
				pushContent(model);
			}
		}
	};

	private AdapterView.OnItemClickListener onNewContentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ( GZClickEventUtil.isClickEvent() ) {
				ContentModel model = newContentModels.get(position);
				pushContent(model);
			}
		}
	};
	
	private AdapterView.OnItemClickListener onOfficialContentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ( GZClickEventUtil.isClickEvent() ) {
				ContentModel model = officialContentModels.get(position);
				pushContent(model);
			}
		}
	};
	
	/**
	 * Re-binds one row in place. The position is in the header-wrapped adapter, where the search
	 * header is position 0, and subtracting the first visible position gives the child index, e.g.
	 * position 4 with first visible 2 gives child 2. If that row is off screen, getChildAt returns
	 * null and getView builds a new view that is not used.
	 */
	private void updateItemAtPosition(int position) {
		PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		ListView listView = (ListView) getView().findViewById(R.id.list_view);
		LibraryTopAdapter adapter = (LibraryTopAdapter)((HeaderViewListAdapter)(listView.getAdapter())).getWrappedAdapter();
		
		int visiblePosition = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(position - visiblePosition);
		listView.getAdapter().getView(position, view, listView);
	}
	
	/**
	 * Gives the ListView a fixed height so it can sit inside the scroll view without scrolling
	 * itself. Every wrapped row is measured unconstrained and the heights are summed, plus the
	 * header's measured height and one divider between each pair of rows. Example: three rows of
	 * 100px, a 50px header and 2px dividers give 300 + 50 + 4 = 354. The LinearLayout params
	 * require the list's parent to be a LinearLayout.
	 */
	final void setListViewHeightBasedOnChildren(int position) {
		PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		ListView listView = (ListView) getView().findViewById(R.id.list_view);
		LibraryTopAdapter adapter = (LibraryTopAdapter)((HeaderViewListAdapter)(listView.getAdapter())).getWrappedAdapter();
		// Nothing to size until an adapter has been set on the list.
		if (adapter == null) return;
		
		// The given row is re-bound first so its current data is reflected before the rows are
		// measured.
		updateItemAtPosition(position);
		
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		
		totalHeight += searchHeaderView.getMeasuredHeight();
		
		int dividerHeight = listView.getDividerHeight();
		totalHeight += dividerHeight * (adapter.getCount() - 1);
		
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight));
	}

	/**
	 * Sends the screen view and page event, then reads the category and category list from the
	 * arguments keys; with no arguments both stay null.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	GZGAIManager.sendAppView(Screen.SEARCH_LIBRARY);
		GZMixpanelManager.track(Event.LIBRARY_PV);
		
		Bundle args = getArguments();
		if ( args != null ) {
			categoryModel = (CategoryModel) args.getSerializable("selectCategoryModel");
			categoryModels = (ArrayList<CategoryModel>) args.getSerializable("categoryModels");
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header is inflated without a parent so it can be attached as a list header. The
		// submit button is disabled, so a query is submitted from the keyboard action. It is added
		// here in onCreateView, before onActivityCreated sets the adapter.
		View view = inflater.inflate(R.layout.fragment_library_top, container, false);
		
		searchHeaderView = inflater.inflate(R.layout.browse_top_header, null);
		SearchView searchView = (SearchView) searchHeaderView.findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(onQueryTextListener);
		searchView.setSubmitButtonEnabled(false);
		if ( categoryModel != null ) {
			searchView.setQueryHint(getString(R.string.library_search_hint, categoryModel.itemCategoryName));
		} else {
			searchView.setQueryHint(getString(R.string.global_search_hint));
		}
		
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		listView.addHeaderView(searchHeaderView);

		return view;
	}
	
	/**
	 * Sets the title to the category name when one is selected, then makes pull-to-refresh
	 * force-reload every section.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if ( categoryModel != null ) {
			getActivity().setTitle(categoryModel.itemCategoryName);
		}
		
		PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				fetch(true, true, true);
			}
		});

		ListView listView = (ListView) getView().findViewById(R.id.list_view);
		// The list's own divider is handed to the adapter before the list's divider is removed.
		adapter = new LibraryTopAdapter(getActivity(), categoryModel, listView.getDivider());
		
		listView.setDivider(null);
		
		adapter.setOnQueryTextListener(onQueryTextListener);
		adapter.setOnFindThemeClickListener(onFindThemeClickListener);
		adapter.setOnSectionRightSideMenuClickListener(onSectionRightSideMenuClickListener);
		adapter.setOnRecommendedContentSettingsClickListener(onRecommendedContentSettingsClickListener);
		adapter.setOnPopularContentMoreClickListener(onPopularContentMoreClickListener);
		adapter.setOnNewContentMoreClickListener(onNewContentMoreClickListener);
		adapter.setOnOfficialContentMoreClickListener(onOfficialContentMoreClickListener);
		
		// Fields survive view recreation, so any lists already cached are shown at once; on first
		// creation these are null.
		adapter.recommendedContentModels = recommendedContentModels;
		adapter.setOnRecommendedContentItemClickListener(onRecommendedContentItemClickListener);

		adapter.popularContentModels = popularContentModels;
		adapter.setOnPopularContentItemClickListener(onPopularContentItemClickListener);

		adapter.newContentModels = newContentModels;
		adapter.setOnNewContentItemClickListener(onNewContentItemClickListener);
		
		adapter.officialContentModels = officialContentModels;
		adapter.setOnOfficialContentItemClickListener(onOfficialContentItemClickListener);

		listView.setAdapter(adapter);
		
		// Forced load of all sections on every activity creation, whatever is cached.
		fetch(true, true, true);
	}
	
	@Override public void onResume() {
		super.onResume();
		
		PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		// Redraws the refresh view on resume.
		refreshView.invalidate();
	}
	
	/**
	 * fetchRecommendedContent selects the recommended section; fetchPopularContent selects
	 * popular, new and official together; force reloads sections that are already cached. Example:
	 * fetch(true, false, true) reloads only recommended, while fetch(false, true, false) requests
	 * only those of the other three that are null.
	 */
	final void fetch(boolean fetchRecommendedContent, boolean fetchPopularContent, boolean force) {
		if ( fetchRecommendedContent && (force || recommendedContentModels == null) ) {
			fetchRecommendedContents();
		}
		
		if ( fetchPopularContent ) {
			if ( force || popularContentModels == null ) {
				fetchPopularContents();
			}
			if ( force || newContentModels == null ) {
				fetchNewContents();
			}
			if ( force || officialContentModels == null ) {
				fetchOfficialContents();
			}
		}
	}
	
	/**
	 * Bundle content opens the bundle screen, anything else the card set detail; both are keyed by
	 * cardSetId.
	 */
	private void pushContent(ContentModel contentModel) {
        if(contentModel.isBundleType()) {
            pushContent(BundleModelFragment.newInstance(contentModel.cardSetId));
        } else {
            pushContent(RenewalCardSetDetailFragment.newInstance(contentModel.cardSetId));
        }
	}
	private void pushContent(Fragment fragment) {
		((GZBaseActivity)getActivity()).pushContent(fragment);
	}

	/**
	 * Drops the new, popular and recommended caches but not the official one; the adapter and
	 * screen are untouched until the next fetch.
	 */
	@Override public void cardSetDeleted() {
		newContentModels = null;
		popularContentModels = null;
		recommendedContentModels = null;
	}
	
	/**
	 * When offline, shows the no-network dialog and ends the refresh spinner. Otherwise it
	 * requests "recommended" for the current category, page 0. When the callback gets null,
	 * nothing is updated and the spinner is not ended.
	 */
	private void fetchRecommendedContents() {
		if(!isReachable()) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			((PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview)).onRefreshComplete();
		}
		else {
			new SearchLogic().searchContent(LibraryTopFragment.this, "recommended", categoryModel, 0, new SearchLogicModel.SearchLogicModelCallback() {
				public void showCallback(ArrayList<ContentModel> contentModels, Integer nextPageCode, Boolean animate) {
					if ( contentModels != null ) {
						ArrayList<ContentModel> tmpModels = new ArrayList<ContentModel>();
						for (int i=0; i < contentModels.size(); i++) {
							// Keeps at most the first ten results: a list of 25 yields indices 0
							// to 9, and a list of 4 is copied whole.
							if(i==10){
								break;
							}
							tmpModels.add(contentModels.get(i));
						}
						
						recommendedContentModels = tmpModels;
						adapter.recommendedContentModels = recommendedContentModels;
						
		    	    	// Call onRefreshComplete when the list has been refreshed.
		    			PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		    			refreshView.onRefreshComplete();

		    	    	// Each section passes its own row position (2, 4, 6 or 8) so that row is
		    	    	// re-bound before the list is resized.
		    	    	setListViewHeightBasedOnChildren(2);
					}
				}
			});
		}
	}
	
	/**
	 * Same flow as the recommended fetch for "popular", but when offline it shows the dialog
	 * without ending the refresh spinner.
	 */
	private void fetchPopularContents() {
		if(!isReachable()) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
		}
		else {
			new SearchLogic().searchContent(LibraryTopFragment.this, "popular", categoryModel, 0, new SearchLogicModel.SearchLogicModelCallback() {
				public void showCallback(ArrayList<ContentModel> contentModels, Integer nextPageCode, Boolean animate) {
					if ( contentModels != null ) {
						ArrayList<ContentModel> tmpModels = new ArrayList<ContentModel>();
						for (int i=0; i < contentModels.size(); i++) {
							if(i==10){
								break;
							}
							tmpModels.add(contentModels.get(i));
						}
						
						popularContentModels = tmpModels;
						adapter.popularContentModels = popularContentModels;

		    	    	// Call onRefreshComplete when the list has been refreshed.
		    	    	PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
						refreshView.onRefreshComplete();
						
						setListViewHeightBasedOnChildren(4);
					}
				}
			});
		}
	}

	/**
	 * Same flow for "newsets", stored as the new content section; the offline path also leaves the
	 * spinner running.
	 */
	private void fetchNewContents() {
		if(!isReachable()) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
		} else {
			new SearchLogic().searchContent(LibraryTopFragment.this, "newsets", categoryModel, 0, new SearchLogicModel.SearchLogicModelCallback() {
				public void showCallback(ArrayList<ContentModel> contentModels, Integer nextPageCode, Boolean animate) {
					if ( contentModels != null ) {
						ArrayList<ContentModel> tmpModels = new ArrayList<ContentModel>();
						for (int i=0; i < contentModels.size(); i++) {
							if(i==10){
								break;
							}
							tmpModels.add(contentModels.get(i));
						}
						
						newContentModels = tmpModels;
						adapter.newContentModels = newContentModels;
						
		    	    	// Call onRefreshComplete when the list has been refreshed.
		    			PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		    			refreshView.onRefreshComplete();
		    			
		    	    	setListViewHeightBasedOnChildren(6);
					}
				}
			});
		}
	}
	
	/**
	 * Same flow for "official"; the offline path again only shows the dialog.
	 */
	private void fetchOfficialContents() {
		if (!isReachable()) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
		} else {
			new SearchLogic().searchContent(LibraryTopFragment.this, "official", categoryModel, 0, new SearchLogicModel.SearchLogicModelCallback() {
				public void showCallback(ArrayList<ContentModel> contentModels, Integer nextPageCode, Boolean animate) {
					if ( contentModels != null ) {
						ArrayList<ContentModel> tmpModels = new ArrayList<ContentModel>();
						for (int i = 0; i < contentModels.size(); i++) {
							if (i == 10) {
								break;
							}
							tmpModels.add(contentModels.get(i));
						}
						
						officialContentModels = tmpModels;
						adapter.officialContentModels = officialContentModels;
						
						// Call onRefreshComplete when the list has been refreshed.
						PullToRefreshScrollView refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
						refreshView.onRefreshComplete();
		    			
		    	    	setListViewHeightBasedOnChildren(8);
					}
				}
			});
		}
	}

	// ネットワーク接続確認
	protected boolean isReachable(){
		// Each fetch method checks this before sending its request, using the current activity as
		// the context.
		return GZReachabilityManager.sharedManager().isReachable(getActivity());
    }
}
