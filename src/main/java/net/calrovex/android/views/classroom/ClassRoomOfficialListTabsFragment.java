/*
 * Hosts the official class room screens as two swipeable tabs, a ViewPager tied to a
 * PagerTabIndicator. The order of ClassRoomOfficialListTabType is the tab order, and each entry
 * gives the tab title, the fragment class and the tracking screen and event. newInstance stores
 * the tab to open first; onActivityCreated selects it and sends tracking, and every later page
 * selection tracks again. PagerAdapter records the second tab's fragment in fragmentTab2 so the
 * page listener can show that tab's coach mark once.
 */
package net.calrovex.android.views.classroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.views.classroom.view.ClassOfficialTestListFragment;
import net.calrovex.machoui.indicator.PagerTabIndicator;

public class ClassRoomOfficialListTabsFragment extends Fragment {
    /**
     * Set by PagerAdapter.getItem when the position 1 fragment is created; it stays null until
     * then, and the page listener checks for that.
     */
    Fragment fragmentTab2;
    
    /**
     * Each constant's ordinal is its tab position: getItem, getPageTitle and
     * gaiSendAppViewAndMixpanelTrack all index values() by position, so reordering constants moves
     * tabs together with their tracking.
     */
    public enum ClassRoomOfficialListTabType {
        CATALOG(R.string.classroom_title_official_catalog, ClassRoomOfficialListFragment.class, GZGAIManager.Screen.OFFICIAL_CLASS_LIST, GZMixpanelManager.Event.OFFICIAL_GROUP_LIST_PV),
        PARTICIPATORY(R.string.classroom_title_validity_period_unspecified, ClassOfficialTestListFragment.class, GZGAIManager.Screen.TEST_LIST, GZMixpanelManager.Event.OFFICIAL_TEST_LIST_PV);
        public final int titleResId;
        public final Class<? extends Fragment> clazz;
        public final GZGAIManager.Screen screen;
        public final GZMixpanelManager.Event event;
        ClassRoomOfficialListTabType(int titleResId, Class<? extends Fragment> clazz, GZGAIManager.Screen screen, GZMixpanelManager.Event event){
            this.titleResId = titleResId;
            this.clazz = clazz;
            this.screen = screen;
            this.event = event;
        }
    }
    
    public static ClassRoomOfficialListTabsFragment newInstance(ClassRoomOfficialListTabType tabType) {
        ClassRoomOfficialListTabsFragment fragment = new ClassRoomOfficialListTabsFragment();
        Bundle args = new Bundle();
        // Enum constants are Serializable, so the tab type can be stored in the Bundle directly.
        args.putSerializable("tabType", tabType);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GZLog.d("ClassRoomOfficialListTabsFragment onCreate Start");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        GZLog.d("ClassRoomOfficialListTabsFragment onCreate End");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GZLog.d("ClassRoomOfficialListTabsFragment onCreateView Start");
        GZLog.d("ClassRoomOfficialListTabsFragment onCreateView End");
        View rootView = inflater.inflate(R.layout.fragment_classroom_tabs, container, false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GZLog.d("ClassRoomOfficialListTabsFragment onActivityCreated Start");
        super.onActivityCreated(savedInstanceState);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.classroom_tab_pager);
        // The child fragment manager makes the tab fragments nested in this fragment rather than
        // in the activity.
        viewPager.setAdapter(new PagerAdapter(this, getChildFragmentManager()));
        PagerTabIndicator indicator = (PagerTabIndicator) getView().findViewById(R.id.classroom_tab_indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(onPageChangeListener);
        // Without a tab type in the arguments the pager opens on position 0, CATALOG;
        // PARTICIPATORY opens position 1.
        int tabPosition = 0;
        ClassRoomOfficialListTabType tabType = getTabTypeFromArguments();
        if (tabType != null) {
            tabPosition = tabType.ordinal();
        }
        viewPager.setCurrentItem(tabPosition);
        // The first tab shown is tracked here directly, and later pages are tracked from
        // onPageSelected.
        gaiSendAppViewAndMixpanelTrack(tabPosition);
        GZLog.d("ClassRoomOfficialListTabsFragment onActivityCreated End");
    }
    
    private ClassRoomOfficialListTabType getTabTypeFromArguments(){
        // Arguments are null when the fragment was not built through newInstance.
        if (getArguments() == null){
            return null;
        }
        return (ClassRoomOfficialListTabType)getArguments().getSerializable("tabType");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    final void gaiSendAppViewAndMixpanelTrack(int position){
        // Position must be within 0 to getCount() - 1, which holds for positions coming from the
        // pager.
        ClassRoomOfficialListTabType tabType = ClassRoomOfficialListTabType.values()[position];
        GZGAIManager.sendAppView(tabType.screen);
        GZMixpanelManager.track(tabType.event);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            GZLog.d("ClassRoomOfficialListTabsFragment onPageScrollStateChanged Start : " + state);
            GZLog.d("ClassRoomOfficialListTabsFragment onPageScrollStateChanged End: " + state);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            GZLog.d("ClassRoomOfficialListTabsFragment onPageScrolled Start : " + position);
            GZLog.d("ClassRoomOfficialListTabsFragment onPageScrolled End");
        }
        @Override
        public void onPageSelected(int position) {
            gaiSendAppViewAndMixpanelTrack(position);
            // The cast holds because the position 1 entry creates a ClassOfficialTestListFragment.
            ClassOfficialTestListFragment classOfficialTestListFragment = (ClassOfficialTestListFragment) fragmentTab2;
            switch (position) {
            case 1:
                // show the coach mark of the second tab only once
                if (classOfficialTestListFragment != null && !classOfficialTestListFragment.canUseRefreshCoachMark) {
                    // The flag is set before the coach mark is shown, so returning to this tab
                    // later does not show it again.
                    classOfficialTestListFragment.canUseRefreshCoachMark = true;
                    classOfficialTestListFragment.showMachoMarkTab2();
                }
                break;
            default:
                break;
            }
        }
    };

    class PagerAdapter extends FragmentPagerAdapter {
    
        final ClassRoomOfficialListTabsFragment tabsFragment;
        
        public PagerAdapter(ClassRoomOfficialListTabsFragment classRoomTabsFragment, FragmentManager fm) {
            super(fm);
            this.tabsFragment = classRoomTabsFragment;
        }
    
        @Override
        public Fragment getItem(int position) {
            GZLog.d("ClassRoomOfficialListTabsFragment getItem Start");
            if (tabsFragment.getActivity() == null) {
                // With no activity there is no context to build a fragment, so null is returned.
                return null;
            }
            ClassRoomOfficialListTabType tabType = ClassRoomOfficialListTabType.values()[position];
            // The tab fragment is built from its class name through the no-argument constructor
            // and gets no arguments.
            Fragment fragment = Fragment.instantiate(tabsFragment.getActivity(), tabType.clazz.getName());
            GZLog.d("ClassRoomOfficialListTabsFragment getItem End");
            if (position == 1) {
                tabsFragment.fragmentTab2 = fragment;
            }
            return fragment;
        }
    
        @Override
        public int getCount() {
            // One page per enum constant, two here.
            return ClassRoomOfficialListTabType.values().length;
        }
    
        @Override
        public CharSequence getPageTitle(int position) {
            if (tabsFragment.getActivity() == null) {
                // getString needs an attached context, so a detached fragment gives an empty
                // title.
                return "";
            }
            return tabsFragment.getString(ClassRoomOfficialListTabType.values()[position].titleResId);
        }
    }
}
