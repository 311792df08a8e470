/*
 * A RelativeLayout implementing Checkable that adds android's state_checked to its drawable state
 * while checked, so state-based drawables can style it. toggle and setChecked change the flag.
 * refreshDrawableState then makes onCreateDrawableState run again and rebuild the state array.
 */
package net.calrovex.android.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class GZCheckedLayout extends RelativeLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public GZCheckedLayout(Context context) {
        this(context, null);
    }

    public GZCheckedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only on an actual change, so repeated calls with the same
        // value cost nothing.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for the single checked
        // entry.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
