/*
 * Shows the signed-in user's own result above a test ranking. The stored profile icon is loaded
 * once in the constructor, and configureView fills in the rank out of the number of entrants, the
 * score and the elapsed time from a ClassTestResultModel, or hides the whole result container when
 * there is no result.
 */
package net.calrovex.android.views.classroom.view;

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
import net.calrovex.android.logic.classroom.model.ClassTestResultModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class ClassRoomOfficialTestMyRankingsTitleView extends LinearLayout {

    public ClassRoomOfficialTestMyRankingsTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_classroom_official_test_my_ranking_title, this);

        final GZSmartImageView icon = (GZSmartImageView) this.findViewById(R.id.classroom_member_cell_icon_image_view);
        icon.setDrawCircle(true);

        // In the layout editor a null URL is passed, so the preference manager is not read;
        // otherwise the stored icon URL is converted to fit the view's layout params, with
        // anonymous_icon given as the second argument.
        icon.setImageUrl(
                (isInEditMode()) ? null :
                        GZUrlUtil.convertImageUrl(
                                GZPreferenceManager.sharedManager().getIconUrl(), icon.getLayoutParams()
                        ), R.drawable.anonymous_icon
        );
    }

    public void configureView(ClassTestResultModel testResult) {
        LinearLayout container = (LinearLayout)this.findViewById(R.id.classroom_official_test_ming_rankings_title_my_ranking_container);

        if (testResult != null) {
            container.setVisibility(VISIBLE);

            // ランキング
            TextView rankingTextView = (TextView)this.findViewById(R.id.classroom_official_test_my_ranking_title_rank_text_view);
            String ranking;
            Locale locale = Locale.getDefault();
            // Only the exact ja_JP and ja locales show the bare number; every other locale goes
            // through GZStringUtil.getRankingString.
            if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                ranking = String.valueOf(testResult.ranking);
            } else {
                ranking = GZStringUtil.getRankingString(getContext(),testResult.ranking);
            }
            String entryNum = String.valueOf(testResult.entryNum);
            rankingTextView.setText(getContext().getString(R.string.classroom_official_test_result_my_ranking_format, ranking, entryNum));

            // スコア
            TextView testPointTextView = (TextView)this.findViewById(R.id.classroom_official_test__my_ranking_title_point_text_view);
            testPointTextView.setText(getResources().getString(R.string.classroom_test_result_point_of_format, testResult.points));

            // 時間
            int sec = testResult.learningSeconds % 60;
            int min = (testResult.learningSeconds - sec) / 60;
            TextView timeTextView = (TextView)this.findViewById(R.id.classroom_test_time_text_view);
            timeTextView.setText(getResources().getString(R.string.classroom_test_result_min_sec_format, min, sec));
        } else {
            // With no result, only the container is hidden; its text views keep whatever they held
            // before.
            container.setVisibility(GONE);
        }
    }
}
