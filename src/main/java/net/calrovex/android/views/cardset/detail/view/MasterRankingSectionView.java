/*
 * Ranking header section holding a toggle for showing finished users. The host registers a click
 * listener and reads the checked state, which ToggleButton flips before the listener runs, so the
 * listener sees the new state.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import net.calrovex.android.R;

public class MasterRankingSectionView extends LinearLayout {
	private ToggleButton showFinishedButton;

    public MasterRankingSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ranking_top_view, this);
		showFinishedButton = (ToggleButton) findViewById(R.id.finished_user_toggleButton);
    }

	public void setOnShowFinishedButtonClickListener(View.OnClickListener listener) {
		showFinishedButton.setOnClickListener(listener);
	}

	/**
	 * Reflects the toggle's current state, which the host can query at any time after
	 * construction.
	 */
	public boolean showFinishedButtonChecked() {
		return showFinishedButton.isChecked();
	}
}
