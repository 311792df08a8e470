/*
 * Shows one class test, identified by the id passed in arguments, as a pull-to-refresh list, and
 * lets the user enter it, take it, edit it or delete it. fetch loads the test itself first. Its
 * success callback stores classTestModel and classTestResultModel, updates the menu and footer,
 * and then starts paging either the entry members (fetchEntryUsers) or, once the test is DONE, the
 * ranking (fetchRanking). Both pagers fill the same classTestEntryMemberModels list. The scroll
 * listener pulls further pages using the shared currentPageNo, existsNextPage and loadingFlag. The
 * footer, scroll and menu handlers read classTestModel, so they depend on the first fetch having
 * succeeded.
 */
package net.calrovex.android.views.classroom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.classroom.ClassRoomTestLogic;
import net.calrovex.android.logic.classroom.model.ClassTestEntryMemberModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.classroom.model.ClassTestResultModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.quiz.QuizLogic;
import net.calrovex.android.logic.quiz.QuizLogicModel.QuizLogicModelCallback;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialTestDetailListAdapter;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialTestDetailListAdapter.OnClassTestEntryMemberClickListener;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialTestDetailListAdapter.OnContentClickListener;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialTestDetailListAdapter.OnResultClickListener;
import net.calrovex.android.views.classroom.view.ClassRoomCreateTestFragment;
import net.calrovex.android.views.classroom.view.ClassRoomCreateTestInfo;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.quiz.QuizActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each navigation handler pushes the next screen through the hosting GZBaseActivity, so the
 * fragment must be attached to one.
 */
public class ClassRoomOfficialTestDetailFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult for the quiz. onActivityResult does not check
     * it and reloads after any result.
     */
    private static final int TEST_REQUEST_CODE = 1;
    /**
     * Read from arguments in onCreate and sent with every API call this screen makes.
     */
    private Long classTestId;
    /**
     * Starts from the "isUserTest" argument but is overwritten by each successful fetch from
     * officialFlg. It chooses which classroom screen the classroom click opens.
     */
    boolean isUserTest;
    /**
     * True while an entry-member or ranking page request is in flight, so the scroll listener does
     * not start another. It is cleared in both callbacks and in onDestroyView.
     */
    boolean loadingFlag;
    PullToRefreshListView listView;
    ClassRoomOfficialTestDetailListAdapter adapter;
    /**
     * Set in onPrepareOptionsMenu and used by fetch's success callback to show or hide the edit
     * and delete items.
     */
    Menu menuInstance;
    ClassTestModel classTestModel;
    ClassTestResultModel classTestResultModel;
    /**
     * Rows shown below the test: entry members before the test ends, ranking entries after it.
     * Null means no first page has arrived yet.
     */
    List<ClassTestEntryMemberModel> classTestEntryMemberModels;
    /**
     * Page number the server reported in the last page response. The next scroll request asks for
     * this plus one.
     */
    Integer currentPageNo;
    /**
     * Set together with classTestEntryMemberModels in the page callbacks, so it is non-null
     * whenever that list is non-null.
     */
    Boolean existsNextPage;

    private Button footerButton;
    private TextView footerTextView;

    /**
     * The footer button's action depends on the page type: BEFORE posts an entry, DURING starts
     * the test, and other types do nothing. configureFooterViews hides the button for those other
     * types.
     */
    private View.OnClickListener onFooterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClassRoomOfficialTestDetailFragment.this.classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.BEFORE.name())) {
                ClassRoomOfficialTestDetailFragment.this.postEntry();
            } else if (ClassRoomOfficialTestDetailFragment.this.classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DURING.name())) {
                ClassRoomOfficialTestDetailFragment.this.takeTest();
            }
        }
    };

    /**
     * Loads the next page when the last row becomes visible, as long as no request is running and
     * the server reported more pages.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {
            if (loadingFlag) {
                return;
            }

            // A null list means either that the first page has not arrived or that fetch has just
            // reset it, so no paging happens until page one is back.
            if (classTestEntryMemberModels == null) {
                return;
            }

            if (!existsNextPage) {
                return;
            }

            // Reachability is checked here instead of relying on fetchEntryUsers' own check,
            // because onScroll fires repeatedly and would otherwise show a no-network toast on
            // every scroll event. Example: after page 1 with existsNextPage true, reaching the end
            // requests page 2.
            if (totalItemCount == firstVisibleItem + visibleItemCount && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                // Same split as in fetch: tests not yet DONE page entry members, DONE tests page
                // the ranking.
                if (!ClassRoomOfficialTestDetailFragment.this.classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
                    fetchEntryUsers(currentPageNo + 1);
                } else {
                    fetchRanking(currentPageNo + 1);
                }
            }
        }
    };

    /**
     * Opens the classroom that owns the test. A user test opens ClassRoomDetailFragment and an
     * official one opens ClassRoomOfficialDetailFragment, both keyed by
     * classTestModel.classRoomId.
     */
    private View.OnClickListener onClassRoomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isUserTest) {
                ClassRoomDetailFragment nextFragment = ClassRoomDetailFragment.newInstance(classTestModel.classRoomId);
                ((GZBaseActivity) getActivity()).pushContent(nextFragment);
            } else {
                ClassRoomOfficialDetailFragment nextFragment = ClassRoomOfficialDetailFragment.newInstance(classTestModel.classRoomId);
                ((GZBaseActivity) getActivity()).pushContent(nextFragment);
            }
        }
    };

    /**
     * Opens the card set detail for a content row tapped in the adapter.
     */
    private OnContentClickListener onContentClickListener = new OnContentClickListener() {
        @Override
        public void onContentClick(ContentModel contentModel) {
            RenewalCardSetDetailFragment nextFragment = RenewalCardSetDetailFragment.newInstance(contentModel.cardSetId);
            ((GZBaseActivity) getActivity()).pushContent(nextFragment);
        }
    };

    /**
     * Opens the result screen with the current test and result models. classTestResultModel is
     * only non-null for DONE tests that returned a result.
     */
    private OnResultClickListener onResultClickListener = new OnResultClickListener() {
        @Override
        public void onResultClick() {
            ClassRoomOfficialTestResultFragment nextFragment = ClassRoomOfficialTestResultFragment.newInstance(ClassRoomOfficialTestDetailFragment.this.classTestModel, ClassRoomOfficialTestDetailFragment.this.classTestResultModel);
            ((GZBaseActivity) getActivity()).pushContent(nextFragment);
        }
    };

    /**
     * Opens the profile of the tapped entry member or ranking row.
     */
    private OnClassTestEntryMemberClickListener onClassTestEntryMemberClickListener = new OnClassTestEntryMemberClickListener() {
        @Override
        public void onClassTestEntryMemberClick(ClassTestEntryMemberModel classTestEntryMemberModel) {
            ProfileTopFragment nextFragment = ProfileTopFragment.newInstance(classTestEntryMemberModel.memberId);
            ((GZBaseActivity) getActivity()).pushContent(nextFragment);
        }
    };

    /**
     * Creates the screen for an official test. classTestId must be non-null because putLong takes
     * a primitive long and unboxing a null throws.
     */
    public static ClassRoomOfficialTestDetailFragment newInstance(Long classTestId) {
        ClassRoomOfficialTestDetailFragment fragment = new ClassRoomOfficialTestDetailFragment();
        Bundle args = new Bundle();
        args.putLong("classTestId", classTestId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but also sets the "isUserTest" argument to true, which onCreate
     * otherwise defaults to false.
     */
    public static ClassRoomOfficialTestDetailFragment newInstanceFromUserTests(Long classTestId) {
        ClassRoomOfficialTestDetailFragment fragment = new ClassRoomOfficialTestDetailFragment();
        Bundle args = new Bundle();
        args.putLong("classTestId", classTestId);
        args.putBoolean("isUserTest", true);
        fragment.setArguments(args);
        return fragment;
    }

    public ClassRoomOfficialTestDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the paging guard so a recreated fragment does not start out blocked.
        loadingFlag = false;
        classTestId = getArguments().getLong("classTestId");
        isUserTest = getArguments().getBoolean("isUserTest", false);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for the edit and
        // delete items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_room_official_test_detail, container, false);
    }

    /**
     * Tracks the page view, wires the list, footer and adapter callbacks, and then starts the
     * first load. The views are looked up through getView, so this relies on onCreateView having
     * inflated the layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GZGAIManager.sendAppView(GZGAIManager.Screen.CLASS_TEST_DETAIL);
        GZMixpanelManager.track(GZMixpanelManager.Event.CLASS_TEST_DETAIL_PV);

        this.listView = (PullToRefreshListView)getView().findViewById(R.id.list_view);
        // Pull-to-refresh reloads the whole screen, including the first page of members or
        // ranking, through fetch without a progress dialog.
        this.listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ClassRoomOfficialTestDetailFragment.this.fetch();
            }
        });
        this.listView.setOnScrollListener(scrollListener);

        this.footerButton = (Button)getView().findViewById(R.id.footer_left_button);
        this.footerButton.setOnClickListener(onFooterButtonClickListener);

        this.footerTextView = (TextView)getView().findViewById(R.id.footer_text_view);

        this.adapter = new ClassRoomOfficialTestDetailListAdapter(getActivity());

        this.adapter.setOnClassRoomClickListener(onClassRoomClickListener);
        this.adapter.setOnContentClickListener(onContentClickListener);
        this.adapter.setOnResultClickListener(onResultClickListener);
        this.adapter.setOnClassTestEntryMemberClickListener(onClassTestEntryMemberClickListener);
        this.listView.setAdapter(adapter);

        // The adapter itself acts as the row click listener and forwards clicks to the four
        // listeners set above.
        this.listView.setOnItemClickListener(this.adapter);

        fetch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels pending select requests so their callbacks do not touch views that are now gone.
        // loadingFlag is cleared because a cancelled page request may never reach its callback to
        // do it.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        loadingFlag = false;
    }

    /**
     * Default reload used on first display and by pull-to-refresh, with no blocking dialog.
     */
    final void fetch() {
        this.fetch(false);
    }

    /**
     * Reloads the test detail. When the network is unreachable it only shows a toast and returns,
     * leaving the current data on screen. The dialog flag is set by onActivityResult, where the
     * user is returning from the quiz.
     */
    private void fetch(boolean isForceDisplayProgressDialog) {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            Toast errorDialog = GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity());
            errorDialog.show();
            return;
        }

        final ProgressDialog progressDialog;
        if (isForceDisplayProgressDialog) {
            progressDialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        new ClassRoomTestLogic().fetch(this, classTestId, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                // Both callbacks end the pull-to-refresh animation and dismiss any dialog before
                // anything else, so a failure never leaves the list stuck refreshing.
                ClassRoomOfficialTestDetailFragment.this.listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                JSONObject jsonObject = resultModel.resultMap;
                if (jsonObject == null) {
                    return;
                }

                JSONObject bean = GZJSONObjectUtil.getJSONObject(jsonObject, "bean");
                ClassRoomOfficialTestDetailFragment.this.classTestModel = ClassTestModel.initWithJSONObject(bean);

                // A result block is only read for DONE tests. Every other page type clears the
                // stored result, so the adapter and trophy check never see an old one.
                if (ClassRoomOfficialTestDetailFragment.this.classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
                    JSONObject result = GZJSONObjectUtil.getJSONObject(jsonObject, "result");
                    if (result != null) {
                        ClassRoomOfficialTestDetailFragment.this.classTestResultModel = ClassTestResultModel.initWithJSONObject(result);
                    } else {
                        ClassRoomOfficialTestDetailFragment.this.classTestResultModel = null;
                    }
                } else {
                    ClassRoomOfficialTestDetailFragment.this.classTestResultModel = null;
                }

                // Cleared here so that the scroll listener stops paging until the first page for
                // the new state arrives, and the adapter drops rows from the previous state.
                classTestEntryMemberModels = null;

                // Re-derives isUserTest from the server data, overriding whatever argument opened
                // the screen.
                if (ClassRoomOfficialTestDetailFragment.this.classTestModel.officialFlg) {
                    isUserTest = false;
                } else {
                    isUserTest = true;
                }

                // Assumes onPrepareOptionsMenu has already stored menuInstance. The same owner
                // rule is applied there for later menu refreshes.
                if (ClassRoomOfficialTestDetailFragment.this.classTestModel.ownerFlg) {
                    menuInstance.findItem(R.id.action_class_test_edit).setVisible(true);
                    menuInstance.findItem(R.id.action_class_test_delete).setVisible(true);
                } else {
                    menuInstance.findItem(R.id.action_class_test_edit).setVisible(false);
                    menuInstance.findItem(R.id.action_class_test_delete).setVisible(false);
                }

                configureFooterViews();

                adapter.classTestModel = classTestModel;
                adapter.classTestResultModel = classTestResultModel;
                adapter.classTestEntryMemberModels = classTestEntryMemberModels;
                adapter.notifyDataSetChanged();

                // When the result qualifies for a trophy, the dialog is shown first and the member
                // or ranking load waits until it is dismissed. Otherwise the load starts at once.
                // Either way page 0 is requested.
                if (ClassRoomOfficialTestGetTrophyDialogFragment.isShowingTarget(classTestResultModel)) {
                    ClassRoomOfficialTestGetTrophyDialogFragment classRoomOfficialTestGetTrophyDialogFragment = ClassRoomOfficialTestGetTrophyDialogFragment.newInstance(classTestModel, classTestResultModel);
                    classRoomOfficialTestGetTrophyDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reads the page type at dismiss time from the field, so a fetch that
                            // finished while the dialog was open decides the list type.
                            if (!ClassRoomOfficialTestDetailFragment.this.classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
                                fetchEntryUsers(0);
                            } else {
                                fetchRanking(0);
                            }
                        }
                    });
                    classRoomOfficialTestGetTrophyDialogFragment.show(getFragmentManager(), null);
                } else {
                    if (!classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
                        fetchEntryUsers(0);
                    } else {
                        fetchRanking(0);
                    }
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                ClassRoomOfficialTestDetailFragment.this.listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads one page of entry members for a test that is not DONE. A response reporting
     * currentPageNo 1 replaces the list, and any other page number appends to it.
     */
    final void fetchEntryUsers(Integer pageNo) {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            Toast errorDialog = GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity());
            errorDialog.show();
            return;
        }

        // Set before the request so the scroll listener ignores further end-of-list events until
        // this page returns.
        loadingFlag = true;
        new ClassRoomTestLogic().fetchEntryUsers(this, classTestId, pageNo, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                loadingFlag = false;
                JSONObject jsonObject = resultModel.resultMap;
                currentPageNo = GZJSONObjectUtil.getInt(jsonObject, "currentPageNo");
                // existsNextPage arrives as a string and is parsed into a Boolean. It decides
                // whether scrolling to the end asks for another page.
                existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "existsNextPage"));
                JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(jsonObject, "beans");
                ArrayList<ClassTestEntryMemberModel> list = ClassTestEntryMemberModel.listWithJSONArray(jsonArray);
                if (currentPageNo == 1) {
                    classTestEntryMemberModels = list;
                } else {
                    // Appends to the same list object the adapter already holds, so the later
                    // assignment only matters after a replacement.
                    classTestEntryMemberModels.addAll(list);
                }
                adapter.classTestEntryMemberModels = classTestEntryMemberModels;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                loadingFlag = false;
            }
        });
    }

    /**
     * Same paging as fetchEntryUsers, but it loads ranking rows for DONE tests through
     * ClassRoomTestLogic.fetchRanking and parses them into the same model type.
     */
    final void fetchRanking(Integer pageNo) {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            Toast errorDialog = GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity());
            errorDialog.show();
            return;
        }

        loadingFlag = true;
        new ClassRoomTestLogic().fetchRanking(this, classTestId, pageNo, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                loadingFlag = false;
                JSONObject jsonObject = resultModel.resultMap;
                currentPageNo = GZJSONObjectUtil.getInt(jsonObject, "currentPageNo");
                existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "existsNextPage"));
                JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(jsonObject, "beans");
                ArrayList<ClassTestEntryMemberModel> list = ClassTestEntryMemberModel.listWithJSONArray(jsonArray);
                if (currentPageNo == 1) {
                    classTestEntryMemberModels = list;
                } else {
                    classTestEntryMemberModels.addAll(list);
                }
                adapter.classTestEntryMemberModels = classTestEntryMemberModels;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                loadingFlag = false;
            }
        });
    }

    /**
     * Registers the current user for a test still in the BEFORE phase, showing a saving dialog
     * while the request runs.
     */
    final void postEntry() {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            Toast errorDialog = GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity());
            errorDialog.show();
            return;
        }

        final ProgressDialog progressDialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
        progressDialog.show();

        new ClassRoomTestLogic().postEntry(this, classTestId, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                progressDialog.dismiss();
                // A full reload picks up the new entryAlready flag, so the footer switches from
                // the entry button to the entered message.
                fetch();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                progressDialog.dismiss();

                // On failure, a dialog appears only when the server sent a non-empty message.
                // Otherwise the only sign is the closed progress dialog.
                if (! TextUtils.isEmpty(resultModel.message)) {
                    Dialog errorDialog = GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message);
                    errorDialog.show();
                }
            }
        });
    }

    /**
     * Chooses the footer from the page type and the user's progress. BEFORE shows the entry
     * button, or a message once entered. DURING shows a take-test button with the end time, or a
     * message with the calculated finish time once taken. AFTER always shows that finish-time
     * message. Any other type, and a missing model, hides both views.
     */
    final void configureFooterViews() {
        if (classTestModel == null) {
            footerButton.setVisibility(View.GONE);
            footerTextView.setVisibility(View.GONE);
        } else if (classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.BEFORE.name())) {
            if (! classTestModel.entryAlready) {
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText(getString(R.string.class_room_official_test_button_entry));
                footerTextView.setVisibility(View.GONE);
            } else {
                footerButton.setVisibility(View.GONE);
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText(getString(R.string.class_room_official_test_message_entried));
            }
        } else if (classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DURING.name())) {
            // The date pattern comes from a string resource and is formatted with the device's
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.common_date_time_format_for_test), Locale.getDefault());
            if (! classTestModel.tookTestAlready) {
                footerButton.setVisibility(View.VISIBLE);

                // The button shows endTm, the test's deadline, while the message branches below
                // show getCalculateFinishTm instead.
                String endTm = sdf.format(classTestModel.endTm);
                footerButton.setText(getString(R.string.class_room_official_test_button_take_test, endTm));
                footerTextView.setVisibility(View.GONE);
            } else {
                footerButton.setVisibility(View.GONE);
                footerTextView.setVisibility(View.VISIBLE);

                String endTm = sdf.format(classTestModel.getCalculateFinishTm());
                footerTextView.setText(getString(R.string.class_room_official_test_message_took_test, endTm));
            }
        } else if (classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.AFTER.name())) {
            footerButton.setVisibility(View.GONE);
            footerTextView.setVisibility(View.VISIBLE);

            SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.common_date_time_format_for_test), Locale.getDefault());
            String endTm = sdf.format(classTestModel.getCalculateFinishTm());
            footerTextView.setText(getString(R.string.class_room_official_test_message_took_test, endTm));
        } else {
            footerButton.setVisibility(View.GONE);
            footerTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the test. After checking reachability, it asks QuizLogic for this test's questions
     * and opens QuizActivity with them.
     */
    final void takeTest() {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            Toast errorDialog = GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity());
            errorDialog.show();
            return;
        }

        final ProgressDialog progressDialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
        progressDialog.show();

        new QuizLogic().selectTest(ClassRoomOfficialTestDetailFragment.this,
                classTestId,
                new QuizLogicModelCallback() {
                    @Override
                    public void showCallback(QuizCardSetProgressModel quizCardSetProgressModel, ArrayList<QuizModel> quizModels, PushQuizSettingModel pushQuizSettingModelModel) {
                        progressDialog.dismiss();

                        // Nothing is opened when the test returns no questions. The progress
                        // dialog is still dismissed first.
                        if (!quizModels.isEmpty()) {
                            Intent intent = QuizActivity.newIntentForTest(getActivity(),
                                    classTestModel,
                                    quizModels);
                            // Started for a result so onActivityResult can reload the screen when
                            // the quiz closes.
                            startActivityForResult(intent, TEST_REQUEST_CODE);
                        }
                    }
                },
                new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                        // As in postEntry, a dialog appears only for a non-empty server message.
                        if (! TextUtils.isEmpty(resultModel.message)) {
                            Dialog errorDialog = GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message);
                            errorDialog.show();
                        }
                    }
                }
        );
    }

    /**
     * Reloads after any returning activity, whatever the request or result code, forcing a
     * progress dialog so the user sees the refresh after the quiz.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        fetch(true);
    }

    /**********************
     オプションメニューアクション
     **********************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_class_room_official_test_detail_details, menu);
    }

    /**
     * Stores the menu for fetch's callback and applies the owner rule: edit and delete are visible
     * only when a model is loaded and ownerFlg is true.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menuInstance = menu;
        if (classTestModel == null) {
            menuInstance.findItem(R.id.action_class_test_edit).setVisible(false);
            menuInstance.findItem(R.id.action_class_test_delete).setVisible(false);
        } else if (classTestModel.ownerFlg) {
            menuInstance.findItem(R.id.action_class_test_edit).setVisible(true);
            menuInstance.findItem(R.id.action_class_test_delete).setVisible(true);
        } else {
            menuInstance.findItem(R.id.action_class_test_edit).setVisible(false);
            menuInstance.findItem(R.id.action_class_test_delete).setVisible(false);
        }
    }

    /**
     * Handles edit and delete, and passes other items to the superclass. Both branches read
     * classTestModel, so they require a completed fetch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_class_test_edit:
                // The editor's arguments are replaced by the bundle built below, which carries the
                // class room id, the test model and each target content as its own serializable
                // entry.
                ClassRoomCreateTestFragment fragment = ClassRoomCreateTestFragment.newInstance(classTestModel.classRoomId);

                Bundle bundle = new Bundle();
                bundle.putLong("classRoomId", classTestModel.classRoomId);
                bundle.putSerializable("classTestModel", classTestModel);
                // Keys are indexed by position. For example, two target contents become
                // "targetContentModels[0]" and "targetContentModels[1]".
                for(int i = 0; i < classTestModel.targetContentModels.size(); i++) {
                    bundle.putSerializable("targetContentModels[" + String.valueOf(i) + "]", classTestModel.targetContentModels.get(i));
                }
                fragment.setArguments(bundle);

                // Resets the shared ClassRoomCreateTestInfo state before the editor opens, so it
                // starts from this bundle.
                ClassRoomCreateTestInfo.getInstance().ClearState();
                ((GZBaseActivity) getActivity()).pushContent(fragment);
                break;
            case R.id.action_class_test_delete:
                // The confirmation dialog receives entryMemberNum, and only its positive click
                // deletes the test.
                AlertDialog checkDeleteThisTestDialog = GZAlertDialogUtil.createClassTestDeleteConfirm(getActivity(),
                        classTestModel.entryMemberNum,
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteThisTest();
                            }
                        }
                );
                checkDeleteThisTestDialog.show();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Deletes the test on the server. Success pops this screen off the activity's content stack,
     * and failure shows the server's message in an error dialog.
     */
    final void deleteThisTest() {
        new ClassRoomTestLogic().delete(this, classTestId, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                ((GZBaseActivity) getActivity()).popContent();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                Dialog errorDialog = GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message);
                errorDialog.show();
            }
        });
    }

}
