/*
 * A text field that opens a single-choice dialog when it gains focus, in place of the keyboard. It
 * shows the display names, and getCode and setName convert between a name and the value at the
 * same index in the parallel values array. Choosing an item, cancelling the dialog or pressing
 * Clear drops focus, so the next tap opens the dialog again.
 */
package net.calrovex.android.views.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.calrovex.android.R;

public abstract class GZBaseListSelectEditText extends EditText {

	String[] mNames;
	String mTitle;
	private String[] mValues;

	boolean isInvisibleClearButton = false;
	
	public GZBaseListSelectEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GZBaseListSelectEditText(Context context, AttributeSet attrs, int titleId, int nameResId, int valueResId) {
		this(context,
				attrs,
				titleId,
				context.getResources().getStringArray(nameResId),
				context.getResources().getStringArray(valueResId));
	}

	/**
	 * Arrays are expected to be parallel: the name at index i goes with the value at index i.
	 */
	public GZBaseListSelectEditText(Context context, AttributeSet attrs, int titleId, String[] names, String[] values) {
		this(context, attrs);

		// In the layout editor the method returns early, so the title, the arrays and the listener
		// stay unset.
		if (isInEditMode()) {
			return;
		}

		mTitle = getResources().getString(titleId);
		mNames = names;
		mValues = values;

		// Keyboard not show
		setInputType(InputType.TYPE_NULL);

		// Focus
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hideKeyboard(v);

				if (hasFocus) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
					.setTitle(mTitle)
					.setItems(mNames, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setText(mNames[which]);
							clearFocus();
						}
					});

					AlertDialog dialog = builder.create();

					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							clearFocus();
						}
					});


					// The flag is read each time the dialog opens, so changing it takes effect on
					// the next focus.
					if(!isInvisibleClearButton) {
						dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
								getResources().getString(R.string.value_clear),
								new clearButtonClickListener());
					}

					dialog.show();
				}
			}

		});

	}

	final void hideKeyboard(View v) {
		InputMethodManager inputMethodManager =
				(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Returns the value whose name matches the current text, with the first match winning. With
	 * names {"A","B"} and values {"1","2"}, the text "B" gives "2". Empty or unknown text gives
	 * null.
	 */
	public String getCode() {
		String name = this.getText().toString();
		if(!TextUtils.isEmpty(name)) {

			for (int i = 0; i < mNames.length; i++) {
				if(mNames[i].equals(name)) {
					return mValues[i];
				}
			}
			return null;
		}
		else {
			return null;
		}
	}

	/**
	 * Performs the reverse lookup. An empty or unknown code clears the text, so the field never
	 * shows a name that has no value.
	 */
	public void setName(String code) {
		if(!TextUtils.isEmpty(code)) {

			for (int i = 0; i < mValues.length; i++) {
				if(mValues[i].equals(code)) {
					this.setText(mNames[i]);
					return;
				}
			}
			this.setText(null);
		}
		else {
			this.setText(null);
		}
	}

	public void setInvisibleClearButton(boolean isInvisibleClearButton) {
		this.isInvisibleClearButton = isInvisibleClearButton;
	}

	// クリアボタンのクリックで入力値を消す
	class clearButtonClickListener implements DialogInterface.OnClickListener {

		clearButtonClickListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only the neutral Clear button is handled; it empties the text and drops focus.
			case DialogInterface.BUTTON_NEUTRAL:
				setText(null);
				clearFocus();
				break;
			}
		}
	}
}
