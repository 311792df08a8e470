/*
 * Shows a member's mastered card sets by configuring the shared card-set list fragment. It
 * supplies the search path, item-count text type and header text, and passes the member id through
 * fragment arguments, which onCreateView reads back.
 */
package net.calrovex.android.views.cardset.masteredset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.R;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.cardset.base.AbstractCardSetListFragment;

public class MasteredSetListFragment extends AbstractCardSetListFragment {

	public static MasteredSetListFragment newInstance(Long memberId) {

		MasteredSetListFragment fragment = new MasteredSetListFragment();

		// With a null id no arguments are set, so onCreateView leaves memberId unchanged.
		if (memberId != null) {
			Bundle args = new Bundle();
			args.putLong("memberId", memberId.longValue());
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			memberId = args.getLong("memberId");
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super.onActivityCreated, and replaces the header text with the
		// mastered-section label.
		headerTextView.setText(R.string.studying_master_section);
	}

	@Override
	protected void visibleHeader() {
		((ViewGroup) getView().findViewById(R.id.listHeader)).setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean doCancelAsyncTask() {
		return false;
	}

	@Override
	protected ContentListView.ItemCountTextType getItemCountTextType() {
		return ContentListView.ItemCountTextType.TEXT_TYPE_STUDYING_MASTERED;
	}

	@Override
	protected String getSearchPath() {
		return "mastered";
	}

}
