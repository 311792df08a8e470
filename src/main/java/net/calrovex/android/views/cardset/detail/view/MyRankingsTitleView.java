/*
 * Shows the signed-in user's icon and a "my rank out of total" line above a friend ranking. The
 * constructor loads the icon from the stored preference URL, except in the layout editor.
 * configureView then shows or hides the rank block and formats its text.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class MyRankingsTitleView extends LinearLayout {

	public MyRankingsTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ranking_title_view, this);


		GZSmartImageView icon = (GZSmartImageView) findViewById(R.id.icon_imageView);
		icon.setDrawCircle(true);
		String iconUrl = null;
		if (!this.isInEditMode()) {
			iconUrl = GZUrlUtil.convertImageUrl(GZPreferenceManager.sharedManager().getIconUrl(), icon.getLayoutParams());
		}
		icon.setImageUrl(iconUrl, R.drawable.ico_placeholder);
	}
	
	public void configureView(MyRankingModel myRankingModel) {
		LinearLayout linear = (LinearLayout) findViewById(R.id.layout_ranking_top);

		// A null model hides the whole rank block.
		if (myRankingModel == null) {
			linear.setVisibility(LinearLayout.GONE);
		}
		else {
			linear.setVisibility(LinearLayout.VISIBLE);

			// Both values stay "-" when hasMyRank is false, so the string still formats with two
			// arguments.
			String myRank = "-";
			String totalFriendNum = "-";

			if (myRankingModel.hasMyRank) {
				Locale locale = Locale.getDefault();
				// Only a default locale exactly equal to ja_JP or plain ja shows the bare number;
				// every other locale, including other Japanese variants, goes through
				// GZStringUtil.getRankingString.
				if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
					myRank = String.valueOf(myRankingModel.myRank);
				} else {
					myRank = GZStringUtil.getRankingString(getContext(), myRankingModel.myRank);
				}
				totalFriendNum = String.valueOf(myRankingModel.totalFriendNum);
			}

			TextView ranking_textView = (TextView) findViewById(R.id.myRankingTextView);
			String text = getContext().getString(R.string.cardset_detail_ranking_my_text, myRank, totalFriendNum);
			ranking_textView.setText(text);
			
		}
	}
}
