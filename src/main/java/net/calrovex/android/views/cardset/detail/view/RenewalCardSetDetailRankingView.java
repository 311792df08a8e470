/*
 * Renders one friend-ranking row with a rank label, circular user icon, nickname and mastered-card
 * count, and highlights the row when it belongs to the current user. The constructor looks up most
 * child views once and caches them in fields. configureCell fills those views and then calls
 * switchMyselfView to apply self or non-self styling. For the self row, that styling draws a
 * yellow circle behind the user's icon.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class RenewalCardSetDetailRankingView extends LinearLayout {
	private TextView rankingTextView;
	private GZSmartImageView myIconImageViewBackGround;
	private TextView nickNameTextView;
	private TextView masterNumTextView;
	private GZSmartImageView masterImage;
	private RelativeLayout rankingAdapterLayout;
	private LinearLayout viewQuizRanking;

	public RenewalCardSetDetailRankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cardset_detail_ranking_row, this);

		// Cached once so that binding does not search the hierarchy each time; only the user icon
		// is looked up on every configureCell call.
		rankingAdapterLayout = (RelativeLayout) findViewById(R.id.ranking_adapter_layout);
		viewQuizRanking = (LinearLayout) findViewById(R.id.view_quiz_ranking);
		rankingTextView = (TextView) findViewById(R.id.rankingTextView);
		myIconImageViewBackGround = (GZSmartImageView) findViewById(R.id.my_icon_imageView_background);
		nickNameTextView = (TextView) findViewById(R.id.nick_name_textView);
		masterNumTextView = (TextView) findViewById(R.id.mastered_cardset_value);
		masterImage = (GZSmartImageView) findViewById(R.id.i_master_imageView);
	}

	public void configureCell(RankingModel Listmodel) {

		GZSmartImageView modelIconImage = (GZSmartImageView) findViewById(R.id.icon_imageView);	//UserIcon

		// A null model leaves the row exactly as it was.
		if (Listmodel != null) {
			Locale locale = Locale.getDefault();
			// A default locale exactly equal to ja_JP or plain ja formats the rank with the
			// friend_ranking_japan string; all other locales use GZStringUtil.getRankingString
			// with the unboxed ranking.
			if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
				String str = getContext().getString(R.string.friend_ranking_japan);
				rankingTextView.setText(String.format(str, Listmodel.ranking));
			} else {
				rankingTextView.setText(GZStringUtil.getRankingString(getContext(), Listmodel.ranking.intValue()));
			}

			modelIconImage.setDrawCircle(true);
			String iconUrl = GZUrlUtil.convertImageUrl(Listmodel.iconUrl, modelIconImage.getLayoutParams());
			modelIconImage.setImageUrl(iconUrl, R.drawable.ico_placeholder);
			nickNameTextView.setText(Listmodel.nickName);
			// Reads progressModel.masterNum, so every ranking model passed in needs a non-null
			// progressModel.
			masterNumTextView.setText(String.valueOf(Listmodel.progressModel.masterNum));
			switchMyselfView(Listmodel.myself);
		}
	}

	/**
	 * The Boolean is unboxed, so a null value throws. The non-self branch resets the icon
	 * background, badge and row background colour.
	 */
	private void switchMyselfView(Boolean myself){
		if (myself) {
			rankingAdapterLayout.setBackgroundColor(getResources().getColor(R.color.gray_ec6));
			myIconImageViewBackGround.setVisibility(VISIBLE);
			setMyselfBackGroundCircle(myIconImageViewBackGround);
			masterImage.setImageResource(R.drawable.i_mastered);
		} else {
			// Non-self rows restore the transparent background and hide the highlight circle, so a
			// reused row drops any self styling.
			rankingAdapterLayout.setBackgroundColor(Color.TRANSPARENT);
			myIconImageViewBackGround.setVisibility(GONE);
			masterImage.setImageResource(R.drawable.i_mastered_off);
		}
	}

	/**
	 * Allocates a new 190 × 190 px bitmap on each self-row bind and draws a filled anti-aliased
	 * circle of radius 88 centred at (95, 95). The circle is 176 px across, leaving a 7 px
	 * transparent margin on each side.
	 */
	private void setMyselfBackGroundCircle(ImageView image){
		int size=190;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		bitmapCanvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.app_yellow));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		bitmapCanvas.drawCircle(size/2, size/2, 88, paint);
		image.setImageBitmap(bitmap);
	}
}
