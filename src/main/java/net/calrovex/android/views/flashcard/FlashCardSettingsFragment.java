/*
 * Shows and saves the flash card preferences for one card set, and offers a reset of that set's
 * known-card state. newInstance passes the card set in as a serialized argument, which onCreate
 * reads back. onCreateView then loads each stored preference from the shared
 * GZFlashCardSettingManager into a seek bar and four On/Off radio pairs. Tapping the save menu
 * item reads the controls back, writes each value to the same manager, pops this screen through
 * the host GZBaseActivity and then notifies the optional callback. Tapping the reset text asks for
 * confirmation, runs LearningKnowingLogic.reset and, on success, applies the reset to the cached
 * card set.
 */
package net.calrovex.android.views.flashcard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZFlashCardSettingManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.learning.LearningKnowingLogic;
import net.calrovex.android.views.base.GZBaseActivity;

/**
 * フラッシュカードの設定を行うFragment
 */
public class FlashCardSettingsFragment extends Fragment {

    /** 対象のカードセット */
    CardSetModel cardSetModel;

    /**
     * Slider progress holds the auto-play speed times ten; save and configureSettings convert
     * between the two.
     */
    private SeekBar autoPlaySeekBar;
    /**
     * Each setting uses an On/Off radio pair. On save, display order reads both buttons, while the
     * three boolean settings read only their On button.
     */
    private RadioButton displayOrderOnRadioButton;
    private RadioButton displayOrderOffRadioButton;

    private RadioButton invisibleCheckedOnRadioButton;
    private RadioButton invisibleCheckedOffRadioButton;

    private RadioButton invisibleMasteredOnRadioButton;
    private RadioButton invisibleMasteredOffRadioButton;

    private RadioButton speakExplainOnRadioButton;
    private RadioButton speakExplainOffRadioButton;

    /** 参照するカード表示順 */
    public static final int TERM_FIRST = 0;
    /**
     * Stored display-order values. TERM_FIRST maps to the On radio button and DEFINITION_FIRST to
     * the Off one, both on load and on save.
     */
    public static final int DEFINITION_FIRST = 1;

    /** interface of callbacks */
    public interface FlashCardSettingsFragmentCallback {
        /**
         * Invoked once per save, after all five values are written and popContent has run.
         */
        public void flashCardSettingsFragmentDidSave();
    }

    /** instance of callbacks */
    private FlashCardSettingsFragmentCallback callback = null;

    /**
     * コールバックを設定する
     */
    public void setCallback(FlashCardSettingsFragmentCallback callback) {
        // Optional; when it is null, saving still writes the values and pops the screen, but
        // nobody is notified.
        this.callback = callback;
    }

    /**
     * FlashCardSettingsFragmentのインスタンスを生成する
     */
    public static FlashCardSettingsFragment newInstance(CardSetModel cardSetModel) {
        // Puts the card set into the arguments under the key cardSetModel, which onCreate reads
        // back. confirmReset and reset read fields of that model, so they rely on the fragment
        // being built here.
        FlashCardSettingsFragment flashCardSettingsFragment = new FlashCardSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("cardSetModel", cardSetModel);
        flashCardSettingsFragment.setArguments(args);
        return flashCardSettingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opting into the options menu below is what makes the framework call onCreateOptionsMenu
        // and onOptionsItemSelected for the save item.
        super.onCreate(savedInstanceState);

        // パラメータからデータを取り出す
        Bundle data = getArguments();
        // Without arguments cardSetModel stays null, and the reset flow reads its fields.
        if (data != null) {
            cardSetModel = (CardSetModel)data.getSerializable("cardSetModel");
        }

        // メニューが利用されるFragment
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // configureSettings must run before the layout is returned, because it also stores the
        // control references that onOptionsItemSelected reads on save.
        View layout = inflater.inflate(R.layout.fragment_flashcard_settings, container, false);

        // 設定内容を反映する
        configureSettings(layout);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView returns the layout built in onCreateView, which exists by this point in the
        // lifecycle.
        final TextView resetKnowingTextView = (TextView)getView().findViewById(R.id.resetKnowingTextView);
        resetKnowingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReset();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        // Inflates with the activity's menu inflater rather than the one passed in; only the save
        // item is handled below.
        getActivity().getMenuInflater().inflate(R.menu.menu_save_small, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        FragmentActivity activity = getActivity();

        // 設定を保存する
        switch (item.getItemId()) {
        case R.id.menu_item_action_save:
            // Progress is in tenths, so progress 15 gives a speed of 1.5f.
            float speed = autoPlaySeekBar.getProgress() / 10.0f;
            // Defaults to TERM_FIRST. DEFINITION_FIRST is chosen only when On is unchecked and Off
            // is checked, so a state with neither button checked still saves TERM_FIRST.
            int displayOrder = FlashCardSettingsFragment.TERM_FIRST;
            if (displayOrderOnRadioButton.isChecked() == false && displayOrderOffRadioButton.isChecked()) {
                displayOrder = FlashCardSettingsFragment.DEFINITION_FIRST;
            }
            boolean invisibleChecked = invisibleCheckedOnRadioButton.isChecked();
            boolean invisibleMastered = invisibleMasteredOnRadioButton.isChecked();
            boolean speakExplain = speakExplainOnRadioButton.isChecked();
            // All five values are written before the screen is popped, so the callback below sees
            // a complete save.
            GZFlashCardSettingManager instance = GZFlashCardSettingManager.sharedInstance();
            instance.setAutoPlaySpeed(activity, speed);
            instance.setDisplayOrder(activity, displayOrder);
            instance.setInvisibleChecked(activity, invisibleChecked);
            instance.setInvisibleMastered(activity, invisibleMastered);
            instance.setSpeakExplain(activity, speakExplain);

            ((GZBaseActivity) getActivity()).popContent();

            // The callback runs after popContent, once the screen has been asked to close.
            if (callback != null) {
                callback.flashCardSettingsFragmentDidSave();
            }
            result = true;
            break;
        }

        // Items other than save fall through to the framework's default handling.
        if (result == false) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * 設定内容を反映する
     */
    private void configureSettings(View view) {
        // Each control reference is stored in a field here, and the save path depends on this
        // having run.
        autoPlaySeekBar = (SeekBar)view.findViewById(R.id.flashCardSettingsFragmentAutoPlaySeekBar);
        displayOrderOnRadioButton = (RadioButton)view.findViewById(R.id.displayOrderOn);
        displayOrderOffRadioButton = (RadioButton)view.findViewById(R.id.displayOrderOff);

        invisibleCheckedOnRadioButton = (RadioButton)view.findViewById(R.id.invisibleCheckOn);
        invisibleCheckedOffRadioButton = (RadioButton)view.findViewById(R.id.invisibleCheckOff);

        invisibleMasteredOnRadioButton = (RadioButton)view.findViewById(R.id.invisibleMasteredOn);
        invisibleMasteredOffRadioButton = (RadioButton)view.findViewById(R.id.invisibleMasteredOff);

        speakExplainOnRadioButton = (RadioButton)view.findViewById(R.id.speakExplainOn);
        speakExplainOffRadioButton = (RadioButton)view.findViewById(R.id.speakExplainOff);

        FragmentActivity activity = getActivity();

        GZFlashCardSettingManager instance = GZFlashCardSettingManager.sharedInstance();

        // 自動再生の速度
        float logValue = instance.getAutoPlaySpeedForSliderValue(activity);
        // Scaled to tenths and truncated by the int cast: a stored 1.57 becomes progress 15, which
        // saves back as 1.5.
        autoPlaySeekBar.setProgress((int)(logValue * 10.0f));

        // 表面に出てくるカード情報の順序
        int displayOrder = instance.getDisplayOrder(activity);

        // A stored value other than TERM_FIRST or DEFINITION_FIRST leaves both buttons as the
        // layout defines them.
        if (displayOrder == FlashCardSettingsFragment.TERM_FIRST) {
            displayOrderOnRadioButton.setChecked(true);
        } else if (displayOrder == FlashCardSettingsFragment.DEFINITION_FIRST) {
            displayOrderOffRadioButton.setChecked(true);
        }

        // チェック済みのカードを非表示にするかどうか
        boolean invisibleChecked = instance.isInvisibleChecked(activity);
        // Each boolean pair checks On for true and Off for false.
        if (invisibleChecked) {
            invisibleCheckedOnRadioButton.setChecked(true);
        } else {
            invisibleCheckedOffRadioButton.setChecked(true);
        }

        // 熟知済みのカードを非表示にするかどうか
        boolean invisibleChecked2 = instance.isInvisibleMastered(activity);
        if (invisibleChecked2) {
            invisibleMasteredOnRadioButton.setChecked(true);
        } else {
            invisibleMasteredOffRadioButton.setChecked(true);
        }

        // 解説を読み上げるかどうか
        boolean speakExplain = instance.isSpeakExplain(activity);
        if (speakExplain) {
            speakExplainOnRadioButton.setChecked(true);
        } else {
            speakExplainOffRadioButton.setChecked(true);
        }
    }

    /**
     * わかっている状態をリセットする確認ダイアログを表示する
     */
    final void confirmReset() {

        // The message includes the card set's name. Only the positive button leads to reset;
        // cancel or back just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.confirm_to_reset_knowing_friendly, cardSetModel.cardSetName))
                // OK
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // わかっている状態をリセットする
                        reset();
                    }
                })
                // Cancel
                .setNegativeButton(R.string.btn_cancel, null)
                // キャンセル可能
                .setCancelable(true)
                .show();
    }

    /**
     * わかっている状態をリセットする
     */
    final void reset() {

        // The saving progress dialog stays up until one of the two callbacks below dismisses it.
        final ProgressDialog dialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
        dialog.show();

        LearningKnowingLogic learningKnowingLogic = new LearningKnowingLogic();
        // Passes this fragment and the card set id, and the result arrives through one of the two
        // callbacks.
        learningKnowingLogic.reset(this, cardSetModel.cardSetId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {

                dialog.dismiss();

                // Only a card set already held in the shared cache is updated in place; if none is
                // cached, this step is skipped.
                final CardSetModel cached = GZCardSetCacheManager.sharedManager().getCardSet(cardSetModel.cardSetId);
                if (cached != null) {
                    cached.resetKnowing();
                }
                Toast.makeText(getActivity(), getString(R.string.reset_knowing_friendly, cardSetModel.cardSetName), Toast.LENGTH_LONG).show();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                dialog.dismiss();

                // A null or empty message shows nothing beyond closing the progress dialog.
                if (TextUtils.isEmpty(resultModel.message) == false) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }
        });
    }
}
