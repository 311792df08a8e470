/*
 * Inflates the view_list_pager layout straight into this LinearLayout as its children.
 */
package net.calrovex.android.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.calrovex.android.R;

public class GZListPagerView extends LinearLayout {

	public GZListPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.view_list_pager, this);
	}
}
