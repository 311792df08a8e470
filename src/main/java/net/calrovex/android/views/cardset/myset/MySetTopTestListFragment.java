/*
 * Shows a member's class tests in a two-section pull-to-refresh list, with paging when the list is
 * scrolled to the bottom. Each load is a chain of two requests for the same page number.
 * fetchCardSet asks "myset/entrytests" and appends the results to section 0, then its callback
 * calls fetchCardSet2. fetchCardSet2 asks "classroom/list/joinclasstest", appends to section 1,
 * and only then clears loadingFlag and stores the paging state. loadingFlag is shared by the
 * scroll listener, the pull-to-refresh listener and fetchCardSet, so only one chain runs at a
 * time.
 */
package net.calrovex.android.views.cardset.myset;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.myset.MySetTopListLogic;
import net.calrovex.android.logic.myset.model.MySetTopEntryTestListLogicModel.MySetTopEntryTestListLogicModelCallback;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.cardset.CardSetListTabsFragment;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.classroom.ClassRoomOfficialTestDetailFragment;
import net.calrovex.android.views.classroom.adapter.ClassOfficialTestSectionListAdapter;

public class MySetTopTestListFragment extends Fragment implements CardSetDetailFragmentCallback {

	public CardSetListTabsFragment parentFragment;
	
    /**
     * Stays -1 when newInstance got a null id, because then no arguments are set and onCreateView
     * keeps this default.
     */
    private Long memberId = (long) -1;

	/**
	 * The footer carries this tag so that visibleFooter can tell, through findViewWithTag, whether
	 * the footer is still attached.
	 */
	final private static int FOOTER_VIEW_TAG = 1;

	protected ArrayList<ClassRoomModel> classRoomModels;
	
	private TextView headerTextView;

	private TextView nocontentsMessage;

	protected PullToRefreshListView pullToRefreshListView;

	protected ClassOfficialTestSectionListAdapter sectionListAdapter;

	private GZListPagerView footerView;

	Boolean existsNextPage;

	/**
	 * Set to true when fetchCardSet starts a chain and to false only in fetchCardSet2's callback
	 * or onDestroyView; while it is true, further fetches are ignored.
	 */
	boolean loadingFlag;

	public static MySetTopTestListFragment newInstance(Long memberId) {
		MySetTopTestListFragment f = new MySetTopTestListFragment();

		if (memberId != null) {
			Bundle args = new Bundle();
			args.putLong("memberId", memberId);
			f.setArguments(args);
		}

		return f;
	}

	/**
	 * Holds the page number that the server reported in the last second callback; the scroll
	 * listener requests this value plus one.
	 */
	Integer currentPageNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.myset_pulltoref_listview,
				container, false);

		Bundle args = getArguments();
		if (args != null) {
			this.memberId = args.getLong("memberId");
		}

		return result;
	}

	/**
	 * Builds exactly two empty sections; the fetch callbacks address them as index 0 and 1, so
	 * this must run before any fetch.
	 */
	private void initWrapData() {
		classRoomModels = new ArrayList<ClassRoomModel>();

		for (int i = 0; i < 2; i++) {
			ClassRoomModel model = new ClassRoomModel();
			switch (i) {
			case 0:
				model.classTitle = getString(R.string.put_class_name_join);
				break;
			case 1:
				model.classTitle = getString(R.string.put_class_name_entry);
				break;
			}
			model.classTestWebBeans = new ArrayList<ClassTestModel>();
			classRoomModels.add(model);
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The next page is requested only when the last row, including the footer, is visible,
			// no load is running, the network is reachable and the server reported more pages.
			// totalItemCount 0 means the list is not filled yet.
			if (loadingFlag == false) {
				if (totalItemCount != 0 && existsNextPage == true && isReachable()) {
					// For example, with 12 rows in total, a first visible row of 5 and 7 visible
					// rows, 5 + 7 = 12, so the page after currentPageNo is requested.
					if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
						fetchCardSet(currentPageNo + 1);
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Reset on each new view, so the test prompt may appear once again.
		isShownTestPrompt = false;

		initWrapData();

		headerTextView = (TextView) getView().findViewById(R.id.header_text);
		headerTextView.setText(R.string.no_areobjclass_message_message);
		nocontentsMessage = (TextView) getView().findViewById(
				R.id.footer_note_text);
		pullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.pullToRefreshListView);

		footerView = new GZListPagerView(getActivity(), null);
		// After the footer is added, the list wraps the adapter, which is why fetchCardSet2
		// reaches the adapter through WrapperListAdapter.
		pullToRefreshListView.getRefreshableView().addFooterView(
				footerView, null, false);
		footerView.setTag(FOOTER_VIEW_TAG);

		sectionListAdapter = new ClassOfficialTestSectionListAdapter(
				getActivity(), classRoomModels);

		pullToRefreshListView.setAdapter(sectionListAdapter);
		pullToRefreshListView.setOnScrollListener(scrollListener);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Offline, the sections stay as they are and the refresh ends.
						if (!isReachable()) {
							GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
							refreshView.onRefreshComplete();
							return;
						}
						// Both sections are emptied before page 0 is requested, so the reload does
						// not append to the old rows.
						for (int i = 0; i < classRoomModels.size(); i++) {
							classRoomModels.get(i).classTestWebBeans.clear();
						}
						sectionListAdapter.notifyDataSetChanged();
						fetchCardSet(0);
					}
				});

		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position is shifted by one for the pull-to-refresh header
						Object model = sectionListAdapter
								.findDataModel(position - 1);
						// Section title rows are ignored; only test rows open a detail screen.
						if (model instanceof ClassRoomModel) {
						} else {
							ClassTestModel classTestModel = (ClassTestModel) model;
							ClassRoomOfficialTestDetailFragment nextFragment = ClassRoomOfficialTestDetailFragment
									.newInstance(classTestModel.classTestId);
							((GZBaseActivity) getActivity())
									.pushContent(nextFragment);
						}
					}
				});

		fetchCardSet(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (doCancelAsyncTask()) {
			GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		}
		// Cleared so that a recreated view can start a new load even if a chain was still running.
		loadingFlag = false;
	}

	@Override
	public void cardSetDeleted() {
		if (classRoomModels != null) {
			for (ClassRoomModel model : classRoomModels) {
				model.classTestWebBeans.clear();
			}
			sectionListAdapter.notifyDataSetChanged();
		}
	}

	boolean isShownTestPrompt;

	/**
	 * When offline, this only shows a toast. When online, it is a no-op while a chain is running,
	 * so repeated scroll events do not start duplicate requests.
	 */
	final void fetchCardSet(final Integer pageNumber) {

		if (!isReachable()) {
			Toast dialog = GZAlertDialogUtil
					.createNoNetworkErrorMessage(getActivity());
			dialog.show();
		} else {
			if (loadingFlag == false) {
				loadingFlag = true;

				MySetTopListLogic getClassOfficialTestList = new MySetTopListLogic();
				getClassOfficialTestList.selectMySetTopEntryTest(this,
						"myset/entrytests", this.memberId, pageNumber,
						new MySetTopEntryTestListLogicModelCallback() {

							@Override
							public void showCallback(
									ArrayList<ClassTestModel> models,
									Integer currentPageNo,
									Boolean existsNextPage) {
								// Rows are appended to section 0, so earlier pages stay in the
								// list.
								ClassRoomModel classRoomModel = MySetTopTestListFragment.this.classRoomModels
										.get(0);

								for (ClassTestModel model : models) {
									classRoomModel.classTestWebBeans.add(model);

									// Only the first test that has started and has not been taken
									// yet triggers the prompt; the flag blocks any later one until
									// the prompt's start button resets it.
									if (model.isStarted
											&& model.tookTestAlready == false) {
										if (isShownTestPrompt == false) {
											isShownTestPrompt = true;
											showTestPormpt(model);
										}
									}

								}

								// then load the joined class tests into the second section
								fetchCardSet2(pageNumber);
							}
						});
			}
		}
	}

	/**
	 * Performs no reachability or loadingFlag check of its own; it relies on fetchCardSet having
	 * set loadingFlag before the first request.
	 */
	final void fetchCardSet2(final Integer pageNumber) {

		MySetTopListLogic getClassOfficialTestList = new MySetTopListLogic();
		getClassOfficialTestList.selectMySetTopEntryTest(this,
				"classroom/list/joinclasstest", this.memberId, pageNumber,
				new MySetTopEntryTestListLogicModelCallback() {

					@Override
					public void showCallback(ArrayList<ClassTestModel> models, Integer pageNo, Boolean hasNextPage) {
						// The paging state comes only from this second response; the page info of
						// the first request is not used.
						MySetTopTestListFragment.this.loadingFlag = false;
						MySetTopTestListFragment.this.currentPageNo = pageNo;
						MySetTopTestListFragment.this.existsNextPage = hasNextPage;
						// The footer is removed on the last page and re-attached when the server
						// reports more pages.
						if (hasNextPage == false) {
							MySetTopTestListFragment.this.invisibleFooter();
						} else {
							MySetTopTestListFragment.this.visibleFooter();
						}
						ClassRoomModel classRoomModel = classRoomModels.get(1);
						Iterator<ClassTestModel> iterator = models
								.iterator();
						// After every row is added, the refresh spinner is stopped and the section
						// adapter is notified once.
						while (true) {
							if (!iterator.hasNext()) {
								MySetTopTestListFragment.this.pullToRefreshListView
										.onRefreshComplete();
								((ClassOfficialTestSectionListAdapter) ((WrapperListAdapter) MySetTopTestListFragment.this.pullToRefreshListView
										.getRefreshableView().getAdapter())
										.getWrappedAdapter())
										.notifyDataSetChanged();
								break;
							}
							ClassTestModel classTestModel = iterator
									.next();
							// Tests the member has already entered are left out of section 1.
							if (!classTestModel.entryAlready) {
								classRoomModel.classTestWebBeans
										.add(classTestModel);
							}
						}
					}
				});
	}

	private boolean doCancelAsyncTask() {
		return false;
	}

	private boolean isReachable() {
		return GZReachabilityManager.sharedManager().isReachable(getActivity());
	}

	private void visibleHeader() {
		((ViewGroup) getView().findViewById(R.id.header_text_layout))
				.setVisibility(View.VISIBLE);
	}

	private void invisibleHeader() {
		((ViewGroup) getView().findViewById(R.id.header_text_layout))
				.setVisibility(View.GONE);
	}

	private void visibleFooter() {
		// Re-adds the footer only when the tag lookup finds nothing, so the footer is never
		// attached twice.
		if (pullToRefreshListView.getRefreshableView()
				.findViewWithTag(FOOTER_VIEW_TAG) == null) {
			pullToRefreshListView.getRefreshableView()
					.addFooterView(footerView, null, false);
		}
	}

	final void invisibleFooter() {
		((PullToRefreshListView) getView().findViewById(
				R.id.pullToRefreshListView)).getRefreshableView()
				.removeFooterView(footerView);
	}

	/**
	 * Needs parentFragment to be set before the first fetch callback arrives, because that
	 * callback may call this method.
	 */
	final void showTestPormpt(final ClassTestModel model) {
		String message= getString(R.string.put_mesage_test_prompt, model.testName);
		
		parentFragment.showActionableNotificationView(message, getString(R.string.mesage_start_test), R.drawable.fontawesome_play, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting the flag lets a later load show the prompt again. The second listener
				// does nothing, so dismissing the prompt keeps the flag set and the prompt does
				// not return.
				MySetTopTestListFragment.this.isShownTestPrompt = false;
				
				ClassRoomOfficialTestDetailFragment nextFragment = ClassRoomOfficialTestDetailFragment.newInstance(model.classTestId);
				((GZBaseActivity) getActivity()).pushContent(nextFragment);				
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
}
