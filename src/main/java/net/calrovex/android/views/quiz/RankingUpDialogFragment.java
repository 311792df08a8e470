/*
 * Shows a dialog that combines a list of nearby rankings, a content cell and a share button, built
 * from a ranking-up model, a content model and a list of ranking models. newInstance stores the
 * three values as serializable arguments, onCreate reads them back into fields, and onCreateView
 * binds them to the views. onCreateDialog removes the title and background, blocks taps outside,
 * and makes the back key pop child fragments before it closes the dialog. The share button starts
 * a screen-capture share with REQUEST_CODE_SHARE, and onActivityResult reports the share when that
 * request returns.
 */
package net.calrovex.android.views.quiz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.logic.share.ShareLogic.SnsShareType;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.cardset.detail.view.CardSetDetailRankingsView;

public class RankingUpDialogFragment extends DialogFragment {
    /**
     * Passed to the share flow and matched in onActivityResult to send share information for this
     * dialog.
     */
    private static final int REQUEST_CODE_SHARE = 1;

    protected RankingUpModel rankingUpModel;
    protected ContentModel contentModel;
    protected ArrayList<RankingModel> rankingModels;
    protected CardSetDetailRankingsView rankingsBodyView;

    public static RankingUpDialogFragment newInstance(RankingUpModel rankingUpModel,
                                                      ContentModel contentModel,
                                                      ArrayList<RankingModel> rankingModels) {
        RankingUpDialogFragment fragment = new RankingUpDialogFragment();

        // These keys must match the ones read in onCreate; arguments are kept by the framework, so
        // a recreated fragment gets the same data back.
        Bundle args = new Bundle();
        args.putSerializable("rankingUpModel", rankingUpModel);
        args.putSerializable("contentModel", contentModel);
        args.putSerializable("rankingModels", rankingModels);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments all three fields stay null and are passed on as null to the views and
        // the share handler.
        if (null != args) {
            rankingUpModel = (RankingUpModel)args.getSerializable("rankingUpModel");
            contentModel = (ContentModel)args.getSerializable("contentModel");
            rankingModels = (ArrayList<RankingModel>)args.getSerializable("rankingModels");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_ranking_up, container, false);

        // クローズTextViewへのリスナー設定
        TextView closeTextView = (TextView)layout.findViewById(R.id.close_textview);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 共有ボタンへのリスナー設定
        Button skyBtn = (Button)layout.findViewById(R.id.sns_button);
        skyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GZMixpanelManager.track(GZMixpanelManager.Event.RANKING_UP_OVERLAY_TAP);

                // The share link and message both come from the ranking-up model restored in
                // onCreate.
                String deepLinkUrl = rankingUpModel.shareUrl;
                String defLinkUrl = "";
                String detailText = rankingUpModel.shareMessage;
                // getView() is passed as the view to capture, so the share includes the dialog
                // layout as currently shown.
                GZShareManager.startShareActivityWithScreenCapture(RankingUpDialogFragment.this, REQUEST_CODE_SHARE, deepLinkUrl, defLinkUrl, detailText, getView());
            }
        });

        // 周辺ユーザランキング
        rankingsBodyView = (CardSetDetailRankingsView)layout.findViewById(R.id.rankings_body_view);
        // Works only because onCreate runs before onCreateView, so rankingModels and
        // rankingUpModel are already restored.
        rankingsBodyView.configureDialogFriendRankingView(rankingModels, rankingUpModel);

        // 暗記セット詳細
        ContentListView cardSetView = (ContentListView)layout.findViewById(R.id.content_list_view);
        cardSetView.configureContentCell(contentModel, ContentListView.ItemCountTextType.TEXT_TYPE_QUIZ);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page view is tracked here once the host activity is created, apart from the tap
        // event tracked on share.
        GZMixpanelManager.track(GZMixpanelManager.Event.RANKING_UP_OVERLAY_PV);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog content is set, which the
        // DialogFragment does later when it attaches the inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do not close the dialog, so only the close text view or the back key closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result;

                // Only the release of the back key is handled; key down and every other key return
                // false and go to the dialog's default handling.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    result = false;
                } else {
                    // With 2 or more child back-stack entries, one is popped and the key is
                    // consumed so the dialog stays open; with 0 or 1 it returns false and the
                    // dialog's own back handling closes it.
                    if (RankingUpDialogFragment.this.getChildFragmentManager().getBackStackEntryCount() > 1) {
                        // 2つ以上の画面が開かれてる場合は、PopBackStackする
                        RankingUpDialogFragment.this.getChildFragmentManager().popBackStack();
                        result = true;
                    } else {
                        // 1つ以下の場合は、ダイアログを閉じる
                        result = false;
                    }
                }

                return result;
            }
        });

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so share information is sent whenever the share request
        // returns; other request codes are ignored.
        switch(requestCode) {
            case REQUEST_CODE_SHARE:
                GZShareManager.sendShareInformation(this, SnsShareType.RANKING_UP);
                break;
            default:
                break;
        }
    }
}
