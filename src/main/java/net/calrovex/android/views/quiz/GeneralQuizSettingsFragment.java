/*
 * Edits three quiz settings (vibration, text-to-speech use and answer time) as a draft held in
 * fields. onCreate loads the stored values. The radio groups and the answer-time dialog change
 * only these fields, and configureView copies the fields back into the views. Nothing is stored
 * until the save menu item calls save, which writes all three settings and pops this screen.
 */
package net.calrovex.android.views.quiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.preference.GZQuizSettingManager;
import net.calrovex.android.views.base.GZBaseActivity;

public class GeneralQuizSettingsFragment extends Fragment {

	boolean vibration;
	boolean useTts;
	/**
	 * Boxed, as returned by getAnswerTime, and set from ITEM_VALUES when a dialog choice is made.
	 */
	Integer answerTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.vibration = GZPreferenceManager.sharedManager().isVibration();
		this.useTts = GZQuizSettingManager.sharedInstance().isUseTts(getActivity());
		this.answerTime = GZQuizSettingManager.sharedInstance().getAnswerTime(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.general_quiz_settings_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Enables the options menu so the save item is added.
		this.setHasOptionsMenu(true);
		
		RadioGroup vibrationRadioGroup = (RadioGroup)getView().findViewById(R.id.vibration_radio_group);
		// Listeners are attached before configureView runs; its check() calls fire them with the
		// values already in the fields, so the draft is unchanged.
		vibrationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.vibration_on_radio_button) {
					vibration = true;
					
				} else if (checkedId == R.id.vibration_off_radio_button) {
					vibration = false;
				}				
			}
		});

		RadioGroup useTtsRadioGroup = (RadioGroup)getView().findViewById(R.id.use_tts_radio_group);
		useTtsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.use_tts_radio_button) {
					useTts = true;

				} else if (checkedId == R.id.not_use_tts_radio_button) {
					useTts = false;
				}
			}
		});
		
		getView().findViewById(R.id.question_countdown_span_cell_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAnswerTimeAlertDialog();
			}
		});

		this.configureView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.action_parts_of_general_quiz_settings, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_save) {
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The dialog row index maps directly to ITEM_VALUES; for example, tapping the seventh row
	 * (which = 6) sets answerTime to 90. A choice updates only the draft and the displayed text.
	 */
	final void showAnswerTimeAlertDialog() {
		final String TITLE = getString(R.string.set_question_countdown_time);
		final int[] ITEM_VALUES = {10, 20, 30, 40, 50, 60, 90, 120, 150, 180};
		String[] items = new String[ITEM_VALUES.length];
		for (int i = 0; i < ITEM_VALUES.length; i++) {
			items[i] = getString(R.string.answer_countdown_span_value, ITEM_VALUES[i]);
		}

		new AlertDialog.Builder(getActivity())
			.setTitle(TITLE)
			.setItems(
					items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							answerTime = ITEM_VALUES[which];
							configureView();
						}
					}
			)
			.show();
	}

	/**
	 * Called once at setup and again after each dialog choice. It re-applies both radio checks
	 * from the fields and formats the answer time with the same string resource that the dialog
	 * rows use.
	 */
	final void configureView() {
		RadioGroup vibrationRadioGroup = (RadioGroup)getView().findViewById(R.id.vibration_radio_group);
		if (this.vibration) {
			vibrationRadioGroup.check(R.id.vibration_on_radio_button);
			
		} else {
			vibrationRadioGroup.check(R.id.vibration_off_radio_button);
		}


        RadioGroup useTtsRadioGroup = (RadioGroup)getView().findViewById(R.id.use_tts_radio_group);
        if (this.useTts) {
            useTtsRadioGroup.check(R.id.use_tts_radio_button);

        } else {
            useTtsRadioGroup.check(R.id.not_use_tts_radio_button);
        }

		final TextView valueTextView = (TextView)getView().findViewById(R.id.question_countdown_span_value_text_view);
		valueTextView.setText(this.getString(R.string.answer_countdown_span_value, this.answerTime));
	}
	
	/**
	 * All three settings are written before popContent leaves the screen; any other way of leaving
	 * does not call this method.
	 */
	private void save() {
		GZPreferenceManager.sharedManager().setVibration(this.vibration);
        GZQuizSettingManager.sharedInstance().setUseTts(getActivity(), this.useTts);
        GZQuizSettingManager.sharedInstance().setAnswerTime(getActivity(), this.answerTime);
		((GZBaseActivity)getActivity()).popContent();
	}
}
