/*
 * Lists quiz settings and handles taps on them, including a confirmed reset of one card set's
 * learning progress. newInstance stores an optional card set model; onCreate keeps every row when
 * the model is present and only rows whose dependsCardSet is false otherwise, and
 * QuizSettingsFragmentAdapter builds the list from that rows array. Taps on the general and push
 * settings rows push a new fragment onto the GZBaseActivity, while the reset row opens a dialog
 * whose confirm button calls reset, which asks LearningMasterLogic to reset the card set and
 * updates the cached card set on success.
 */
package net.calrovex.android.views.quiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.learning.LearningMasterLogic;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.settings.PushQuizSettingsFragment;

/**
 * クイズ設定.
 */
public class QuizSettingsFragment extends Fragment {

    /**
     * Null when the fragment is made by the no-argument newInstance.
     */
    QuizCardSetProgressModel cardSetModel;
    /**
     * Set in onCreate; the adapter copies it in its constructor and the click handler indexes it
     * by list position, so both depend on the same array and order.
     */
    QuizSettingsFragmentRow[] rows;

    public static QuizSettingsFragment newInstance()
    {
        // Stores a null model, which gives the list without the card-set rows.
        return newInstance(null);
    }

    public static QuizSettingsFragment newInstance(QuizCardSetProgressModel model)
    {
        QuizSettingsFragment fragment = new QuizSettingsFragment();

        Bundle b = new Bundle();
        b.putSerializable("cardSetModel", model);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both factories set a Bundle, so arguments are present for fragments built through them.
        cardSetModel = (QuizCardSetProgressModel)getArguments().getSerializable("cardSetModel");

        if (cardSetModel != null)
        {
            // Example: with a model all five rows appear; without one only QUIZ_SETTINGS,
            // GENERAL_QUIZ_SETTINGS and PUSH_QUIZ_SETTINGS remain, in declaration order.
            rows = QuizSettingsFragmentRow.values();
        }
        else
        {
            List<QuizSettingsFragmentRow> list = new ArrayList<QuizSettingsFragmentRow>();
            for (QuizSettingsFragmentRow each : QuizSettingsFragmentRow.values())
            {
                if (! each.dependsCardSet) {
                    list.add(each);
                }
            }

            rows = list.toArray(new QuizSettingsFragmentRow[list.size()]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_quiz_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ListView list = (ListView)getView().findViewById(R.id.list);
        list.setAdapter(new QuizSettingsFragmentAdapter(this, getActivity()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position maps straight into rows because the adapter added them in the same
                // order; section-title rows are disabled in the adapter and would fall to default
                // here anyway.
                switch (rows[position])
                {
                case GENERAL_QUIZ_SETTINGS:
                {
                    GeneralQuizSettingsFragment fragment = new GeneralQuizSettingsFragment();
                    ((GZBaseActivity)getActivity()).pushContent(fragment);
                    break;
                }
                case PUSH_QUIZ_SETTINGS:
                {
                    PushQuizSettingsFragment fragment = new PushQuizSettingsFragment();
                    ((GZBaseActivity)getActivity()).pushContent(fragment);
                    break;
                }
                // This row exists only when a card set model was given, so cardSetModel is
                // non-null in confirmReset and reset.
                case CARD_SET_RESET:
                    confirmReset();
                    break;
                default:
                    break;
                }
            }
        });
    }

    final void confirmReset()
    {
         // The message embeds the card set name; the cancel button and back press close the dialog
         // without resetting.
         new AlertDialog.Builder(getActivity())
            .setMessage(getString(R.string.quiz_setting_master_reset_confirm, cardSetModel.cardSetName))
            .setPositiveButton(R.string.common_reset, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    reset();
                }
            })
            .setNegativeButton(R.string.common_cancel, null)
            .setCancelable(true)
            .show();
    }

    final void reset()
    {
        // Shown before the request starts and dismissed in both the success and failure callbacks.
        final ProgressDialog progress = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
        progress.show();

        LearningMasterLogic logic = new LearningMasterLogic();
        logic.reset(this, cardSetModel.cardSetId, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel response) {
                progress.dismiss();

                // If the card set is not in the cache, neither its progress nor the profile caches
                // are cleared, yet the success toast still appears.
                CardSetModel cardSetModelToUpdate = GZCardSetCacheManager.sharedManager().getCardSet(cardSetModel.cardSetId);
                if (cardSetModelToUpdate != null)
                {
                    cardSetModelToUpdate.resetProgress();

                    // キャッシュをクリアする.
                    GZProfileManager.sharedInstance().removeMyAllCaches();
                }

                Toast.makeText(getActivity(), R.string.quiz_setting_master_reset_done, Toast.LENGTH_LONG).show();
            }

            @Override
            public void apiAccessFailedCallback(final GZJsonResultModel response) {
                progress.dismiss();
                // An error dialog appears only when the response carries a message; otherwise the
                // failure ends quietly once the progress dialog closes.
                if (! TextUtils.isEmpty(response.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), response.message).show();
                }
            }
        });
    }
}
