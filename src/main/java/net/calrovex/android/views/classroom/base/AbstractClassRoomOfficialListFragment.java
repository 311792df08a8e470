/*
 * Base fragment for a paged list of classroom models that inflates the shared classrooms layout
 * and keeps the list state in fields that its members and other code read and write directly. That
 * state is the loaded list, the page number, the next-page flag, the loading flag, and the footer
 * and message views. A null dataList means no list is held. The list is set to null by
 * clearDataList and by the callback handed to the official classroom detail screen when it reports
 * that the user left.
 */
package net.calrovex.android.views.classroom.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment.ClassRoomOfficialDetailFragmentCallback;

abstract public class AbstractClassRoomOfficialListFragment extends Fragment {
    public ArrayList<ClassRoomModel> dataList;
    protected TextView description;
    protected GZListPagerView footerView;
    public Integer currentPageNo;
    public Boolean existsNextPage;
    public TextView noGroupsMessage;
    public boolean loadingFlag;
    protected static final int FOOTER_VIEW_TAG = 2;

    /**
     * Callback object for the official classroom detail screen. When that screen reports that the
     * user left a classroom, it drops the held list so the list is not reused after the membership
     * change.
     */
    public ClassRoomOfficialDetailFragmentCallback classRoomOfficialDetailFragmentCallback =
            new ClassRoomOfficialDetailFragmentCallback() {
                @Override
                public void classRoomLeaveMe() {
                    dataList = null;
                }
            };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        GZLog.d("AbstractClassRoomOfficialListFragment onCreate Start");
        super.onCreate(savedInstanceState);
        GZLog.d("AbstractClassRoomOfficialListFragment onCreate End");
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        GZLog.d("AbstractClassRoomOfficialListFragment onCreateView Start");
        GZLog.d("AbstractClassRoomOfficialListFragment onCreateView End");
        // The inflate uses attachToRoot false because the Fragment framework attaches the returned
        // view to the container itself. The end log line is written before the inflate runs, not
        // after it.
        return inflater.inflate(R.layout.classrooms, container, false);
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        GZLog.d("AbstractClassRoomOfficialListFragment onActivityCreated Start");
        super.onActivityCreated(savedInstanceState);
        GZLog.d("AbstractClassRoomOfficialListFragment onActivityCreated End");
    }
    
    @Override
    public void onDestroyView() {
        GZLog.d("AbstractClassRoomOfficialListFragment onDestroyView Start");
        super.onDestroyView();
        GZLog.d("AbstractClassRoomOfficialListFragment onDestroyView End");
    }

    /**
     * Has the same effect as the leave callback. Null is the only no-data marker here, so code
     * that reads dataList must check for null first.
     */
    public void clearDataList() {
        dataList = null;
    }
}
