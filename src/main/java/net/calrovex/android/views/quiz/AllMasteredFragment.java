/*
 * Shows the overlay body for a finished card set. newInstance puts the overlay type and the
 * progress model into the argument Bundle, onCreate copies them into fields, and onActivityCreated
 * wires the close and share buttons and fills the content cell. Sharing is offered only for card
 * sets whose visibility code is PBL. The share activity's return comes back through
 * onActivityResult under REQUEST_CODE_SHARE, which then reports a MASTER share.
 */
package net.calrovex.android.views.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.share.ShareLogic;
import net.calrovex.android.views.browse.view.ContentListView;

public class AllMasteredFragment extends Fragment {

    private AllMasteredType allMasteredType = null;
    /**
     * Set only from the arguments in onCreate and stays null without them, which hides the share
     * button and skips the content cell setup.
     */
    QuizCardSetProgressModel  cardSetProgressModel  = null;

    public static AllMasteredFragment newInstance(AllMasteredType allMasteredType, QuizCardSetProgressModel cardSetProgressModel) {
        AllMasteredFragment fragment = new AllMasteredFragment();
        Bundle args = new Bundle();
        args.putSerializable("allMasteredType", allMasteredType);
        args.putSerializable("cardSetProgressModel", cardSetProgressModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here because newInstance attaches them after construction; a missing
        // Bundle leaves both fields null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.allMasteredType = (AllMasteredType) bundle.getSerializable("allMasteredType");
            this.cardSetProgressModel = (QuizCardSetProgressModel) bundle.getSerializable("cardSetProgressModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.conditional_all_mastered_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GZMixpanelManager.track(GZMixpanelManager.Event.ALL_MASTER_OVERLAY_PV);

        final ImageView closeButton = (ImageView) getView().findViewById(R.id.close_button);
        ContentListView contentSetView = (ContentListView) getView().findViewById(R.id.all_mastered_content_set_view);
        TextView itemCountTextView = (TextView) getView().findViewById(R.id.item_count_text_view);
        Button shareButton = (Button) getView().findViewById(R.id.share_button);

        // バツボタン
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the hosting activity, so the whole overlay closes, not just this
                // fragment.
                getActivity().finish();
            }
        });

        // The listener reads cardSetProgressModel at tap time; isSharable has already required it
        // to be non-null.
        if (isSharable()) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GZMixpanelManager.track(GZMixpanelManager.Event.ALL_MASTER_OVERLAY_TAP);

                    shareS3ImageActivity(cardSetProgressModel.shareUrl, cardSetProgressModel.shareMessage);
                }
            });

        } else {
            // GONE rather than INVISIBLE, so the button takes no layout space.
            shareButton.setVisibility(View.GONE);
        }


        // Both values are needed: the model fills the cell and the type picks the count text. If
        // either is null, these views keep their layout defaults.
        if (cardSetProgressModel != null && allMasteredType != null) {
            // 青字Questionボタン周りの設定
            contentSetView.configureContentCell(cardSetProgressModel.toContentModel(), ContentListView.ItemCountTextType.TEXT_TYPE_QUIZ);
            if (allMasteredType == AllMasteredType.ALL_MASTERED_QUIZ_TYPE) {
                itemCountTextView.setText("");
            } else if (allMasteredType == AllMasteredType.ALL_MASTERED_PUSH_QUIZ_TYPE) {
                itemCountTextView.setText(getString(R.string.push_quiz_count_text));
            }
        }
    }

    private void shareS3ImageActivity(String url, String message) {

        // An empty image name is passed along with the url and message; REQUEST_CODE_SHARE routes
        // the return to onActivityResult.
        String imageName = "";
        int requestCode = REQUEST_CODE_SHARE;
        GZShareManager.startShareActivityWithScreenCapture(this, requestCode, url, imageName, message);
    }

    private static final int REQUEST_CODE_SHARE = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_CODE_SHARE the share is reported whatever resultCode the share activity
        // returned.
        switch (requestCode) {
            case REQUEST_CODE_SHARE:
                GZShareManager.sendShareInformation(this, ShareLogic.SnsShareType.MASTER);
                break;

            default:
                break;
        }
    }

    /**
     * For example, a model with any visibility code other than PBL, or no model at all, makes this
     * false and hides the share button.
     */
    private boolean isSharable() {

        return (cardSetProgressModel != null
                && cardSetProgressModel.cardSetVisibilityCd == ContentModel.VisibilityCd.PBL);
    }

    /**
     * Passed through Intent extras and fragment arguments as a Serializable value, which Java
     * enums support.
     */
    public enum AllMasteredType {

        ALL_MASTERED_QUIZ_TYPE,             // クイズを一通り回答し終えた時の条件付き出現画面
        ALL_MASTERED_PUSH_QUIZ_TYPE         // 突然テスト（自動プッシュクイズ）を一通り回答し終えた時の条件付き出現画面
    }
}
