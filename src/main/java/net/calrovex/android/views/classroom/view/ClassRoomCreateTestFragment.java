/*
 * Builds the form for one class test and sends it as a create or as an edit. Title, times and
 * question count live in fields so they outlast view rebuilds, while the chosen card sets live in
 * the ClassRoomCreateTestInfo singleton, which the picker pushed from this screen fills and
 * onActivityCreated reads back. The time dialogs report through doneClicked and the count dialog
 * through its own listener, and each refreshes the labels. Saving validates the input, shows a
 * progress dialog and calls ClassRoomTestLogic; on success it clears the shared selection and pops
 * back.
 */
package net.calrovex.android.views.classroom.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.classroom.ClassRoomTestLogic;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.classroom.TestTimeDialogFragment;

/**
 * Creates a class test, or edits one when the arguments hold a classTestModel: title, card sets
 * (picked in ClassRoomTestSelectContentsFragment through ClassRoomCreateTestInfo), number of
 * questions and the start and end time.
 */
public class ClassRoomCreateTestFragment extends Fragment implements TestTimeDialogFragment.onDoneClickListener {

    /**
     * The choices the question count dialog offers, in this order; the index of a tapped row
     * selects its entry here.
     */
    private static final int[] NUMBER_OF_QUESTIONS = {5, 10, 15, 20, 25, 30, 40, 50};
    /**
     * Preset count for a new test; it is one of the listed choices.
     */
    private static final int DEFAULT_NUMBER_OF_QUESTIONS = 10;

    /**
     * Read from the arguments and set on the saved model; the card set picker is also opened with
     * it.
     */
    private Long classRoomId;
    /**
     * Null when a new test is made.
     */
    private ClassTestModel classTestModel;

    /**
     * Working copy of the test, seeded from classTestModel or from defaults in onCreate, then
     * changed by the dialogs and read by save.
     */
    private String testName;
    private Date startTm;
    private Date endTm;
    private Integer testQuizNum;

    private EditText testTitleEditView;
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private TextView numberOfQuestionTextView;
    private ListView selectedCardSetListView;
    private SimpleDateFormat dateFormat;

    /**
     * Only classRoomId is set, so a fragment made by this factory opens as the create form.
     * classRoomId must not be null, since putLong unboxes it.
     */
    public static ClassRoomCreateTestFragment newInstance(Long classRoomId) {
        ClassRoomCreateTestFragment fragment = new ClassRoomCreateTestFragment();
        Bundle args = new Bundle();
        args.putLong("classRoomId", classRoomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            classRoomId = args.getLong("classRoomId");
            // A missing key gives null here, which selects create mode below.
            classTestModel = (ClassTestModel) args.getSerializable("classTestModel");
        }

        if (classTestModel != null) {
            testName = classTestModel.testName;
            startTm = classTestModel.startTm;
            endTm = classTestModel.endTm;
            testQuizNum = classTestModel.testQuizNum;
            // The test's card sets come as targetContentModels[0], [1], ... and start the shared
            // selection, once per screen.
            if (savedInstanceState == null) {
                ArrayList<ContentModel> targetContentModels = new ArrayList<ContentModel>();
                // Reads consecutive indexed keys and stops at the first gap, so keys [0], [1] and
                // [3] yield two card sets.
                for (int i = 0; args.containsKey("targetContentModels[" + i + "]"); i++) {
                    targetContentModels.add((ContentModel) args.getSerializable("targetContentModels[" + i + "]"));
                }
                // The list is cleared and refilled in place because the field is final and the
                // picker and this screen share the same list.
                ClassRoomCreateTestInfo.getInstance().targetContentModels.clear();
                ClassRoomCreateTestInfo.getInstance().targetContentModels.addAll(targetContentModels);
            }
        } else {
            // A new test starts at the next full hour and runs for one day.
            Calendar calendar = Calendar.getInstance();
            // Zeroing minutes, seconds and milliseconds and then adding one hour rounds up: at
            // 14:37 the start is 15:00 and the end is 15:00 the next day; at 23:37 the hour rolls
            // over to 00:00 of the next day.
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            startTm = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            endTm = calendar.getTime();
            testQuizNum = DEFAULT_NUMBER_OF_QUESTIONS;
        }
        // Saved state overrides both seeds, so a recreated screen keeps the times and count chosen
        // before.
        if (savedInstanceState != null) {
            startTm = (Date) savedInstanceState.getSerializable("startTm");
            endTm = (Date) savedInstanceState.getSerializable("endTm");
            testQuizNum = (Integer) savedInstanceState.getSerializable("testQuizNum");
        }
        // Needed so onCreateOptionsMenu is called and the save action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Date and Integer are Serializable, so they go through the bundle with putSerializable
        // and onCreate reads them back.
        outState.putSerializable("startTm", startTm);
        outState.putSerializable("endTm", endTm);
        outState.putSerializable("testQuizNum", testQuizNum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_room_create_test, container, false);

        Resources resources = getResources();
        // The pattern joins the resource year format and time format with a space. It must exist
        // before configureTimeAndNumberViews runs, because that method formats with it.
        dateFormat = new SimpleDateFormat(resources.getString(R.string.date_year_format) + " "
                + resources.getString(R.string.date_time_format), Locale.getDefault());

        testTitleEditView = (EditText) view.findViewById(R.id.testTitleEditView);
        startTimeTextView = (TextView) view.findViewById(R.id.startTimeTextView);
        endTimeTextView = (TextView) view.findViewById(R.id.endTimeTextView);
        numberOfQuestionTextView = (TextView) view.findViewById(R.id.numberOfQuestionTextView);
        selectedCardSetListView = (ListView) view.findViewById(R.id.selectedCardSetListView);

        // Both time rows use showTimeDialog; the flag chooses which of the two times is edited.
        view.findViewById(R.id.startTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(true);
            }
        });
        view.findViewById(R.id.endTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(false);
            }
        });
        view.findViewById(R.id.numberOfQuestionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberOfQuestionsDialog();
            }
        });
        view.findViewById(R.id.selectCardSetTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    // The title typed so far is kept while the picker is shown.
                    testName = testTitleEditView.getText().toString();
                    ((GZBaseActivity) getActivity()).pushContent(ClassRoomTestSelectContentsFragment.newInstance(classRoomId));
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.class_room_test_info);

        // Refills the title from testName, which holds the edited test's name or the text typed
        // before the picker was opened.
        testTitleEditView.setText(testName);
        configureTimeAndNumberViews();

        // The list shows the selection held by ClassRoomCreateTestInfo, which the picker may have
        // changed while this view was away.
        ArrayList<String> cardSetNames = new ArrayList<String>();
        for (ContentModel contentModel : ClassRoomCreateTestInfo.getInstance().targetContentModels) {
            cardSetNames.add(contentModel.cardSetName);
        }
        // A new adapter is made on each rebuild and shows a snapshot of the names, so later
        // changes to the shared list appear only on the next onActivityCreated.
        selectedCardSetListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, cardSetNames));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((GZBaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (GZClickEventUtil.isClickEvent()) {
                save();
            }
            // The save item is consumed even when isClickEvent rejects the tap, so it never falls
            // through to super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the date and time picked in TestTimeDialogFragment; month is zero-based.
     */
    @Override
    public void doneClicked(Bundle bundle) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field first, so the seconds and milliseconds of the picked time are
        // 0; a month value of 0 means the first month.
        calendar.clear();
        calendar.set(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"),
                bundle.getInt("hour"), bundle.getInt("minute"));
        // The startTime flag sent back by the dialog decides which end of the range is replaced;
        // the other end stays as it was.
        if (bundle.getBoolean("startTime")) {
            startTm = calendar.getTime();
        } else {
            endTm = calendar.getTime();
        }
        configureTimeAndNumberViews();
    }

    /**
     * Writes all three labels from the fields. It uses dateFormat and the views set up in
     * onCreateView, so it can only run after that.
     */
    private void configureTimeAndNumberViews() {
        startTimeTextView.setText(dateFormat.format(startTm));
        endTimeTextView.setText(dateFormat.format(endTm));
        numberOfQuestionTextView.setText(getString(R.string.class_room_test_number_of_questions, testQuizNum));
    }

    private void showTimeDialog(boolean isStartTime) {
        String title = getString(isStartTime ? R.string.class_room_test_start_time : R.string.class_room_test_end_time);
        TestTimeDialogFragment dialogFragment = TestTimeDialogFragment.newInstance(isStartTime, title,
                isStartTime ? startTm : endTm);
        // Makes this fragment the dialog's target, the link by which the dialog can reach
        // doneClicked.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), "testTime");
    }

    private void showNumberOfQuestionsDialog() {
        // The labels are the numbers as text: "5", "10", and so on up to "50".
        String[] items = new String[NUMBER_OF_QUESTIONS.length];
        for (int i = 0; i < NUMBER_OF_QUESTIONS.length; i++) {
            items[i] = String.valueOf(NUMBER_OF_QUESTIONS[i]);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.class_room_test_number_of_questions_picker_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row, so row 3 gives 20.
                        testQuizNum = NUMBER_OF_QUESTIONS[which];
                        configureTimeAndNumberViews();
                    }
                }).show();
    }

    private void save() {
        // The title is read again because the user may have edited it since it was last stored.
        testName = testTitleEditView.getText().toString();
        ArrayList<ContentModel> targetContentModels = ClassRoomCreateTestInfo.getInstance().targetContentModels;

        // Only the first missing item is reported.
        int errorResId = 0;
        // trim makes a title of only spaces count as empty. The checks run in the order title,
        // card sets, time range.
        if (TextUtils.isEmpty(testName.trim())) {
            errorResId = R.string.class_room_test_error_title_required;
        } else if (targetContentModels.isEmpty()) {
            errorResId = R.string.class_room_test_error_cardset_required;
        } else if (!endTm.after(startTm)) {
            errorResId = R.string.class_room_test_error_end_before_start;
        }
        if (errorResId != 0) {
            GZAlertDialogUtil.createErrorMessage(getActivity(), getString(errorResId)).show();
            return;
        }

        ClassTestModel model = new ClassTestModel();
        model.classRoomId = classRoomId;
        model.testName = testName;
        model.startTm = startTm;
        model.endTm = endTm;
        model.testQuizNum = testQuizNum;
        // The model gets its own copy of the shared list, so clearing the singleton on success
        // does not empty the list sent with the request.
        model.targetContentModels = new ArrayList<ContentModel>(targetContentModels);

        // Captured once so that the callbacks use this activity even after the fragment's view is
        // gone.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();
        ProgressDialog progressDialog = GZProgressDialogUtil.createSavingProgressDialog(activity);
        activity.setProgressDialog(progressDialog);
        activity.showProgressDialog();

        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessSuccessCallback");
                activity.dismissProgressDialog();
                // The shared selection is emptied only on success, so the next test starts with no
                // card sets; after a failure the selection stays for another try.
                ClassRoomCreateTestInfo.getInstance().ClearState();
                activity.popContent();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessFailedCallback");
                activity.dismissProgressDialog();
                // A failure without a message only closes the progress dialog.
                if (!TextUtils.isEmpty(result.message)) {
                    GZAlertDialogUtil.createErrorMessage(activity, result.message).show();
                }
            }
        };

        ClassRoomTestLogic logic = new ClassRoomTestLogic();
        // classTestModel picks the call: without one a new test is created, otherwise the edit
        // carries the existing classTestId.
        if (classTestModel == null) {
            logic.create(this, model, callback);
        } else {
            model.classTestId = classTestModel.classTestId;
            logic.edit(this, model, callback);
        }
    }
}
