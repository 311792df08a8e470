/*
 * Shows the result of one class test. The fragment receives a test model and its result model as
 * serialized arguments, restores them in onCreate, and fills the inflated layout in
 * onActivityCreated. That step sends tracking, draws the test cell, a header with icon, score
 * percentage, question counts and learning time, and a list of per-question results. The test's
 * page type decides whether a finish time and an end button are shown; the end button closes the
 * host activity with RESULT_OK.
 */
package net.calrovex.android.views.classroom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.classroom.model.ClassTestResultModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialTestResultListAdapter;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

public class ClassRoomOfficialTestResultFragment extends Fragment {

	private ClassTestModel classTestModel;
	private ClassTestResultModel classTestResultModel;

	/**
	 * The keys written here must match those read in onCreate. Keeping the models in arguments
	 * lets them come back when the system recreates the fragment.
	 */
	public static ClassRoomOfficialTestResultFragment newInstance(ClassTestModel classTestModelArg, ClassTestResultModel classTestResultModelArg) {
		ClassRoomOfficialTestResultFragment fragment = new ClassRoomOfficialTestResultFragment();

		Bundle bundle=new Bundle();
		bundle.putSerializable("classTestModel", classTestModelArg);
		bundle.putSerializable("classTestResultModel", classTestResultModelArg);
		fragment.setArguments(bundle);

		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before onActivityCreated, so both fields are set by the time the views are filled.
		classTestModel = (ClassTestModel) getArguments().getSerializable("classTestModel");
		classTestResultModel = (ClassTestResultModel) getArguments().getSerializable("classTestResultModel");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_class_room_official_test_result, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Tracking is sent on every call, so recreating the activity reports the screen again.
		GZGAIManager.sendAppView(GZGAIManager.Screen.CLASS_TEST_RESULT);
		GZMixpanelManager.track(GZMixpanelManager.Event.CLASS_TEST_RESULT_PV);

		ClassRoomOfficialTestView classRoomOfficialTestView = (ClassRoomOfficialTestView) getView().findViewById(R.id.class_room_official_test_view);
		classRoomOfficialTestView.configureCell(classTestModel, false);

		View testResultHeaderView = getView().findViewById(R.id.classroom_test_result_header_layout);

		GZSmartImageView imageView = (GZSmartImageView) testResultHeaderView.findViewById(R.id.classroom_required_icon_image_view);
		imageView.setDrawCircle(true);
		imageView.setImageUrl(classTestResultModel.iconUrl, R.drawable.no_image);

		TextView percentLabel = (TextView) testResultHeaderView.findViewById(R.id.percent_label);
		// The float cast keeps the fraction: 7 correct out of 10 gives 0.7 times 100, so 70.0 is
		// passed to the format string.
		percentLabel.setText(getString(R.string.classroom_test_result_percent, (float)classTestResultModel.correctNum/classTestResultModel.quizNum*100));
		TextView requiredLabel = (TextView) testResultHeaderView.findViewById(R.id.required_label);
		requiredLabel.setText(getString(R.string.classroom_test_result_accuracy_rate, classTestResultModel.quizNum, classTestResultModel.correctNum));
		TextView expireLabel = (TextView) testResultHeaderView.findViewById(R.id.value_label);
		// Splits the total into minutes and seconds: 125 seconds gives sec 5 and (125 - 5) / 60 =
		// 2 minutes.
		int sec = classTestResultModel.learningSeconds % 60;
		expireLabel.setText(getString(R.string.today_learning_times,
				(classTestResultModel.learningSeconds - sec)/60,
				sec));

		TextView finishLabel = (TextView) testResultHeaderView.findViewById(R.id.classroom_test_time_label_finish);

		// Any page type other than DONE shows the computed finish time, formatted with the date
		// pattern from resources and the default locale. DONE hides the label.
		if (!classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
			finishLabel.setVisibility(View.VISIBLE);

			finishLabel.setText(getString(R.string.zk_user_question_modify,
					new SimpleDateFormat(
				getResources().getString(R.string.zk_date_format_jp), Locale.getDefault()).format(classTestModel.getCalculateFinishTm())));
		} else {
			finishLabel.setVisibility(View.GONE);
		}

		ListView listView = (ListView) getView().findViewById(R.id.class_room_list_view);

		// Each entry of classTestQuizModels becomes one row of the result list.
		listView.setAdapter(new ClassRoomOfficialTestResultListAdapter(getActivity(), classTestResultModel.classTestQuizModels));

		// Same page-type test as above. Outside DONE, the end button finishes the host activity
		// with RESULT_OK so its caller can react to the result. In DONE, the whole end area is
		// removed.
		if (!classTestModel.classTestPageType.equals(ClassTestModel.ClassTestPageType.DONE.name())) {
			getView().findViewById(R.id.test_end_bt).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Activity activity = getActivity();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			});
		} else {
			getView().findViewById(R.id.test_end_layout).setVisibility(View.GONE);
		}
	}
}
