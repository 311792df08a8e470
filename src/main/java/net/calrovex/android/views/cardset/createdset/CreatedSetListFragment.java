/*
 * Shows a card-set list through the shared base list fragment, optionally for one member. The
 * factory stores the member id in the arguments, and onCreateView copies it into the inherited
 * memberId field after the base view is built. The overrides give the base class the "created"
 * search path, show the header view and set the header text once the activity exists.
 */
package net.calrovex.android.views.cardset.createdset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.R;
import net.calrovex.android.views.cardset.base.AbstractCardSetListFragment;

public class CreatedSetListFragment extends AbstractCardSetListFragment {

    public static CreatedSetListFragment newInstance(Long memberId) {
        CreatedSetListFragment fragment = new CreatedSetListFragment();
        // A null id leaves the fragment without arguments, so onCreateView skips the copy and
        // memberId keeps whatever the base class holds.
        if (memberId == null) return fragment;

        Bundle args = new Bundle();
        args.putLong("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            // The key is only written when an id was given, so reading it here never falls back to
            // the default of 0.
            memberId = args.getLong("memberId");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headerTextView.setText(R.string.home_all_cardset_list);
    }

    @Override
    protected String getSearchPath() {
        return "created";
    }

    @Override
    protected void visibleHeader() {
        // The header is looked up in the fragment's own view, so this only works once onCreateView
        // has returned.
        ViewGroup headerView = (ViewGroup)getView().findViewById(R.id.headerView);
        headerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean doCancelAsyncTask() {
        return false;
    }
}
