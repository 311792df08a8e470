/*
 * Renders one row of an official test ranking from a ClassTestEntryMemberModel: rank, circular
 * icon, nickname, score and time. Child views are looked up once in the constructor and kept in
 * fields, so configureRankingCell can be called again and again on a reused row. When the row's
 * memberId matches the member id from GZPreferenceManager, switchMyselfView highlights the row
 * with a green background, a drawn white circle behind the icon and bold text. Otherwise it
 * restores the white background and normal-weight text.
 */
package net.calrovex.android.views.classroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.model.ClassTestEntryMemberModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ClassRoomOfficialTestRankingView extends LinearLayout {
	
	/** コンテナ */
	private LinearLayout viewQuizRanking;
	/** ランキング */
	private TextView rankingTextView;
	/** ニックネーム */
	private TextView nickNameTextView;
	/** 点数 */
	private TextView pointTextView;
	/** 時間 */
	private TextView timeTextView;
	/** アイコン */
	private GZSmartImageView iconImageView;
    /** 背景円 */
    private ImageView myIconImageViewBackGround;
    
	public ClassRoomOfficialTestRankingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_classroom_official_test_ranking, this);

		// 値の初期化
		this.viewQuizRanking = (LinearLayout)this.findViewById(R.id.classroom_official_test_ranking_view_quiz_ranking);
		this.rankingTextView = (TextView)this.findViewById(R.id.classroom_member_cell_ranking_text_view);
		this.nickNameTextView = (TextView)this.findViewById(R.id.classroom_official_test_ranking_nick_name_text_view);
		this.pointTextView = (TextView)this.findViewById(R.id.classroom_official_test__my_ranking_title_point_text_view);
		this.timeTextView = (TextView)this.findViewById(R.id.classroom_test_time_text_view);
		this.iconImageView = (GZSmartImageView)this.findViewById(R.id.classroom_member_cell_icon_image_view);
		this.myIconImageViewBackGround = (ImageView)this.findViewById(R.id.classroom_official_test_ranking_background_for_my_icon);

		this.iconImageView.setDrawCircle(true);
	}
	
	/**
	 * ランキングセルの生成
	 * @param member
	 */
	public void configureRankingCell(ClassTestEntryMemberModel member) {
		
		// A null member returns before anything is touched, so the row keeps whatever it showed
		// before.
		if (member == null) {
			return;
        }
        // Null and 0 both count as unranked and show the out-of-rank string.
        if (member.ranking != null && member.ranking != 0) {

            Locale locale = Locale.getDefault();
            // Only the exact ja_JP and ja locales put the number into the Japanese rank format;
            // every other locale delegates to GZStringUtil.getRankingString.
            if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                String rankingJapanFormat = this.getContext().getString(R.string.club_member_cell_rank_japan_format);
                this.rankingTextView.setText(String.format(rankingJapanFormat, member.ranking));
            } else {
                this.rankingTextView.setText(GZStringUtil.getRankingString(getContext(),member.ranking));
            }

		} else {
			// ランキング外の場合は「-」表示
			this.rankingTextView.setText(this.getContext().getString(R.string.classroom_test_ranking_out_of_rank));
		}

		this.iconImageView.setDrawCircle(true);
		String iconUrlStr = GZUrlUtil.convertImageUrl(member.iconUrl, this.iconImageView.getLayoutParams());
		this.iconImageView.setImageUrl(iconUrlStr, R.drawable.anonymous_icon);
		this.nickNameTextView.setText(member.nickName);
		this.pointTextView.setText(this.getResources().getString(R.string.classroom_test_result_point_of_format, member.points));
		
		// 時間を分と秒に分ける
		int sec = member.learningSeconds % 60;
		int min = (member.learningSeconds - sec) / 60;
		
		this.timeTextView.setText(this.getResources().getString(R.string.classroom_test_result_min_sec_format, min, sec));
		
		Long myMemberId = GZPreferenceManager.sharedManager().getMemberId();
		// This runs on every configure, so a reused row loses the highlight when it now shows
		// another member.
		this.switchMyselfView(myMemberId.equals(member.memberId));
		
	}
	
	/**
	 * 自分を選択している場合の表示変更
	 */
	private void switchMyselfView (Boolean flg) {
		// Each branch sets the background, the circle's visibility and the weight of all four
		// texts, so nothing from a previous member carries over.
		if (flg) {
			this.viewQuizRanking.setBackgroundColor(this.getResources().getColor(R.color.gzbase_green));
			
			this.setMyselfBackGroundCircle(this.myIconImageViewBackGround);
			this.myIconImageViewBackGround.setVisibility(VISIBLE);
			
			this.rankingTextView.setTypeface(null, Typeface.BOLD);
			this.nickNameTextView.setTypeface(null, Typeface.BOLD);
			this.pointTextView.setTypeface(null, Typeface.BOLD);
			this.timeTextView.setTypeface(null, Typeface.BOLD);
			
		} else {
			this.viewQuizRanking.setBackgroundColor(this.getResources().getColor(R.color.gzbase_white));
			this.myIconImageViewBackGround.setVisibility(GONE);
			
			this.rankingTextView.setTypeface(null, Typeface.NORMAL);
			this.nickNameTextView.setTypeface(null, Typeface.NORMAL);
			this.pointTextView.setTypeface(null, Typeface.NORMAL);
			this.timeTextView.setTypeface(null, Typeface.NORMAL);
		}
	}
	
	/**
	 * プロフィール画像の位置の背景を設定
	 */
	private void setMyselfBackGroundCircle (ImageView iv) {
		// A new 190 by 190 bitmap is drawn each time a row is highlighted. The circle, centred at
		// (95, 95) with radius 88, leaves a 7 pixel transparent margin on each side.
		Bitmap bitmap = Bitmap.createBitmap(190, 190, Bitmap.Config.ARGB_8888);
		
		// キャンバスを生成
		Canvas canvas = new Canvas (bitmap);
		// 背景を塗る
		canvas.drawColor(Color.TRANSPARENT);
		
		Paint paint = new Paint();
		// 色指定
		paint.setColor(this.getResources().getColor(R.color.gzbase_white));
		// スタイル
		paint.setStyle(Paint.Style.FILL);
		// アンチエイリアス
		paint.setAntiAlias(true);
		
		// 円を描画
		canvas.drawCircle(95f, 95f, 88f, paint);
		// 画像をセット
		iv.setImageBitmap(bitmap);
	}
}
