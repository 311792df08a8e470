/*
 * Renders one row of a friend or class ranking on top of ProfileListView's profile layout, adding
 * the rank label, the masterNum count and a highlight for the current user's own row. Both
 * configure methods first let the parent fill the shared profile fields, then set the rank text
 * according to the locale, then apply either the plain style or the bold, highlighted one.
 * Typeface, background colour and circle visibility are set in both branches, so a reused view
 * does not keep the previous row's values for them.
 */
package net.calrovex.android.views.friend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.logic.classroom.model.ClassRankingModel;
import net.calrovex.android.logic.friend.model.FriendRankingModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.profile.view.ProfileListView;

public class FriendRankingView extends ProfileListView {

    public FriendRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.comment_wrapper).setVisibility(View.GONE);    // コメントは表示しない

    }

    @Override
    protected int getLayoutResId() {
        // Replaces the layout the parent builds, so this view uses the ranking row layout instead
        // of the plain profile one.
        return R.layout.list_row_ranking;
    }

    public void configureCell(FriendRankingModel model) {

        // The parent fills the common profile fields from the ranking model converted to a
        // MemberModel; the ranking-specific parts are set afterwards.
        super.configureCell(model.toMemberModel());

        TextView rankingTextView = (TextView) findViewById(R.id.ranking);
        Locale locale = Locale.getDefault();
        // Locale.JAPAN is ja_JP and Locale.JAPANESE is plain ja, so both get the format string
        // resource; every other locale gets its label from GZStringUtil.getRankingString.
        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE) ) {
            rankingTextView.setText(getContext().getString(R.string.ranking_order, model.ranking));
        } else {
            rankingTextView.setText(GZStringUtil.getRankingString(getContext(), model.ranking));
        }

        TextView masterTextView = (TextView) findViewById(R.id.breeding_value);
        masterTextView.setText(String.valueOf(model.masterNum));

        TextView rankingNickNameTextView = (TextView)findViewById(R.id.nick_name_text);
        LinearLayout rankingWrapperLinearLayout = (LinearLayout)findViewById(R.id.ranking_wrapper);
        ImageView masterBackground = (ImageView) findViewById(R.id.master_background);
        GZSmartImageView iconImageView = (GZSmartImageView) findViewById(R.id.icon);

        // Other members' rows use normal weight, the sub icon, a white background and no circle.
        if (!model.myself) {
            rankingNickNameTextView.setTypeface(null, Typeface.NORMAL);
            rankingTextView.setTypeface(null,Typeface.NORMAL);
            masterTextView.setTypeface(null, Typeface.NORMAL);
            iconImageView.setImageResource(R.drawable.pet_sub_monster);
            rankingWrapperLinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            masterBackground.setVisibility(View.GONE);
        } else {
            // The user's own row uses bold text, the main icon and the highlight colour, with a
            // newly drawn circle behind the count.
            rankingNickNameTextView.setTypeface(null,Typeface.BOLD);
            rankingTextView.setTypeface(null,Typeface.BOLD);
            masterTextView.setTypeface(null, Typeface.BOLD);
            iconImageView.setImageResource(R.drawable.pet_main_monster);
            rankingWrapperLinearLayout.setBackgroundColor(getResources().getColor(R.color.subject_header_text));
            setMyselfBackGroundCircle(masterBackground);
            masterBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自身の背景の円を描く
     */
    private void setMyselfBackGroundCircle(ImageView masterBackground) {
        // The 190x190 bitmap holds a circle centred at 95,95, its exact middle, with radius 88.
        // This leaves a 7 px transparent margin on every side. Anti-aliasing smooths the edge, and
        // each call makes a new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(190, 190, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.base_main));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawCircle(95, 95, 88, paint);
        masterBackground.setImageBitmap(bitmap);
    }

    @Override
    public void configureClassRankingCell(ClassRankingModel model) {

        // The parent fills the class-ranking fields first; unlike configureCell, this path leaves
        // the icon as the parent set it.
        super.configureClassRankingCell(model);

        TextView rankingTextView = (TextView) findViewById(R.id.ranking);
        Locale locale = Locale.getDefault();
        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE) ) {
            rankingTextView.setText(getContext().getString(R.string.ranking_order, model.ranking));
        } else {
            // Here ranking is boxed, so it is unboxed for the util call; the Japanese branch
            // passes it to the format string as is.
            rankingTextView.setText(GZStringUtil.getRankingString(getContext(), model.ranking.intValue()));
        }

        TextView masterTextView = (TextView) findViewById(R.id.breeding_value);
        masterTextView.setText(String.valueOf(model.masterNum));

        TextView rankingNickNameTextView = (TextView)findViewById(R.id.nick_name_text);
        LinearLayout rankingWrapperLinearLayout = (LinearLayout)findViewById(R.id.ranking_wrapper);
        ImageView masterBackground = (ImageView) findViewById(R.id.master_background);
        ImageButton imageButton = (ImageButton)findViewById(R.id.friend_wrapper);

        if (!model.myself) {
            rankingNickNameTextView.setTypeface(null, Typeface.NORMAL);
            rankingTextView.setTypeface(null,Typeface.NORMAL);
            masterTextView.setTypeface(null, Typeface.NORMAL);
            rankingWrapperLinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            masterBackground.setVisibility(View.GONE);
        } else {
            rankingNickNameTextView.setTypeface(null,Typeface.BOLD);
            rankingTextView.setTypeface(null,Typeface.BOLD);
            masterTextView.setTypeface(null, Typeface.BOLD);
            rankingWrapperLinearLayout.setBackgroundColor(getResources().getColor(R.color.subject_header_text));
            setMyselfBackGroundCircle(masterBackground);
            masterBackground.setVisibility(View.VISIBLE);
            // The friend button is hidden on the user's own row.
            imageButton.setVisibility(View.GONE);
        }
    }
}
