/*
 * Shows a full-screen overlay that congratulates the user on a class test ranking and offers to
 * share it. isShowingTarget decides whether the overlay should be shown at all; newInstance puts
 * both test models in the arguments, and onCreate reads them back. onCreateView picks the layout
 * by rank and wires the close and share buttons, and onActivityCreated fills the icon, ranking
 * text and test cell, then resizes the dialog window once its view has been laid out. Sharing
 * starts an activity under REQUEST_CODE_SHARE, and onActivityResult reports the share when it
 * returns; an optional dismiss listener is told when the dialog closes.
 */
package net.calrovex.android.views.classroom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import net.calrovex.android.R;
import net.calrovex.android.common.GZShareManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZSizeUtil;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.classroom.model.ClassTestResultModel;
import net.calrovex.android.logic.share.ShareLogic;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.classroom.view.ClassRoomOfficialTestView;

public class ClassRoomOfficialTestGetTrophyDialogFragment extends DialogFragment {

    /**
     * Request code used when the share activity starts; onActivityResult matches it to report the
     * share.
     */
    private static final int REQUEST_CODE_SHARE = 1;

    /** インスタンスを取得する */
    public static ClassRoomOfficialTestGetTrophyDialogFragment newInstance(
                ClassTestModel classTestModel, ClassTestResultModel classTestResultModel) {
        // インスタンスを生成
        ClassRoomOfficialTestGetTrophyDialogFragment fragment = new ClassRoomOfficialTestGetTrophyDialogFragment();
        Bundle args = new Bundle();
        // Both models travel as Serializable arguments, so they are rebuilt if the fragment is
        // recreated.
        args.putSerializable("classTestModel", classTestModel);
        args.putSerializable("classTestResultModel", classTestResultModel);
        fragment.setArguments(args);
        return fragment;
    }

    /** 表示対象かどうかの判定処理 */
    static public boolean isShowingTarget(ClassTestResultModel classTestResultModel) {

        // Returns true only when the ranking is set and non-zero, is at most 10, and the result
        // asks for the share dialog. For example rank 3 with showShareDialog shows the overlay,
        // while rank 0, rank 11, or showShareDialog false do not.
        if (classTestResultModel == null || classTestResultModel.ranking == null) return false;

        if (classTestResultModel.ranking != 0
            && classTestResultModel.showShareDialog
            && classTestResultModel.ranking <= 10) return true;

        return false;
    }

    /**
     * Both models are null until onCreate reads the arguments; the view setup below dereferences
     * them without checks.
     */
    private ClassTestModel classTestModel;
    @SuppressWarnings("WeakerAccess")
    ClassTestResultModel classTestResultModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get args
        Bundle args = getArguments();
        if (args != null) {
            classTestModel = (ClassTestModel)args.getSerializable("classTestModel");
            classTestResultModel = (ClassTestResultModel)args.getSerializable("classTestResultModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // First place gets its own layout; every other rank, 2 to 10 when isShowingTarget was
        // checked, uses the bronze one.
        if (classTestResultModel.ranking == 1) {
            view = inflater.inflate(R.layout.fragment_classroom_official_get_trophy_dialog, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_classroom_official_get_trophy_bronze_dialog, container, false);
        }


        TextView closeButton = (TextView)view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button shareButton = (Button) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GZMixpanelManager.track(GZMixpanelManager.Event.GET_TROPHY_OVERLAY_TAP);

                // Shares the server-supplied URL and message with an empty title, together with a
                // capture of this dialog's view.
                String url = classTestResultModel.shareUrl;
                String title = "";
                String content = classTestResultModel.shareMessage;
                GZShareManager.startShareActivityWithScreenCapture(
                        ClassRoomOfficialTestGetTrophyDialogFragment.this,
                        REQUEST_CODE_SHARE, url, title, content, getView());
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Page view is tracked each time the view is set up, separately from the share tap event.
        GZMixpanelManager.track(GZMixpanelManager.Event.GET_TROPHY_OVERLAY_PV);

        GZSmartImageView imageView = (GZSmartImageView)getView().findViewById(R.id.image_view);
        imageView.setDrawCircle(true);
        // Image URL is converted using the view's layout params so a suitable image size is
        // requested; changed_empty is shown as the placeholder.
        String url = GZUrlUtil.convertImageUrl(classTestResultModel.iconUrl, imageView.getLayoutParams());
        imageView.setImageUrl(url, R.drawable.changed_empty);

        // configure rankingTextView
        TextView rankingTextView = (TextView)getView().findViewById(R.id.ranking_text);
        String rankingString;
        Locale locale = Locale.getDefault();
        // Locale.JAPAN is ja_JP and Locale.JAPANESE is bare ja, so only these two get the plain
        // number; any other default locale, other ja variants included, gets the string from
        // GZStringUtil.getRankingString.
        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
            rankingString = String.valueOf(classTestResultModel.ranking);
        } else {
            rankingString = GZStringUtil.getRankingString(getActivity(), classTestResultModel.ranking);
        }
        String numberString = String.valueOf(classTestResultModel.entryNum);

        // Final text is the result message followed by the ranking sentence, formatted with the
        // rank string and the number of entrants.
        rankingTextView.setText(getString(R.string.class_test_result_message)
                + getString(R.string.class_test_result_ranking, rankingString, numberString));

        // testCell
        ClassRoomOfficialTestView cellView = (ClassRoomOfficialTestView) getView().findViewById(R.id.cell);
        // The test cell is filled from the test model, with false passed as its second argument.
        cellView.configureCell(classTestModel, false);

        // Posted so the window is resized only after the view is attached and the dialog window
        // exists.
        getView().post(new Runnable() {
            @Override
            public void run() {

                Resources resources = getResources();

                int paddingLeft = GZViewSizeConvertUtil.getPixelFromDp(resources, 15.0f);  //padding
                int topSpace = GZViewSizeConvertUtil.getPixelFromDp(resources, 15.0f);  //画面上部end
                int paddingRight = GZViewSizeConvertUtil.getPixelFromDp(resources, 15.0f);  //padding
                int headerHeight = GZViewSizeConvertUtil.getPixelFromDp(resources, 22.0f);

                // Width is the display minus 15 dp on each side; at density 2 on a 1080 px display
                // that is 1080 − 60 = 1020 px.
                int dialogWidth = GZSizeUtil.getDisplayWidth(getActivity()) - (paddingLeft + paddingRight);
                // Height is the display minus the status bar, a 22 dp header and 15 dp of top
                // space.
                int dialogHeight = GZSizeUtil.getDisplayHeight(getActivity())
                        - GZSizeUtil.getStatusBarHeight(getActivity())
						- (headerHeight + topSpace);

                // Vertical offset is half the difference between the header and top space in
                // pixels; at density 2 that is (44 − 30) / 2 = 7 px.
                int dialogTopSpace = (headerHeight - topSpace) / 2;

                Dialog dialog = getDialog();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.y = dialogTopSpace;
                params.width = dialogWidth;
                params.height = dialogHeight;
                dialog.getWindow().setAttributes(params);
            }
        });
    }

    /** ダイアログを閉じた後のコールバック */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the framework handles the dismissal; the listener is optional and may be
        // null.
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Requesting no title must happen before the dialog's content is set, which is why it is
        // done here before the dialog is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //タイトルを表示しない
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   // 背景を透明にする
        // Outside taps are ignored so the overlay closes only through its close button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);    // 他をタッチしても消さない

        dialog.setOnKeyListener((new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key-up of Back is handled; key-down and other keys return false and
                // fall through to the default dialog handling.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // With more than one child fragment on the back stack, Back pops one and is
                    // consumed; otherwise it is not consumed and the dialog handles Back as usual.
                    if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                        // 親ダイアログ表示中のBackキー表示
                        getChildFragmentManager().popBackStack();
                        result = true;
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        }));

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share is reported whenever the share request returns, whatever its result code.
        switch (requestCode) {
            case REQUEST_CODE_SHARE:
                GZShareManager.sendShareInformation(this, ShareLogic.SnsShareType.CLASS_TEST_TROPHY);
                break;
        }
    }

    /**
     * Set this before the dialog is dismissed, since onDismiss reads it at that moment.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
