/*
 * Done-button handler for TestTimeDialogFragment. It packs the dialog's start flag and the picked
 * date and time into a Bundle, hands it to the dialog's listener, then dismisses the dialog.
 */
package net.calrovex.android.views.classroom;

import android.os.Bundle;
import android.view.View;

 class DoneButtonOnClickListener implements View.OnClickListener {

		final TestTimeDialogFragment fragment;

		DoneButtonOnClickListener(TestTimeDialogFragment _fragment) {
			fragment = _fragment;
		}

		@Override
		public void onClick(View view) {

			Bundle args = new Bundle();
			args.putBoolean("startTime", fragment.start_time);
			args.putInt("year", fragment.datePicker.getYear());
			// Month comes from DatePicker and is zero-based, as in Calendar.
			args.putInt("month", fragment.datePicker.getMonth());
			args.putInt("day", fragment.datePicker.getDayOfMonth());
			args.putInt("hour", fragment.timePicker.getCurrentHour());
			args.putInt("minute", fragment.timePicker.getCurrentMinute());

			fragment.mListener.doneClicked(args);

			fragment.dismiss();
		}
	}
