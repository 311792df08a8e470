/*
 * Shows one member's profile as a pull-to-refresh expandable list of created, mastered and my-set
 * card sets, and opens detail or full-list screens from it. The member id travels through the
 * fragment arguments into memberId in onCreateView, which installs an adapter with no member
 * model. The host later hands over a MemberModel through updateContents, which rebuilds the
 * adapter and calls fetchProfileInfo. Each of the three groups is filled from the GZProfileManager
 * cache when it holds a list for the member, and otherwise from a fetch whose result is cached and
 * then given to the adapter. Pull-to-refresh and a deletion reported by a detail screen both clear
 * caches and leave the reload to the host through ProfileDetailFragmentCallback.
 */
package net.calrovex.android.views.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.logic.content.list.ContentListLogic;
import net.calrovex.android.logic.content.list.ContentListLogicModel.ContentListLogicModelCallback;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.content.model.ContentModel.ContentTypeCd;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.logic.myset.MySetProfileListLogic;
import net.calrovex.android.logic.myset.model.MySetModel;
import net.calrovex.android.logic.myset.model.MySetProfileListLogicModel.MySetProfileListLogicModelCallback;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.cardset.masteredset.MasteredSetListFragment;
import net.calrovex.android.views.content.createdset.CreatedContentListFragment;
import net.calrovex.android.views.content.myset.MyContentListFragment;
import net.calrovex.android.views.profile.adapter.ProfileDetailExpandableListAdapter;
import net.calrovex.android.views.profile.adapter.ProfileDetailExpandableListAdapter.GroupType;
import net.calrovex.android.views.profile.adapter.ProfileDetailExpandableListAdapter.ProfileDetailExpandableListAdapterCallback;
import net.calrovex.android.views.profile.view.ProfileDetailExpandableListView;

/**
 * Implements CardSetDetailFragmentCallback so that a detail screen opened from this list can
 * report deletions back through cardSetDeleted.
 */
public class ProfileDetailFragment extends Fragment implements
		CardSetDetailFragmentCallback {

	public interface ProfileDetailFragmentCallback {
		public void profileDetailOnRefresh();
	}

	/**
	 * Held weakly so the fragment does not keep the host alive. getCallback yields null both
	 * before setCallback is called and after the referent is collected, and every caller here
	 * checks for that.
	 */
	private WeakReference<ProfileDetailFragmentCallback> weakCallback = null;
	final ProfileDetailFragmentCallback getCallback() {
		return (weakCallback == null) ? null : weakCallback.get();
	}
	public void setCallback(final ProfileDetailFragmentCallback callback) {
		weakCallback = new WeakReference<ProfileDetailFragmentCallback>(callback);
	}

	/**
	 * The id is stored as a Serializable under "memberId", the same key onCreateView reads back,
	 * so both must change together; a null id is stored as is.
	 */
	public static ProfileDetailFragment newInstance(Long memberId) {
		final ProfileDetailFragment fragment = new ProfileDetailFragment();
		final Bundle args = new Bundle();
		args.putSerializable("memberId", memberId);
		fragment.setArguments(args);
		return fragment;
	}

	Long memberId;

	ProfileDetailExpandableListAdapter adapter;

	private ProfileDetailExpandableListView expandableListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.menu_member_profile_detail, container, false);

		final Bundle args = getArguments();
		if (args != null) {
			// Without arguments memberId stays null, and that null is then passed on to the cache
			// and fetch calls.
			this.memberId = (Long) args.getSerializable("memberId");
		}
		// The null member model is a placeholder until updateContents supplies one.
		adapter = new ProfileDetailExpandableListAdapter(getActivity(), null);
		adapter.setCallback(profileDetailExpandableListAdapterCallback);

		expandableListView = (ProfileDetailExpandableListView) view.findViewById(R.id.expandable_list);
		expandableListView.getRefreshableView().setAdapter(adapter);
		expandableListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	        @Override
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	        	// Group positions are matched to GroupType by ordinal, so this relies on the
	        	// adapter laying out its groups in enum order.
	        	if (groupPosition == GroupType.CREATED_SETS.ordinal()) {
	        		final ContentModel contentModel = adapter.getCreatedSetsModel(childPosition);
	        		if (contentModel != null) {
	        			pushContentDetailFragment(contentModel.contentTypeCd, contentModel.cardSetId);
	        		}
	        	} else if (groupPosition == GroupType.MASTERED_SETS.ordinal()) {
	        		final ContentModel contentModel = adapter.getMasteredSetModel(childPosition);
	        		if (contentModel != null) {
	        			pushContentDetailFragment(contentModel.contentTypeCd, contentModel.cardSetId);
	        		}
	        	} else if (groupPosition == GroupType.MY_SETS.ordinal()) {
	        		final MySetModel mySetModel = adapter.getMySetsModel(childPosition);
	        		if (mySetModel != null) {
	        			// Assumes each MySetModel carries a non-null contentModel; the set id
	        			// itself comes from the MySetModel.
	        			pushContentDetailFragment(mySetModel.contentModel.contentTypeCd, mySetModel.cardSetId);
	        		}
	        	}
	            // Returning false leaves the click unconsumed, so the list's default child-click
	            // handling still runs.
	            return false;
	        }
	    });

		expandableListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Only the created and my-set caches are dropped. The mastered list stays cached,
				// so the next fetchProfileInfo reuses it instead of fetching it again.
				GZProfileManager.sharedInstance().removeCreatedSets(memberId);
				GZProfileManager.sharedInstance().removeMySets(memberId);

				final ProfileDetailFragmentCallback callback = getCallback();
				if (callback != null) {
					callback.profileDetailOnRefresh();
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Records a screen view for the profile bio screen once the host activity exists.
		GZGAIManager.sendAppView(Screen.PROFILE_BIO);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending select task held by the shared API manager as this view goes away.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
	}

	@Override
	public void cardSetDeleted() {
		// Same cache clearing and host notification as pull-to-refresh, here triggered when a
		// pushed detail screen reports a deleted set.
		GZProfileManager.sharedInstance().removeCreatedSets(memberId);
		GZProfileManager.sharedInstance().removeMySets(memberId);

		final ProfileDetailFragmentCallback callback = getCallback();
		if (callback != null) {
			callback.profileDetailOnRefresh();
		}
	}

	public void updateContents(MemberModel memberModel) {
		// A new adapter replaces the old one rather than being updated, so the adapter callback
		// must be set again and the list must be pointed at the new adapter before
		// fetchProfileInfo fills it.
		adapter = new ProfileDetailExpandableListAdapter(getActivity(), memberModel);
		adapter.setCallback(profileDetailExpandableListAdapterCallback);
		expandableListView.getRefreshableView().setAdapter(adapter);
		adapter.notifyDataSetChanged();
		expandableListView.updateGroupExpand();

		fetchProfileInfo();
	}

	/**
	 * Each group is handled on its own: a cached list goes straight to the adapter, even an empty
	 * one, since only null starts that group's fetch.
	 */
	private void fetchProfileInfo() {
		final ArrayList<ContentModel> createdSetsForId = GZProfileManager
				.sharedInstance().getCreatedSetsForId(memberId);
		if (createdSetsForId != null) {
			adapter.setCreatedSetsModels(createdSetsForId);
		} else {
			fetchCreatedSets();
		}

		final ArrayList<ContentModel> masteredSetsForId = GZProfileManager
				.sharedInstance().getMasteredSetsForId(memberId);
		if (masteredSetsForId != null) {
			adapter.setMasteredSetModels(masteredSetsForId);
		} else {
			fetchMasteredSets();
		}

		final ArrayList<MySetModel> mySetsForId = GZProfileManager
				.sharedInstance().getMySetsForId(memberId);
		if (mySetsForId != null) {
			adapter.setMySetsModels(mySetsForId);
		} else {
			fetchMySets();
		}

		// Runs right after the lookups are started, not when the fetch callbacks return, so the
		// refresh indicator can stop before fetched lists reach the adapter.
		expandableListView.onRefreshComplete();
	}

	private void fetchCreatedSets() {
		new ContentListLogic().selectCardSet(this, "created/content", memberId,
				0, new ContentListLogicModelCallback() {
					@Override
					public void showCallback(ArrayList<ContentModel> list,
							Integer total, Boolean hasNext) {
						// A null list leaves both the cache and the adapter unchanged. The adapter
						// field is read when the callback fires, so the result goes to whichever
						// adapter updateContents installed last.
						if (list != null) {
							GZProfileManager.sharedInstance().setCreatedSets(list, memberId);	// キャッシュ更新
							adapter.setCreatedSetsModels(list);
						}
					}
				});
	}

	private void fetchMasteredSets() {
		new ContentListLogic().selectCardSet(this, "mastered", memberId, 0,
				new ContentListLogicModelCallback() {
					@Override
					public void showCallback(ArrayList<ContentModel> list,
							Integer total, Boolean hasNext) {
						if (list != null) {
							GZProfileManager.sharedInstance().setMasteredSets(list, memberId);	// キャッシュ更新
							adapter.setMasteredSetModels(list);
						}
					}
				});
	}

	private void fetchMySets() {
		// Follows the same cache-then-adapter pattern as the content fetches, but uses the my-set
		// logic and MySetModel lists.
		new MySetProfileListLogic().selectMySet(this, "myset/content",
				memberId, null, new MySetProfileListLogicModelCallback() {

					@Override
					public void showCallback(ArrayList<MySetModel> list,
							Integer total, Boolean hasNext) {
						if (list != null) {
							GZProfileManager.sharedInstance().setMySets(list,memberId);	// キャッシュ更新
							adapter.setMySetsModels(list);
						}
					}
				});
	}

	/**
	 * Handles a group's "see all" button by pushing that group's full-list fragment for the same
	 * memberId.
	 */
	private ProfileDetailExpandableListAdapterCallback profileDetailExpandableListAdapterCallback = new ProfileDetailExpandableListAdapterCallback() {

		@Override
		public void onSeeAllButtonClick(int groupType) {
			final GroupType groupTypeValue = GroupType
					.valueOf(groupType);
			// valueOf here takes the int reported by the adapter; an int that maps to no group
			// yields null, and the click is ignored.
			if (groupTypeValue == null) {
				return;
			}
			// Each push casts the host to GZBaseActivity, so any other host activity makes these
			// pushes throw ClassCastException.
			switch (groupTypeValue) {
			case CREATED_SETS:
                CreatedContentListFragment createdContentListFragment = CreatedContentListFragment.newInstance(memberId);
				((GZBaseActivity) getActivity()).pushContent(createdContentListFragment);
				break;
			case MY_SETS:
                MyContentListFragment myContentListFragment = MyContentListFragment.newInstance(memberId);
				((GZBaseActivity) getActivity()).pushContent(myContentListFragment);
				break;
			case MASTERED_SETS:
                MasteredSetListFragment masteredSetListFragment = MasteredSetListFragment.newInstance(memberId);
				((GZBaseActivity) getActivity()).pushContent(masteredSetListFragment);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Opens the detail screen by card set id alone and registers this fragment as its callback, so
	 * the detail screen can reach cardSetDeleted.
	 */
	final void pushContentDetailFragment(ContentTypeCd contentTypeCd, Long cardSetId) {
		final Fragment fragment = RenewalCardSetDetailFragment.newInstance(cardSetId);
	    ((RenewalCardSetDetailFragment) fragment).setCallback(this);
	    ((GZBaseActivity) getActivity()).pushContent(fragment);
	}

}
