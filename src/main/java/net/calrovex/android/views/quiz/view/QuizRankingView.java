/*
 * Renders one row of a quiz ranking list from a RankingModel: the rank text, the user icon, the
 * nickname, the mastered count and the progress percentage. Both public entry points feed
 * configureRankingCell. It fills the child views that the constructor looked up, then calls
 * switchMyselfView to restyle the row for the current user or for anyone else. The rank-up dialog
 * variant also shows the rank-up icon on the user's own row and writes the rank gain into a
 * separate text view.
 */
package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class QuizRankingView extends LinearLayout {

    private TextView rankingTextView;
    private GZSmartImageView masterImage;
    private TextView nickNameTextView;
    private TextView masterNumTextView;
    private TextView progressTextView;
    private LinearLayout viewQuizRanking;
    private ImageView myIconImageViewBackGround;

    public QuizRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_quiz_ranking, this);

        // Child views are looked up once, after inflation, and reused by every configure call; the
        // user icon and the rank-up views are instead looked up on each call.
        viewQuizRanking = (LinearLayout) findViewById(R.id.view_quiz_ranking);
        rankingTextView = (TextView)findViewById(R.id.ranking_view_quiz_ranking);
        myIconImageViewBackGround = (ImageView)findViewById(R.id.my_image_view_background_view_quiz_ranking);
        nickNameTextView = (TextView)findViewById(R.id.nick_name_view_quiz_ranking);
        masterNumTextView = (TextView)findViewById(R.id.mastered_num_view_quiz_ranking);
        progressTextView = (TextView)findViewById(R.id.progress_view_quiz_ranking);
        masterImage = (GZSmartImageView) findViewById(R.id.mastered_image_view_quiz_ranking);
    }

    public void configureCell(RankingModel rankingModel) {
        configureRankingCell(rankingModel, false);
    }
    /**
     * Fills the row like configureCell but in rank-up mode, so the rank-up icon follows the myself
     * flag, then writes rankingUp as a whole number into the plus text; rankingUpModel must not be
     * null.
     */
    public void configureCellForRankupDialog(RankingModel rankingModel,RankingUpModel rankingUpModel) {
        configureRankingCell(rankingModel, true);
        ((TextView)findViewById(R.id.ranking_up_plus_num)).setText(String.valueOf(rankingUpModel.rankingUp.intValue()));
    }

    public void configureRankingCell(RankingModel rankingModel,boolean isFromRankUp) {
        GZSmartImageView iconView = (GZSmartImageView) findViewById(R.id.icon_image_view_quiz_ranking);
        // With a null model nothing is changed, so a reused view keeps whatever it showed before.
        if (rankingModel != null) {
            Locale locale = Locale.getDefault();
            // Only the exact Japan or Japanese locales format the rank into the
            // ranking_of_quiz_play string; any other default locale, including other Japanese
            // variants, goes through GZStringUtil.getRankingString.
            if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                String rankingOfRankText = getContext().getString(R.string.ranking_of_quiz_play);
                rankingTextView.setText(String.format(rankingOfRankText,rankingModel.ranking));
            }else{
                rankingTextView.setText(GZStringUtil.getRankingString(getContext(),rankingModel.ranking.intValue()));
            }
            iconView.setDrawCircle(true);
            // The icon is drawn as a circle, and its URL is converted against the icon view's own
            // layout params, with the default user icon resource passed alongside.
            iconView.setImageUrl(GZUrlUtil.convertImageUrl(rankingModel.iconUrl, iconView.getLayoutParams()), R.drawable.user_icon_default);
            nickNameTextView.setText(rankingModel.nickName);
            masterNumTextView.setText(String.valueOf(rankingModel.progressModel.masterNum));
            if (rankingModel.myself) {
                masterImage.setImageResource(R.drawable.ranking_mastered_icon_myself);
            }else{
                masterImage.setImageResource(R.drawable.ranking_mastered_icon);
            }

            // totalProgress is scaled by 100 before formatting, e.g. 0.425 becomes 42.5 and is
            // shown through the quiz_progress format.
            double totalProgressImage = rankingModel.progressModel.totalProgress.doubleValue() * 100;
            String progressOfPercent = String.format(getContext().getString(R.string.quiz_progress),totalProgressImage);
            progressTextView.setText(progressOfPercent);

            // Outside rank-up mode the rank-up icon container is left untouched.
            if (isFromRankUp) {
                RelativeLayout rankUpIcon = (RelativeLayout)findViewById(R.id.ranking_up_icon_and_plus_view);
                if (rankingModel.myself) {
                    rankUpIcon.setVisibility(View.VISIBLE);
                } else {
                    rankUpIcon.setVisibility(View.GONE);
                }
            }

            // Styling runs last, and both branches set every styled property, so a view reused for
            // a different user is fully restyled.
            switchMyselfView(rankingModel.myself);
        }
    }

    /**
     * The current user's row gets the mint background, the white circle behind the icon and bold
     * text; any other row gets the gray background, no circle and normal text.
     */
    private void switchMyselfView(Boolean isSelf) {
        if (isSelf) {
            viewQuizRanking.setBackgroundColor(getResources().getColor(R.color.gz_mint));
            setMyselfBackGroundCircle(myIconImageViewBackGround);
            myIconImageViewBackGround.setVisibility(View.VISIBLE);
            rankingTextView.setTypeface(null, Typeface.BOLD);
            nickNameTextView.setTypeface(null, Typeface.BOLD);
            masterNumTextView.setTypeface(null, Typeface.BOLD);
            progressTextView.setTypeface(null, Typeface.BOLD);

        } else {
            viewQuizRanking.setBackgroundColor(getResources().getColor(R.color.gz_gray8));
            myIconImageViewBackGround.setVisibility(View.GONE);
            rankingTextView.setTypeface(null, Typeface.NORMAL);
            nickNameTextView.setTypeface(null, Typeface.NORMAL);
            masterNumTextView.setTypeface(null, Typeface.NORMAL);
            progressTextView.setTypeface(null, Typeface.NORMAL);

        }
    }

    //ランキングの自分だけ白い丸をアイコンの後ろに表示
    private void setMyselfBackGroundCircle(ImageView myIconImageViewBackGround) {
        // The 190-pixel square starts transparent and gets a white anti-aliased circle of radius
        // 88 centered at 95,95, leaving a 7-pixel clear margin on each side; a new bitmap is built
        // on every call.
        final Bitmap bitmap =  Bitmap.createBitmap(190 , 190, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        canvas.drawCircle( 95, 95, 88, circlePaint);
        myIconImageViewBackGround.setImageBitmap(bitmap);
    }

}
