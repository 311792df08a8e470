/*
 * A pull-to-refresh expandable list that puts the group indicator near the right edge of the
 * screen. The position is computed once in the constructor from the display width in pixels, using
 * 50 dp and 10 dp insets.
 */
package net.calrovex.android.views.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import net.calrovex.android.common.util.GZSystemServiceUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;

public class GZBaseExpandableListView extends PullToRefreshExpandableListView {

	public GZBaseExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// For Indicator position
		DisplayMetrics metrics = new DisplayMetrics();
		GZSystemServiceUtil.getWindowManager(context).getDefaultDisplay().getMetrics(metrics); // オブジェクトへデータを格納
		int screenWidth = metrics.widthPixels; // 画面の幅を取得

		// On a 1080 px wide screen at density 3, 50 dp is 150 px and 10 dp is 30 px, so the
		// indicator spans x 930 to 1050.
		int left = screenWidth - GZViewSizeConvertUtil.getPixelFromDp(this.getResources(), 50);
		int right = screenWidth - GZViewSizeConvertUtil.getPixelFromDp(this.getResources(), 10);

		setIndicatorBounds(left, right);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void setIndicatorBounds(int left, int right)
	{
		// API 18 and later use the relative bounds method, so the indicator takes layout direction
		// into account.
		if (Build.VERSION.SDK_INT < 18)
		{
			getRefreshableView().setIndicatorBounds(left, right);
		}
		else
		{
			getRefreshableView().setIndicatorBoundsRelative(left, right);
		}
	}


}
