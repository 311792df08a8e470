/*
 * Shows a paged list of recommended official classrooms, each row with a join toggle that joins or
 * leaves at once, and a button labelled next or done whose tap only notifies a registered
 * listener. onActivityCreated builds the list with a loading footer and the scroll listener, then
 * loads page 0. fetchClassRoomOfficialList appends each page's models to ListAdapter, which binds
 * them into ClassRoomView rows. loadingFlag, currentPageNo and existsNextPage are shared by the
 * fetch, its callback and the scroll listener to block overlapping loads and to choose the next
 * page. Join state lives on each ClassRoomModel, so a recycled row shows the state of whichever
 * model it is bound to.
 */
package net.calrovex.android.views.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.ClassRoomListLogic;
import net.calrovex.android.logic.classroom.ClassRoomListLogicModel.ClassRoomListLogicModelCallback;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.classroom.view.ClassRoomListView;

public class RecommendSettingsOfficialClassRoomFragment extends Fragment {

	protected ListAdapter adapter;
	/**
	 * Boxed to Integer 1 when set as the footer's tag, which lets visibleFooter detect whether the
	 * footer is attached.
	 */
	private static final int FOOTER_VIEW_TAG = 1;
	protected GZListPagerView footerView;
	protected boolean loadingFlag;
	protected Integer currentPageNo;
	protected Boolean existsNextPage;
	private boolean nextable;
	OnDoneClickListener onDoneClickListener;
	private TextView doneButton;
	/**
	 * Filled by ListAdapter.getView on every bind, not once per model, so a row scrolled back into
	 * view adds its model again; onActivityCreated resets it to empty.
	 */
	ArrayList<ClassRoomModel> recommendedClassRoomModels;

	public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
		this.onDoneClickListener = onDoneClickListener;
	}

	public interface OnDoneClickListener {
		void onDoneClick();
	}

	public static RecommendSettingsOfficialClassRoomFragment newInstance(
			boolean canNext) {
		RecommendSettingsOfficialClassRoomFragment fragment = new RecommendSettingsOfficialClassRoomFragment();

		Bundle args = new Bundle();
		args.putSerializable("nextable", canNext);
		fragment.setArguments(args);

		return fragment;
	}

	public RecommendSettingsOfficialClassRoomFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// canNext was stored boxed with putSerializable; getBoolean reads it back, and it only
		// picks the done button's label.
		nextable = getArguments().getBoolean("nextable");
		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(
				R.layout.fragment_classroom_recommend_settings, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ViewController
		ListView listView = (ListView) getView().findViewById(R.id.list);
		footerView = new GZListPagerView(getActivity(), null);
		listView.addFooterView(footerView, null, false);
		this.footerView.setTag(FOOTER_VIEW_TAG);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				// A tap anywhere on the row is forwarded to that row's join toggle, so it runs the
				// same join or leave code as tapping the toggle itself.
				ToggleButton joinButton = (ToggleButton) view
						.findViewById(R.id.joinToggleButton);
				if (joinButton != null) {
					joinButton.performClick();
				}
			}
		});
		// The adapter is built with resource 0 because its getView creates rows itself and never
		// calls super.
		adapter = new ListAdapter(this, getActivity());

		listView.setAdapter(adapter);
		doneButton = (TextView) getView().findViewById(R.id.doneButton);

		if (nextable) {
			doneButton.setText(R.string.common__next);
		} else {
			doneButton.setText(R.string.common__done);
		}

		recommendedClassRoomModels = new ArrayList<ClassRoomModel>();

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onDoneClickListener != null) {
					onDoneClickListener.onDoneClick();
				}
			}
		});

		fetchClassRoomOfficialList(0);
	}

	class ListAdapter extends ArrayAdapter<ClassRoomModel> {
		final RecommendSettingsOfficialClassRoomFragment fragment;

		public ListAdapter(RecommendSettingsOfficialClassRoomFragment fragment,
				Context context) {
			super(context, 0);
			this.fragment = fragment;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ClassRoomModel model = getItem(position);

			if (convertView == null) {
				// Only new rows are created here; recycled rows are bound again below, so every
				// piece of per-model state has to be set in configureContentCell.
				convertView = new ClassRoomView(fragment, getContext(), null);
			}
			((ClassRoomView) convertView).configureContentCell(model);
			recommendedClassRoomModels.add(model);
			return convertView;
		}
	}

	class ClassRoomView extends ClassRoomListView {
		final RecommendSettingsOfficialClassRoomFragment fragment;

		public ClassRoomView(
				RecommendSettingsOfficialClassRoomFragment fragment,
				Context context, AttributeSet attrs) {
			super(context, attrs);
			this.fragment = fragment;
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.layout_classroom_recommend;
		}

		@Override
		public void configureContentCell(final ClassRoomModel model) {
			super.configureContentCell(model);
			final ToggleButton joinButton = (ToggleButton) findViewById(R.id.joinToggleButton);
			// Set from the model on every bind, because a recycled row may still show another
			// classroom's state.
			joinButton.setChecked(model.isJoined());
			// A ToggleButton flips its own checked state before this listener runs; the model is
			// then flipped too, so the two stay in step without waiting for a server reply.
			joinButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClassRoomEditLogic classRoomEditLogic = new ClassRoomEditLogic();
					if (!model.isJoined()) {
						// Sent with a null callback, and the model is marked joined right away
						// without waiting for any result.
						classRoomEditLogic.joinToClassRoom(fragment,
								model.classRoomId, null);
						model.joinClassRoom();
					} else {
						// Leaving removes only the current member, whose id is read from the
						// shared preference manager.
						List<Long> members = new ArrayList<Long>();
						members.add(GZPreferenceManager.sharedManager()
								.getMemberId());
						classRoomEditLogic.removeMembers(fragment,
								model.classRoomId, members, null);
						model.declineClassRoom();
					}
				}
			});
		}
	}

	protected void fetchClassRoomOfficialList(Integer pageNo) {
		// The reachability check runs before the in-flight check, so an offline call shows the
		// dialog even while a load is running; page 0 restores the footer first.
		if (!isReachable()) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity())
					.show();
			return;
		}
		if (pageNo == 0) {
			visibleFooter();
		}

		if (loadingFlag) {
			return;
		}

		loadingFlag = true;
		ClassRoomListLogic classRoomListLogic = new ClassRoomListLogic();
		classRoomListLogic.fetchClassRoomOfficialList(this, "officialwizard",
				pageNo, new ClassRoomListLogicModelCallback() {

					@Override
					public void showCallback(
							ArrayList<ClassRoomModel> classRoomModels,
							Integer currentPageNo, Boolean existsNextPage) {
						loadingFlag = false;
						// The page fields come from the callback, so the next request asks for the
						// server's reported page plus one; the qualified names are needed because
						// the parameters shadow the fields.
						RecommendSettingsOfficialClassRoomFragment.this.currentPageNo = currentPageNo;
						RecommendSettingsOfficialClassRoomFragment.this.existsNextPage = existsNextPage;
						if (classRoomModels == null) {
							invisibleFooter();
							return;
						}
						// On the last page the footer is removed, but this page's models are still
						// added.
						if (!existsNextPage) {
							invisibleFooter();
						}

						// ArrayAdapter.addAll(Collection) exists only from API 11, so older
						// systems add one model at a time; the helper below keeps that call in a
						// method marked for API 11.
						if (Build.VERSION.SDK_INT < 11) {
							for (ClassRoomModel model : classRoomModels) {
								adapter.add(model);
							}
						} else {
							addAll(classRoomModels);
						}
						adapter.notifyDataSetChanged();
					}

					@TargetApi(11)
					private void addAll(ArrayList<ClassRoomModel> classRoomModels) {
						RecommendSettingsOfficialClassRoomFragment.this.adapter
								.addAll(classRoomModels);
					}
				});
	}

	protected boolean isReachable() {
		return GZReachabilityManager.sharedManager().isReachable(getActivity());
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (loadingFlag) {
				return;
			}
			if (totalItemCount == 0) {
				return;
			}
			if (!existsNextPage || !isReachable()) {
				return;
			}
			// Loads only when the last item, which is the footer while it is attached, is visible:
			// first 20, 6 visible and 26 in total request page currentPageNo + 1, while 27 in
			// total does not.
			if (totalItemCount != firstVisibleItem + visibleItemCount) {
				return;
			}

			fetchClassRoomOfficialList(currentPageNo + 1);
		}

	};

	protected void invisibleFooter() {
		ListView listView = (ListView) getView().findViewById(R.id.list);
		// Called on the last page and when the callback gets no models; only a page-0 fetch adds
		// the footer back.
		listView.removeFooterView(footerView);
	}

	protected void visibleFooter() {
		ListView listView = (ListView) getView().findViewById(R.id.list);
		// The Integer tag is matched with equals, so this finds the footer only while it is
		// attached and keeps it from being added twice.
		if (listView.findViewWithTag(FOOTER_VIEW_TAG) != null) {
			return;
		}
		listView.addFooterView(footerView, null, false);
	}

}
