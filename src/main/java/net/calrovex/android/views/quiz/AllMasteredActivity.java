/*
 * Hosts the overlay shown when a quiz card set has been answered through. newIntent packs the
 * overlay type and the card set progress into Intent extras, and onCreate reads them back under
 * the same keys and passes them to a new AllMasteredFragment through openContent.
 */
package net.calrovex.android.views.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calrovex.android.R;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.views.base.GZBaseActivity;

/*
 * 一問一答完了時の条件付き出現画面（オーバーレイ）.
 *
 */
public class AllMasteredActivity extends GZBaseActivity {

    /**
     * Both values are stored as Serializable extras, so these keys must match the ones read back
     * in onCreate.
     */
    public static Intent newIntent(Context context, AllMasteredFragment.AllMasteredType allMasteredType, QuizCardSetProgressModel cardSetProgressModel) {

        Intent intent = new Intent(context, AllMasteredActivity.class);

        intent.putExtra("allMasteredType", allMasteredType);
        intent.putExtra("cardSetProgressModel", cardSetProgressModel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // コンテンツレイアウトセット
        setContentView(R.layout.content_container_layout);

        openContent(AllMasteredFragment.newInstance((AllMasteredFragment.AllMasteredType) getIntent().getSerializableExtra("allMasteredType"),
                (QuizCardSetProgressModel) getIntent().getSerializableExtra("cardSetProgressModel")));
    }

}
