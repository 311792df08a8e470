/*
 * Hosts a swipeable three-page tab bar whose pages, titles and tracking targets all come from
 * FriendTabType, with each constant's ordinal serving as its page position. A caller picks the
 * starting tab through newInstance, which stores it in the arguments. onActivityCreated then wires
 * the pager, its adapter and the title indicator, jumps to that page and reports the view once to
 * both tracking services. The fragment also receives activity results for sharing and for QR code
 * scans, and hands scanned text to the host MainActivity.
 */
package net.calrovex.android.views.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.logic.share.ShareLogic.SnsShareType;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.classroom.ClassRoomListFragment;
import net.calrovex.android.views.time_line.TimeLineListFragment;
import net.calrovex.machoui.indicator.TitlePageIndicator;

public class FriendTabsFragment extends Fragment {
    private ViewPager pager;

    /**
     * Constant order is the tab order. The adapter indexes values() by page position and the
     * default page is TIMELINE's ordinal, so reordering or inserting constants moves tabs and
     * changes which screen and event each page reports.
     */
    public static enum FriendTabType {
        TIMELINE(R.string.tab_name_friend_timeline, TimeLineListFragment.class, Screen.TIMELINE_LIST, Event.TIMELINE_LIST_PV),
        LIST(R.string.tab_name_friend_list, FriendRankingFragment.class, Screen.FRIEND_LIST, Event.FRIEND_LIST_PV),
        CLASSROOM(R.string.tab_name_classroom, ClassRoomListFragment.class, Screen.GROUP_LIST, Event.GROUP_LIST_PV);

        public final int titleResId;
        public final Class<? extends Fragment> clazz;
        public final Screen screen;
        public final Event event;
        FriendTabType(int titleResId, Class<? extends Fragment> clazz, Screen screen, Event event) {
            this.titleResId = titleResId;
            this.clazz = clazz;
            this.screen = screen;
            this.event = event;
        }
    }

    /**
     * The tab type is kept in the arguments bundle, which the framework restores when it recreates
     * the fragment. Passing null makes the pager open on TIMELINE.
     */
    public static FriendTabsFragment newInstance(FriendTabType tabType) {
        FriendTabsFragment fragment = new FriendTabsFragment();

        Bundle args = new Bundle();
        args.putSerializable("tabType", tabType);
        fragment.setArguments(args);

        return fragment;
    }

    private FriendTabType getTabTypeFromArguments() {
        return (getArguments() == null) ? null : (FriendTabType) getArguments().getSerializable("tabType");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tabs_base, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pager = (ViewPager) getView().findViewById(R.id.pager);
        PagerAdapter adapter = new PagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);

        TitlePageIndicator indicator = (TitlePageIndicator)getView().findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        FriendTabType tabType = getTabTypeFromArguments();
        // With no argument, position 0 is selected. Otherwise, for example, CLASSROOM has ordinal
        // 2 and opens the third page.
        int initialPosition = (tabType == null) ? FriendTabType.TIMELINE.ordinal() : tabType.ordinal();
        pager.setCurrentItem(initialPosition);

        // Only the initially selected page is reported here; this class tracks no later swipes.
        gaiSendAppViewAndMixpanelTrack(initialPosition);
        ActivityCompat.invalidateOptionsMenu(getActivity()); //onPrepareOptionsMenuは最後に呼ばれる。メニューの更新を反映させたいタイミングで実行
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending select tasks on the shared API manager are cancelled when this view is
        // destroyed, which ties them to the view's lifetime.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }

    private static final int REQUEST_CODE_SHARE = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 follows a share flow and is reported as a friend share whatever the result code.
        // Code 11 carries the scanned QR string under the "result" extra.
        switch (requestCode) {
            case REQUEST_CODE_SHARE:
                GZShareManager.sendShareInformation(this, SnsShareType.FRIEND);
                break;
            case 11: //QRCode読み取り結果
                if (data != null) {
                    String strqr = data.getStringExtra("result");
                    GZLog.d("scanned QRCode result: "+strqr);
                    // The host must be MainActivity. A false return means it did not handle the
                    // scanned text, and a short error toast is shown.
                    boolean management = ((MainActivity) getActivity()).handleCustomUrlFromQRCode(strqr, true);
                    if (!management) {
                        Toast.makeText(getActivity(), R.string.scanqr_error, Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    class PagerAdapter extends FragmentPagerAdapter {

        final FriendTabsFragment fragment;
        public PagerAdapter(FriendTabsFragment f, FragmentManager fm) {
            super(fm);
            this.fragment = f;
        }

        public Fragment getItem(int position) {
            // Pages are built by class name through Fragment.instantiate, so each tab class needs
            // a public no-argument constructor. While detached from an activity, no page is built.
            return (fragment.getActivity() == null) ? null : Fragment.instantiate(fragment.getActivity(), FriendTabType.values()[position].clazz.getName());
        }

        public int getCount() {
            // The count equals the number of enum constants, so every page position is a valid
            // index into values().
            return FriendTabType.values().length;
        }

        public CharSequence getPageTitle(int position) {
            // Returns an empty title while detached, because getString needs an attached context.
            return (fragment.getActivity() == null) ? "" : new StringBuilder(fragment.getString(FriendTabType.values()[position].titleResId)).toString();
        }
    }

    private void gaiSendAppViewAndMixpanelTrack(int position) {
        // Position must be a valid ordinal; any other value throws ArrayIndexOutOfBoundsException.
        FriendTabType tabType = FriendTabType.values()[position];

        GZGAIManager.sendAppView(tabType.screen);

        GZMixpanelManager.track(tabType.event);
    }
}
