package net.calrovex.android.views.cardset.myset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.R;
import net.calrovex.android.views.cardset.base.AbstractCardSetListFragment;

/**
 * The "Learning" tab of the home tabs: the card sets the member is studying, one page at a time,
 * with pull-to-refresh and a tap opening the card set detail (all from the base class).
 */
public class MySetTopLearningListFragment extends AbstractCardSetListFragment {

    public static MySetTopLearningListFragment newInstance(Long memberId) {
        MySetTopLearningListFragment fragment = new MySetTopLearningListFragment();
        // Without a memberId no arguments are set and the base class's -1 (the signed-in member)
        // is kept.
        if (memberId != null) {
            Bundle args = new Bundle();
            args.putLong("memberId", memberId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The tabs adapter creates this fragment with Fragment.instantiate.
     */
    public MySetTopLearningListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        headerTextView.setText(R.string.my_set_learning_list_header);
    }

    @Override
    protected String getSearchPath() {
        return "myset/learning";
    }

    /**
     * Public, so the tabs fragment can reload the first page after the first-run settings dialog.
     * Page 0 is a reload: the rows of an earlier load are dropped first, so none shows twice.
     */
    @Override
    public void fetchCardSet(Integer page) {
        if (page == 0 && !loadingFlag && dataList != null && !dataList.isEmpty() && isReachable()) {
            dataList.clear();
            getContentListAdapter().notifyDataSetChanged();
        }
        super.fetchCardSet(page);
    }

    @Override
    protected void visibleHeader() {
        ViewGroup headerView = (ViewGroup) getView().findViewById(R.id.list_header_container);
        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * The three tabs share the API manager, so leaving this tab must not cancel the others' requests.
     */
    @Override
    protected boolean doCancelAsyncTask() {
        return false;
    }
}
