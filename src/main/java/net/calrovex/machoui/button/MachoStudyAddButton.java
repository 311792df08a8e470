package net.calrovex.machoui.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import net.calrovex.android.R;

/**
 * The "add to my sets" toggle. Not added: a filled button that says Add. Added: an outlined one
 * that says Added, and the view is selected. The owner flips the state with setIsAdded.
 */
public class MachoStudyAddButton extends Button {

    public MachoStudyAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsAdded(false);
    }

    @SuppressWarnings("deprecation")
    public void setIsAdded(boolean isAdded) {
        int mainColor = getResources().getColor(R.color.macho_blue);
        int backColor = getResources().getColor(R.color.macho_white);
        float density = getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * density);
        background.setStroke(Math.round(density), mainColor);
        background.setColor(isAdded ? backColor : mainColor);
        setBackgroundDrawable(background);
        setTextColor(isAdded ? mainColor : backColor);
        setText(isAdded ? R.string.macho_study_added : R.string.macho_study_add);
        setSelected(isAdded);
    }
}
