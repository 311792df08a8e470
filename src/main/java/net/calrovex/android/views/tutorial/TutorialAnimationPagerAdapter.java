/*
 * Supplies the nine tutorial pages to a ViewPager, one fragment class per position from 0 to 8.
 * Each is given section number position + 1 and the shared callback passed to the constructor.
 * getItem creates a fresh fragment on each call and keeps a reference per position. getFragment
 * later returns that reference, so callers can reach the live page, for example to start its
 * animation.
 */
package net.calrovex.android.views.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class TutorialAnimationPagerAdapter extends FragmentPagerAdapter {

    /**
     * Passed to every page fragment that getItem creates, so all pages report to the same
     * listener.
     */
    private TutorialAnimationFragmentCallBack mCallBack;

    public TutorialAnimationPagerAdapter(FragmentManager fm, TutorialAnimationFragmentCallBack callBack) {
        super(fm);
        mCallBack = callBack;
    }

    /**
     * Returns the fragment last created by getItem for this position; it returns null if getItem
     * has not yet run for it or the position is outside 0 to 8.
     */
    public Fragment getFragment(int position) {
        Fragment result = null;

        switch (position) {
            case 0:
                result = fragment0;
                break;
            case 1:
                result = fragment1;
                break;
            case 2:
                result = fragment2;
                break;
            case 3:
                result = fragment3;
                break;
            case 4:
                result = fragment4;
                break;
            case 5:
                result = fragment5;
                break;
            case 6:
                result = fragment6;
                break;
            case 7:
                result = fragment7;
                break;
            case 8:
                result = fragment8;
                break;
        }

        return result;
    }

    /**
     * One slot per page, each overwritten on every getItem call for its position.
     */
    private TutorialAnimationFragment0 fragment0;
    private TutorialAnimationFragment1 fragment1;
    private TutorialAnimationFragment2 fragment2;
    private TutorialAnimationFragment3 fragment3;
    private TutorialAnimationFragment4 fragment4;
    private TutorialAnimationFragment5 fragment5;
    private TutorialAnimationFragment6 fragment6;
    private TutorialAnimationFragment7 fragment7;
    private TutorialAnimationFragment8 fragment8;

    @Override
    public Fragment getItem(int position) {

        // Stays null for a position outside 0 to 8, and that null is returned as the page.
        Fragment result = null;


        switch (position) {
            case 0:
                // Section numbers start at 1, so position 0 gets section 1 and position 8 gets
                // section 9.
                fragment0 = TutorialAnimationFragment0.newInstance(position + 1, mCallBack);
                result = fragment0;
                break;
            case 1:
                fragment1 = TutorialAnimationFragment1.newInstance(position + 1, mCallBack);
                result = fragment1;
                break;
            case 2:
                fragment2 = TutorialAnimationFragment2.newInstance(position + 1, mCallBack);
                result = fragment2;
                break;
            case 3:
                fragment3 = TutorialAnimationFragment3.newInstance(position + 1, mCallBack);
                result = fragment3;
                break;
            case 4:
                fragment4 = TutorialAnimationFragment4.newInstance(position + 1, mCallBack);
                result = fragment4;
                break;
            case 5:
                fragment5 = TutorialAnimationFragment5.newInstance(position + 1, mCallBack);
                result = fragment5;
                break;
            case 6:
                fragment6 = TutorialAnimationFragment6.newInstance(position + 1, mCallBack);
                result = fragment6;
                break;
            case 7:
                fragment7 = TutorialAnimationFragment7.newInstance(position + 1, mCallBack);
                result = fragment7;
                break;
            case 8:
                fragment8 = TutorialAnimationFragment8.newInstance(position + 1, mCallBack);
                result = fragment8;
                break;
        }

        return result;
    }

    @Override
    public int getCount() {
        // Must match the cases handled by getItem, getFragment and getPageTitle, which cover
        // positions 0 to 8.
        return 9;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        // Any position outside 0 to 8 keeps this empty title.
        String title = "";
        switch (position) {
            case 0:
                title = "Tutorial 0";
                break;
            case 1:
                title = "Tutorial 1";
                break;
            case 2:
                title = "Tutorial 2";
                break;
            case 3:
                title = "Tutorial 3";
                break;
            case 4:
                title = "Tutorial 4";
                break;
            case 5:
                title = "Tutorial 5";
                break;
            case 6:
                title = "Tutorial 6";
                break;
            case 7:
                title = "Tutorial 7";
                break;
            case 8:
                title = "Tutorial 8";
                break;
        }
        return title;
    }
}
