/*
 * Wraps the card set selection layout in a frame and exposes its radio button through Checkable,
 * so a list in choice mode can mark the row as checked. Every constructor calls initialize, which
 * inflates and adds the layout and then looks up the button that isChecked and setChecked delegate
 * to.
 */
package net.calrovex.android.views.edit_cardset.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import net.calrovex.android.R;

public class EditCardSelectionItemView extends FrameLayout implements Checkable {
	private RadioButton mRadioButton;
	
	public EditCardSelectionItemView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		
		initialize();
	}
	
	public EditCardSelectionItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		initialize();
	}
	
	public EditCardSelectionItemView(final Context context) {
		super(context);
		
		initialize();
	}
	
	private void initialize() {
		addView(inflate(getContext(), R.layout.cell_select_cardset, null));
		
		mRadioButton = (RadioButton) findViewById(R.id.radio_button);
	}
	
	@Override
	public boolean isChecked() {
		return mRadioButton.isChecked();
	}
	
	@Override
	public void setChecked(boolean checked) {
		mRadioButton.setChecked(checked);
	}
	
	@Override
	public void toggle() {
		
	}
}
