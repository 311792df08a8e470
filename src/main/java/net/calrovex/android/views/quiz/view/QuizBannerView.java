/*
 * A variant of the dashboard banner that supplies 0.1375 as the ratio its base class requests
 * through getViewHeightRatio.
 */
package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.views.dashboard.BannerView;

public class QuizBannerView extends BannerView {
	
	public QuizBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected double getViewHeightRatio() {
		return 0.1375;
	}
}
