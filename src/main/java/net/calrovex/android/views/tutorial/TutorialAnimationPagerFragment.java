/*
 * Runs the animated tutorial as a pager that cannot be swiped, so it moves only when code advances
 * it. Each page reports the end of its animation through onAnimationEnd. That method logs
 * analytics for most steps, advances the pager with updatePager and starts the next page's
 * animation. The shared currentPage field drives the switch, and the page-change listener re-reads
 * it from the pager while a scroll settles. On the last page, updatePager replaces the whole
 * tutorial with the sign-up fragment.
 */
package net.calrovex.android.views.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.NonSwipeableViewPager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.views.base.GZBaseActivity;

public class TutorialAnimationPagerFragment extends Fragment implements
		TutorialAnimationFragmentCallBack {

	private TutorialAnimationPagerAdapter mSectionsPagerAdapter;
	NonSwipeableViewPager mViewPager;
	/**
	 * Index of the page whose animation is running. updatePager and the page-change listener write
	 * it, and onAnimationEnd reads it to pick the step, so it must match the pager's current item
	 * when an animation ends.
	 */
	int currentPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_tutorial_animation_pager,
				container, false);
		// Page fragments are handled by this fragment's own child fragment manager, so a new pager
		// builds its own pages. Passing this registers the fragment for their animation-end
		// callbacks.
		mSectionsPagerAdapter = new TutorialAnimationPagerAdapter(
				this.getChildFragmentManager(), this);

		// Set up the ViewPager with the sections adapter.
		mViewPager = (NonSwipeableViewPager) v.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pager is looked up again from the view instead of using mViewPager. Calling
		// instantiateItem on the current index gives that page, which must be a Fragment or the
		// cast fails, and the result is passed on so the page showing now receives it.
		NonSwipeableViewPager _mViewPager = (NonSwipeableViewPager) this
				.getView().findViewById(R.id.pager);
		((Fragment) ((TutorialAnimationPagerAdapter) _mViewPager.getAdapter())
				.instantiateItem(_mViewPager, _mViewPager.getCurrentItem()))
				.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Moves one page forward, or leaves the tutorial on the last page. With 9 pages and the pager
	 * on page 8, 8 equals 9 - 1, so the sign-up fragment is opened through the host, which must be
	 * a GZBaseActivity. On page 3, the pre-increment sets currentPage to 4 before the smooth
	 * scroll, so onAnimationEnd already sees the new step.
	 */
	private void updatePager() {
		currentPage = mViewPager.getCurrentItem();
		PagerAdapter adapter = mViewPager.getAdapter();

		if (currentPage == (adapter.getCount() - 1)) {
			TutorialSignUpFragment tutorial = new TutorialSignUpFragment();
			GZBaseActivity activity = (GZBaseActivity) this.getActivity();
			activity.openContent(tutorial);
		} else {
			mViewPager.setCurrentItem(++currentPage, true);
		}
	}

	/**
	 * Static nested listener that holds the fragment explicitly and reacts only to scroll-state
	 * changes.
	 */
	static class MyOnPageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {
		private final TutorialAnimationPagerFragment fragment;

		MyOnPageChangeListener(TutorialAnimationPagerFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// When a scroll starts settling, currentPage is resynced from the pager so that a
			// later onAnimationEnd switches on the page actually shown.
			case ViewPager.SCROLL_STATE_SETTLING:
				fragment.currentPage = fragment.mViewPager.getCurrentItem();
				break;
			default:
				break;
			}
		}

		public void onPageSelected(int position) {
		}
	}

	/**
	 * Called when a page's animation ends. Each case advances the pager first, then casts the
	 * fragment at the new index to the matching type, so page i must hold
	 * TutorialAnimationFragment i. Case 0 ends on index 1 and starts TutorialAnimationFragment1;
	 * case 7 ends on index 8 and starts TutorialAnimationFragment8. Reordering the adapter's pages
	 * breaks these casts.
	 */
	public void onAnimationEnd() {
		switch (currentPage) {
		case 0:
			GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_01);
			GZMixpanelManager.track(Event.TUTORIAL_300_01);
			GZLog.d("Animation 1!!!");
			updatePager();
			int index = mViewPager.getCurrentItem();
			TutorialAnimationFragment1 fragment = (TutorialAnimationFragment1) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index);
			fragment.startAnimation();
			break;
		// Step 1 sends no screen view or tracking event; it only advances and starts the second
		// animation.
		case 1:
			updatePager();
			int index1 = mViewPager.getCurrentItem();
			TutorialAnimationFragment2 fragment1 = (TutorialAnimationFragment2) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index1);
			fragment1.startAnimation();
			break;
		case 2:
			GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_02);
			GZMixpanelManager.track(Event.TUTORIAL_300_02);
			GZLog.d("Animation 2!!!");
			updatePager();
			int index2 = mViewPager.getCurrentItem();
			TutorialAnimationFragment3 fragment2 = (TutorialAnimationFragment3) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index2);
			fragment2.startAnimation();
			break;
		case 3:
			GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_03);
			GZMixpanelManager.track(Event.TUTORIAL_300_03);
			GZLog.d("Animation 3!!!");
			updatePager();
			int index3 = mViewPager.getCurrentItem();
			TutorialAnimationFragment4 fragment3 = (TutorialAnimationFragment4) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index3);
			fragment3.startAnimation();
			break;
		case 4:
			GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_04);
			GZMixpanelManager.track(Event.TUTORIAL_300_04);
			GZLog.d("Animation 4!!!");
			updatePager();
			int index4 = mViewPager.getCurrentItem();
			TutorialAnimationFragment5 fragment4 = (TutorialAnimationFragment5) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index4);
			fragment4.startAnimation();
			break;
		case 5:
			GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_05);
			GZMixpanelManager.track(Event.TUTORIAL_300_05);
			GZLog.d("Animation 5!!!");
			updatePager();
			int index5 = mViewPager.getCurrentItem();
			TutorialAnimationFragment6 fragment5 = (TutorialAnimationFragment6) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index5);
			fragment5.startAnimation();
			break;
		case 6:
			GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_06);
			GZMixpanelManager.track(Event.TUTORIAL_300_06);
			GZLog.d("Animation 6!!!");
			updatePager();
			int index6 = mViewPager.getCurrentItem();
			TutorialAnimationFragment7 fragment6 = (TutorialAnimationFragment7) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index6);
			fragment6.startAnimation();
			break;
		case 7:
			GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_300_07);
			GZMixpanelManager.track(Event.TUTORIAL_300_07);
			GZLog.d("Animation 7!!!");
			updatePager();
			int index7 = mViewPager.getCurrentItem();
			TutorialAnimationFragment8 fragment7 = (TutorialAnimationFragment8) ((TutorialAnimationPagerAdapter) mViewPager
					.getAdapter()).getFragment(index7);
			fragment7.startAnimation();
			break;
		// Step 8 only advances and starts no animation, which is where the pager hands over to
		// sign-up when 8 is the adapter's last index.
		case 8:
			updatePager();
			break;
		default:
			break;
		}
	}
}
