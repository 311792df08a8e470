/*
 * Presents a paged list of recommended card sets from the "recommendedwizard" search, lets the
 * user add each one to their own sets, and reports one choice when Done is pressed.
 * onActivityCreated builds the list with a pager footer and fetches page 0. The scroll listener
 * requests the next page once the last row shows, and SearchCallback appends the results and
 * updates the paging state and loadingFlag. Toggle clicks call the add or remove logic, update the
 * model and selectedCardSetIds, and enable Done only while that list is non-empty. Done takes the
 * first selected id and looks up its model among the rows rendered so far.
 */
package net.calrovex.android.views.settings;

import static net.calrovex.android.views.browse.view.ContentListView.ItemCountTextType.TEXT_TYPE_STUDIED_LIKE;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.browse.SearchLogic;
import net.calrovex.android.logic.browse.SearchLogicModel.SearchLogicModelCallback;
import net.calrovex.android.logic.content.add_to_my_sets.AddToMySetsLogic;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.browse.view.ContentListView.ItemCountTextType;

public class RecommendSettingsContentFragment extends Fragment {

    RecommendSettingsContentFragment.OnDoneClickListener onDoneClickListener;
    /**
     * The footer carries this tag so visibleFooter can tell whether it is still attached.
     * findViewWithTag matches it by equals on the boxed Integer.
     */
    private static final int FOOTER_VIEW_TAG = 1;

    protected RecommendSettingsContentFragment.ListAdapter adapter;
    protected boolean loadingFlag;
    protected Integer currentPageNo;
    protected Boolean existsNextPage;
    protected GZListPagerView footerView;
    /**
     * Ids added while this screen is open, in the order they were added. Done is enabled only when
     * this list is non-empty, and Done reports its first entry. Official partner product sets are
     * never put here.
     */
    protected ArrayList<Long> selectedCardSetIds = new ArrayList<>();
    Long selectedCardSetId;
    Button doneButton;
    private boolean nextable;


    /**
     * Filled from ListAdapter.getView, so it holds every model rendered, and a model appears again
     * each time its row is rebound. Done searches it.
     */
    ArrayList<ContentModel> recommendedContentModels;
    ContentModel selectedContentModel;

    public static interface OnDoneClickListener {
        public void onDoneClick(ContentModel contentModel);
    }

    public void setOnDoneClickListener(RecommendSettingsContentFragment.OnDoneClickListener onDoneClickListener) {
        this.onDoneClickListener = onDoneClickListener;
    }

    /**
     * The boolean is boxed and stored with putSerializable. getBoolean in onCreate still reads it
     * back because the stored value is a Boolean.
     */
    public static RecommendSettingsContentFragment newInstance(boolean nextable) {
        RecommendSettingsContentFragment fragment = new RecommendSettingsContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("nextable", nextable);
        fragment.setArguments(args);
        return fragment;
    }

    public RecommendSettingsContentFragment() {
        // required by android
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to come from newInstance. Paging
        // starts at page 0, with no next page known and no load in flight.
        nextable = getArguments().getBoolean("nextable");
        this.currentPageNo = 0;
        this.existsNextPage = false;
        this.loadingFlag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_settings_content, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ListView listView = (ListView)getView().findViewById(R.id.list_view);

        footerView = new GZListPagerView(getActivity(), null);
        // Added before setAdapter below because older Android versions accept footers only before
        // the adapter is set. Passing false makes the footer unselectable, so the item click
        // listener is not run for it.
        listView.addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);

        listView.setOnScrollListener(this.scrollListener);
        listView.setOnItemClickListener(new RecommendSettingsContentFragment.ItemClickListener());

        adapter = new ListAdapter(getActivity());
        listView.setAdapter(adapter);

        doneButton = (Button)getView().findViewById(R.id.done_button);
        // selectedCardSetIds is an instance field, so when the view is rebuilt the Done state is
        // restored from earlier selections.
        if (this.selectedCardSetIds.isEmpty()) {
            doneButton.setEnabled(false);
            doneButton.setTextColor(getResources().getColor(R.color.connect_info_text));
        } else {
            doneButton.setEnabled(true);
            doneButton.setTextColor(getResources().getColor(R.color.top_active_tab_text));
        }
        // Reset whenever the view is built; rows rendered afterward refill it.
        recommendedContentModels = new ArrayList<ContentModel>();
        doneButton.setOnClickListener(new RecommendSettingsContentFragment.DoneButtonClickListener());

        fetch(0);
    }

    /**
     * With no network, this shows a dialog and requests nothing. Page 0 re-attaches the footer
     * spinner first. While loadingFlag is true, a call is dropped without notice. Only
     * SearchCallback.showCallback clears the flag, so no further page is requested until a reply
     * arrives.
     */
    protected void fetch(Integer pageNo) {
        if (!isReachable()) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {
            if (pageNo == 0) {
                visibleFooter();
            }
            if (!this.loadingFlag) {
                this.loadingFlag = true;
                SearchLogic logic = new SearchLogic();
                logic.searchContent(this, "recommendedwizard" ,null, pageNo, new RecommendSettingsContentFragment.SearchCallback());
            }
        }
    }

    protected boolean isReachable() {
        return GZReachabilityManager.sharedManager().isReachable(getActivity());
    }

    /**
     * Detaches the shared footer instance. visibleFooter re-adds the same object later.
     */
    protected void invisibleFooter() {
        final ListView listView = (ListView)getView().findViewById(R.id.list_view);
        listView.removeFooterView(footerView);

    }

    protected void visibleFooter() {
        final ListView listView = (ListView)getView().findViewById(R.id.list_view);
        // The tag lookup prevents the footer from being added a second time when page 0 is fetched
        // again.
        if (listView.findViewWithTag(FOOTER_VIEW_TAG) == null) {
            listView.addFooterView(footerView, null, false);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new RecommendSettingsContentFragment.ScrollListener();

    class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This loads the next page once the last row is visible, e.g. first 5 + 10 visible =
            // 15 total. It needs no load in flight, a non-empty list, a reachable network and a
            // next page reported by the server.
            if (!loadingFlag && totalItemCount != 0 && RecommendSettingsContentFragment.this.existsNextPage && isReachable() && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                // Uses the page number from the last reply plus one. For example, after the page 0
                // reply this requests page 1.
                fetch(RecommendSettingsContentFragment.this.currentPageNo + 1);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * A tap anywhere on a row is forwarded to that row's toggle, so the same add/remove logic in
     * ToggleClickListener runs.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ToggleButton toggleButton = (ToggleButton)view.findViewById(R.id.toggle_button);
            if (toggleButton != null) {
                toggleButton.performClick();
            }
        }
    }


    /**
     * ContentのListViewの表示のアダプター
     */
    class ListAdapter extends ArrayAdapter<ContentModel> {

        public ListAdapter(Context context) {
            // The resource id is 0 because getView builds each row itself and never uses
            // ArrayAdapter's default inflation.
            super(context, 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ContentModel contentModel = getItem(position);

            // Every row this adapter produces is a ContentView, so a recycled convertView can be
            // cast and rebound to the new position's model.
            if (view == null) {
                view = new RecommendSettingsContentFragment.ContentView(getContext(), null);
            }
            RecommendSettingsContentFragment.ContentView contentView = (RecommendSettingsContentFragment.ContentView)view;
            contentView.configureContentCell(
                    contentModel, TEXT_TYPE_STUDIED_LIKE);

            // 所属カードセットが追記されるとダサいので注意
            recommendedContentModels.add(contentModel);


            return view;
        }
    }

    /**
     * Content用のListViewの再利用View
     */
    class ContentView  extends ContentListView {

        public ContentView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected int getLayoutResId() {
            // This layout has to contain toggle_button, because configureContentCell below uses it
            // without a null check.
            return R.layout.list_item_content_folder_friend;
        }

        @Override
        public void configureContentCell(ContentModel contentModel, ItemCountTextType textType) {
            super.configureContentCell(contentModel, textType);

            final ToggleButton toggleButton = (ToggleButton)findViewById(R.id.toggle_button);

            // The checked state follows model.mySetsFolder. A new listener bound to this row's
            // current model replaces the old one, so a recycled row toggles the right card set.
            toggleButton.setChecked(contentModel.mySetsFolder);
            toggleButton.setOnClickListener(new RecommendSettingsContentFragment.ContentView.ToggleClickListener(contentModel));

        }

        class ToggleClickListener implements OnClickListener {

            final ContentModel model;

            ToggleClickListener(ContentModel contentModel) {
                this.model = contentModel;
            }

            @Override
            public void onClick(View v) {
                AddToMySetsLogic logic = new AddToMySetsLogic();
                // The model's flag decides between add and remove, not the toggle's own checked
                // state, which the click has already flipped.
                if (!model.mySetsFolder) {
                    logic.addToMySetsForCardSet(RecommendSettingsContentFragment.this, model.cardSetId);
                    // The local model is updated right after the request is made, so a rebind of
                    // this row shows the new state at once.
                    model.addToMySets();
                    GZMixpanelManager.track(Event.MY_SET_CARD_SET_ADD);
                    // Official partner product sets are still added to the user's sets, but
                    // returning here keeps them out of the selection and skips the Done button
                    // refresh.
                    if (model.officialPartnerFlg && model.productFlg) {
                        return;
                    }
                    boolean selected = false;
                    // The scan prevents duplicate ids. For example, with [5] selected, adding 5
                    // again leaves [5].
                    for (int i = 0; i < selectedCardSetIds.size(); i++) {
                        if (model.cardSetId.equals(selectedCardSetIds.get(i))) {
                            selected = true;
                        }
                    }
                    if (!selected) {
                        RecommendSettingsContentFragment.this.selectedCardSetIds.add(model.cardSetId);
                    }
                } else {
                    // Removes the set from the user's sets on the server and in the local model,
                    // then drops its id from the selection.
                    logic.delFromMySetsForCardSet(RecommendSettingsContentFragment.this, model.cardSetId);
                    model.delFromMySets();
                    for (int i = 0; i < selectedCardSetIds.size(); i++) {
                        if (model.cardSetId.equals(selectedCardSetIds.get(i))) {
                            RecommendSettingsContentFragment.this.selectedCardSetIds.remove(i);
                        }
                    }
                }
                // Same rule as in onActivityCreated: Done is enabled only while at least one id is
                // selected, and the text color shows that state.
                if (selectedCardSetIds.isEmpty()) {
                    doneButton.setEnabled(false);
                    doneButton.setTextColor(getResources().getColor(R.color.connect_info_text));
                } else {
                    doneButton.setEnabled(true);
                    doneButton.setTextColor(getResources().getColor(R.color.top_active_tab_text));
                }
            }
        }

    }

    /**
     * With a listener registered, the first selected id is chosen. For example, with [12, 7]
     * selected, card set 12 is looked up in recommendedContentModels, and the last match found is
     * reported. With nothing selected, null is passed. Without a listener, nothing happens.
     */
    class DoneButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onDoneClickListener != null) {
                if (selectedCardSetIds.size() > 0) {
                    selectedCardSetId = selectedCardSetIds.get(0);
                    for (ContentModel contentModel : recommendedContentModels) {
                        if (contentModel.cardSetId.equals(selectedCardSetId)) {
                            selectedContentModel = contentModel;
                        }
                    }
                } else {
                    selectedContentModel = null;
                }

                onDoneClickListener.onDoneClick(selectedContentModel);
            }
        }
    }

    // search contentのcallback
    class SearchCallback implements SearchLogicModelCallback {

        /**
         * Clears loadingFlag first so scrolling can request again, then stores the server's page
         * number and next-page flag. A null list only removes the footer. Otherwise, the footer is
         * removed when there are no more pages, and the models are appended with addAll on API 11
         * and later or one at a time on older versions.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void showCallback(ArrayList<ContentModel> contentModels, Integer currentPageNo, Boolean existsNextPage) {
            RecommendSettingsContentFragment.this.loadingFlag = false;
            RecommendSettingsContentFragment.this.currentPageNo = currentPageNo;
            RecommendSettingsContentFragment.this.existsNextPage = existsNextPage;

            if (contentModels == null) {
                invisibleFooter();
            } else {
                if (!existsNextPage) {
                    invisibleFooter();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    adapter.addAll(contentModels);
                } else {
                    for (ContentModel contentModel : contentModels) {
                        adapter.add(contentModel);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


}
