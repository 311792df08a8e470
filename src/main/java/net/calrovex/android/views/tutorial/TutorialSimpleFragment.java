/*
 * Plain tutorial page that shows any layout given to it. newInstance stores the layout id in the
 * arguments under "resId" and onCreateView inflates it, so the id survives the fragment being
 * re-created.
 */
package net.calrovex.android.views.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TutorialSimpleFragment extends Fragment {

	public static TutorialSimpleFragment newInstance(int resId) {
		TutorialSimpleFragment fragment = new TutorialSimpleFragment();
		Bundle args = new Bundle();
		args.putInt("resId", resId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires creation through newInstance; without arguments, getArguments() returns null
		// and this line throws.
		int resId = getArguments().getInt("resId");
		View rootView = inflater.inflate(resId, container, false);
		return rootView;
	}
}
