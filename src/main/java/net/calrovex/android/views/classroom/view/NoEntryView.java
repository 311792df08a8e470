/*
 * A LinearLayout that fills itself with the no_entry layout, built through the two-argument
 * constructor that XML inflation uses.
 */
package net.calrovex.android.views.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.calrovex.android.R;

public class NoEntryView extends LinearLayout {

    public NoEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.no_entry, this);
    }
}
