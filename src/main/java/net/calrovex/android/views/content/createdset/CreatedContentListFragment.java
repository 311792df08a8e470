/*
 * Lists content under the "created/content" search path for the member whose id is passed in the
 * fragment arguments, and records a profile screen view each time the activity is created.
 */
package net.calrovex.android.views.content.createdset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.views.content.base.AbstractContentListFragment;

public class CreatedContentListFragment extends AbstractContentListFragment {

    public static CreatedContentListFragment newInstance(Long mMemberId) {
        CreatedContentListFragment fragment = new CreatedContentListFragment();
        // With no id, no arguments are set and memberId stays -1.
        if (mMemberId != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("memberId", mMemberId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // memberId
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onCreateView, which runs before onActivityCreated, where the base class
            // starts the first fetch with memberId.
            this.memberId = bundle.getLong("memberId");
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sent after the base setup, so it also runs when the view is recreated.
        super.onActivityCreated(savedInstanceState);

        // GA
        GZGAIManager.sendAppView(GZGAIManager.Screen.PROFILE_CREATED_SET_LIST);
    }

    @Override
    protected String getSearchPath() {
        return "created/content";
    }
}
