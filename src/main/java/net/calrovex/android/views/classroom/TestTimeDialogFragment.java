/*
 * Dialog for choosing a date and time. newInstance stores the start flag, title and initial date
 * as arguments, and onCreateDialog sets the title from them. onActivityCreated presets both
 * pickers from the date and reads the flag, and the done button's listener reports the choice to
 * the target fragment. The target fragment must be set before the dialog is attached and must
 * implement onDoneClickListener.
 */
package net.calrovex.android.views.classroom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import net.calrovex.android.R;

public class TestTimeDialogFragment extends DialogFragment {
	onDoneClickListener mListener;
	TimePicker timePicker;
	DatePicker datePicker;
	private Date currentDate;
	boolean start_time;

	public static TestTimeDialogFragment newInstance(boolean _start_time, String title, Date currentDate) {
		TestTimeDialogFragment fragment = new TestTimeDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("startTime", _start_time);
		args.putString("title", title);
		args.putSerializable("date", currentDate);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timepicker, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		configureDatePicker();

		Button button = (Button) getView().findViewById(R.id.done_button);

		// The listener reads datePicker, timePicker and start_time only when clicked, after the
		// rest of this method has assigned them.
		button.setOnClickListener(new DoneButtonOnClickListener(this));

		currentDate = (Date)getArguments().getSerializable("date");

		datePicker = (DatePicker) getView().findViewById(R.id.datePicker);
		Calendar calendar = Calendar.getInstance();
		// Calendar uses the default time zone, so the pickers show the argument's local date and
		// hour.
		calendar.setTime(currentDate) ;
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		timePicker = (TimePicker) getView().findViewById(R.id.timePicker);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		start_time = getArguments().getBoolean("startTime");
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A target that does not implement the interface fails at this cast. A null target passes
		// the cast but fails the instanceof test, so both cases end in ClassCastException.
		mListener = (onDoneClickListener)getTargetFragment();
		if (!(mListener instanceof onDoneClickListener)) {
			throw new ClassCastException("実装エラー");
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(getArguments().getString("title"));
		return dialog;
	}

	private void configureDatePicker() {
	}

	// Implemented by the target fragment to receive the picked date and time.
	public interface onDoneClickListener {
		/**
		 * The bundle holds startTime, year, zero-based month, day, hour and minute.
		 */
		public void doneClicked(Bundle bundle);
	}

}
