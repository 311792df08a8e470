/*
 * Runs the quiz start screen: the arguments choose push mode or a card set id, and onCreate looks
 * that id up in the card set cache and loads the saved answer time. onActivityCreated wires the
 * controls and calls fetchQuizCardSetProgress, which calls QuizLogic.selectQuiz to fill the card
 * set cell and keep cardSetProgressModel. Tapping the start button calls fetchQuiz, which calls
 * selectQuiz again and starts QuizActivity for a result when at least one quiz comes back.
 * onActivityResult then picks the next screen from the back stack and any returned profile type.
 * The quiz count and answer time are read from and written back to GZQuizSettingManager.
 */
package net.calrovex.android.views.quiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZQuizSettingManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.quiz.QuizLogic;
import net.calrovex.android.logic.quiz.QuizLogicModel.QuizLogicModelCallback;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.browse.view.ContentListView;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.notification.NotificationListFragment;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.common.util.GZClickEventUtil;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TakeQuizFragment extends Fragment {
    
    /**
     * Set by the callback in fetchQuizCardSetProgress and null until then; the settings menu,
     * startQuizActivity and the result navigation all read it as it is.
     */
    QuizCardSetProgressModel cardSetProgressModel;

    /**
     * Cached card set for the argument id; in push mode no cardSetId is stored, so getLong returns
     * 0 and the cache is queried with 0.
     */
    CardSetModel cardSetModel;

    /**
     * Seconds per answer, loaded from settings in onCreate, replaced by a pick from VALUES and
     * saved again by configureQuizTime.
     */
    Integer answerTime;

    private static final int REQUEST_CODE_QUIZ = 1;

    /**
     * Overwritten in onCreate whenever arguments exist; both factories store the flag explicitly.
     */
    private boolean isPush = true;

    /**
     * Answer-time choices in seconds, in dialog order; the dialog's item index is used directly as
     * an index here, so the labels and values stay aligned.
     */
    final int[] VALUES = new int[] {
            10, 20, 30, 40, 50, 60, 90, 120, 150, 180
    };

    /**
     * Filled from the result intent in onActivityResult and read later by the posted navigation
     * Runnable.
     */
    String profileViewType;
    Long memberId;

    public static TakeQuizFragment newInstanceWithQuiz(long cardSetId) {
        final TakeQuizFragment fragment = new TakeQuizFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPush", false);
        args.putLong("cardSetId", cardSetId);
        fragment.setArguments(args);
        return fragment;
    }

    public static TakeQuizFragment newInstanceWithPushQuiz() {
        final TakeQuizFragment fragment = new TakeQuizFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPush", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GZGAIManager.sendAppView(GZGAIManager.Screen.QUIZ_START_PAGE);
        GZMixpanelManager.track(GZMixpanelManager.Event.QUIZ_START_PAGE_PV);
        Bundle args = getArguments();
        if (args != null) {
            isPush = args.getBoolean("isPush");
            long cardSetId = args.getLong("cardSetId");
            this.cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(cardSetId);
        }
        setHasOptionsMenu(true);
        // Loaded before the view exists so that configureQuizTime can show it in
        // onActivityCreated.
        this.answerTime = GZQuizSettingManager.sharedInstance().getAnswerTime(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_quiz, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every step below uses getView(), which exists only after onCreateView; the progress
        // fetch shows a dialog that its callbacks or onDestroyView dismiss.
        super.onActivityCreated(savedInstanceState);
        // ボタンリスナー
        getView().findViewById(R.id.take_quiz_button).setOnClickListener(new OnTakeQuizButtonClickListener(this));
        // クイズ数選択
        configureQuizNumberRadio();
        // クイズ進捗を読み込む
        fetchQuizCardSetProgress();
        // 回答時間
        configureQuizTime();
        ((TextView)getView().findViewById(R.id.quiz_time_value)).setOnClickListener(new answerTimeTextViewOnClickListener(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_quiz_take, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_quiz_settings) {
            // cardSetProgressModel is still null if the progress fetch has not returned yet.
            QuizSettingsFragment fragment = QuizSettingsFragment.newInstance(cardSetProgressModel);
            ((GZBaseActivity)getActivity()).pushContent(fragment);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result carrying ProfileViewType records it with memberId, which is -1 when the extra
        // is absent; any other result clears both, so values from an earlier result are not
        // reused.
        if (data != null && data.getStringExtra("ProfileViewType") != null && data.getStringExtra("ProfileViewType") != null) {
            profileViewType = data.getStringExtra("ProfileViewType");
            memberId = data.getLongExtra("memberId", -1);
        } else {
            profileViewType = null;
            memberId = -1L;
        }

        switch (requestCode) {
            case REQUEST_CODE_QUIZ:
                switch (resultCode) {
                    // Navigation is posted to the view's message queue, so the fragment changes
                    // run on a later main-thread pass rather than inside the result callback.
                    case Activity.RESULT_OK:
                        // Runnableで遅延させる
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                final GZBaseActivity activity = (GZBaseActivity)getActivity();
                                Fragment lastFragment = activity.getLastBackStackFragment();
                                // If the top back-stack fragment exists and is not the
                                // notification list, this screen is popped, and for
                                // "PROFILE_VIEW_TYPE_BIO" that member's profile is pushed;
                                // otherwise the card set detail is opened.
                                if (lastFragment != null && !(lastFragment instanceof NotificationListFragment)) {
                                    activity.popContent();
                                    if(profileViewType != null && profileViewType.equals("PROFILE_VIEW_TYPE_BIO")) {
                                        activity.pushContent(ProfileTopFragment.newInstance(memberId, ProfileTopFragment.ProfileViewType.PROFILE_VIEW_TYPE_BIO));
                                    }
                                } else {
                                    // Uses the id from the progress fetch, or the cached card set's
                                    // id when that fetch did not complete.
                                    if (cardSetProgressModel != null) {
                                        activity.openContent(RenewalCardSetDetailFragment.newInstance(cardSetProgressModel.cardSetId));
                                    } else if (cardSetModel != null) {
                                        activity.openContent(RenewalCardSetDetailFragment.newInstance(cardSetModel.cardSetId));
                                    }
                                }
                            }
                        });
                        break;
                    case Activity.RESULT_CANCELED:
                        // 中断させた場合、特に何もしない
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the API manager to cancel select tasks, whose callbacks call getView(), and
        // dismisses the activity progress dialog that the progress fetch may have left open.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        ((GZBaseActivity)getActivity()).dismissProgressDialog();
    }

    private void fetchQuizCardSetProgress() {
        
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        // The activity-level dialog is dismissed by showCallback or apiAccessFailedCallback; the
        // empty success callback leaves it open.
        activity.showProgressDialog();

        Long cardSetId;
        // Push mode and a cache miss both pass a null card set id to selectQuiz.
        if(cardSetModel != null) {
            cardSetId = cardSetModel.cardSetId;
        } else {
            cardSetId = null;
        }
        QuizLogic quizLogic = new QuizLogic();

        // The limit is the saved quiz count, the same setting that the radio group writes.
        Integer limit = GZQuizSettingManager.sharedInstance().getQuizNumber(getActivity());
        quizLogic.selectQuiz(this, isPush, cardSetId, limit, new QuizLogicModelCallback() {
            @Override
            public void showCallback(QuizCardSetProgressModel cardSetProgressModel, ArrayList<QuizModel> quizModels, PushQuizSettingModel pushQuizSettingModel) {
                activity.dismissProgressDialog();
                // Kept for the settings menu, startQuizActivity and the card set detail opened
                // after a quiz.
                TakeQuizFragment.this.cardSetProgressModel = cardSetProgressModel;
                // 暗記セットセルの更新
                ContentListView contentListView = (ContentListView)getView().findViewById(R.id.content_list_view);

                ContentModel contentModel = cardSetProgressModel.toContentModel();
                // When a cached card set exists, its product and endorsed flags replace the ones
                // from the progress model's content model.
                if(TakeQuizFragment.this.cardSetModel != null) {
                    contentModel.productFlg = TakeQuizFragment.this.cardSetModel.productFlg;
                    contentModel.endorsedFlg = TakeQuizFragment.this.cardSetModel.endorsedFlg;
                }
                // 画面更新
                contentListView.configureContentCell(contentModel, ContentListView.ItemCountTextType.TEXT_TYPE_QUIZ);
            }
        }, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {

            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                activity.dismissProgressDialog();
            }
        });
    }

    final void fetchQuiz() {
        // プログレスの作成＆表示
        final ProgressDialog dialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
        dialog.show();

        Long cardSetId;
        if(cardSetModel != null) {
            cardSetId = cardSetModel.cardSetId;
        } else {
            cardSetId = null;
        }
        QuizLogic quizLogic = new QuizLogic();
        Integer limit = GZQuizSettingManager.sharedInstance().getQuizNumber(getActivity());
        quizLogic.selectQuiz(this, isPush, cardSetId, limit, new QuizLogicModelCallback() {
            @Override
            public void showCallback(QuizCardSetProgressModel cardSetProgressModel, ArrayList<QuizModel> quizModels, PushQuizSettingModel pushQuizSettingModel) {
                // The dialog always closes first; a null or empty quiz list leaves the user on
                // this screen.
                dialog.dismiss();
                // 成功した場合のみ遷移する
                if ( quizModels != null && quizModels.size() > 0) {
                    startQuizActivity(quizModels);
                }
            }
        }, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {

            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                dialog.dismiss();
            }
        });
    }

    final void startQuizActivity(ArrayList<QuizModel> quizModels) {
        // Passes the progress model from the earlier progress fetch, which may be null; the one
        // returned to fetchQuiz's callback is not stored.
        Intent intent = QuizActivity.newIntent(getActivity(), isPush, cardSetProgressModel, quizModels);
        startActivityForResult(intent, REQUEST_CODE_QUIZ);
    }

    /**
     * Each constant ties a radio button id to a quiz count, and configureQuizNumberRadio uses that
     * count as the button's label.
     */
    public enum QuizNumber {
        QUIZ_NUMBER_1(R.id.radio_button_1, GZQuizSettingManager.QUIZ_DEFAULT_NUMBER),
        QUIZ_NUMBER_2(R.id.radio_button_2, 12),
        QUIZ_NUMBER_3(R.id.radio_button_3, 24),
        ;

        public final int radioButtonResId;
        public final Integer number;

        private QuizNumber(int radioButtonResId, Integer number) {
            this.radioButtonResId = radioButtonResId;
            this.number = number;
        }

        /**
         * Maps a checked button id to its count, for example radio_button_2 gives 12; an unknown
         * id gives null, which the radio listener saves as it is.
         */
        public static Integer getNumber(int radioButtonResId) {
            Integer number;
            switch (radioButtonResId) {
                case R.id.radio_button_1:
                    number = QUIZ_NUMBER_1.number;
                    break;
                case R.id.radio_button_2:
                    number = QUIZ_NUMBER_2.number;
                    break;
                case R.id.radio_button_3:
                    number = QUIZ_NUMBER_3.number;
                    break;
                default:
                    number = null;
            }
            return number;
        }

        /**
         * Unboxes number first, so a null number throws NullPointerException; the int comparisons
         * then match by value, so 24 gives radio_button_3 and an unlisted count such as 15 falls
         * back to radio_button_1.
         */
        public static int getResId(Integer number) {
            int value = number;
            int radioButtonResId;
            if (value == QUIZ_NUMBER_1.number) {
                radioButtonResId = QUIZ_NUMBER_1.radioButtonResId;
            } else if (value == QUIZ_NUMBER_2.number) {
                radioButtonResId = QUIZ_NUMBER_2.radioButtonResId;
            } else if (value == QUIZ_NUMBER_3.number) {
                radioButtonResId = QUIZ_NUMBER_3.radioButtonResId;
            } else {
                radioButtonResId = QUIZ_NUMBER_1.radioButtonResId;
            }
            return radioButtonResId;
        }
    }

    private void configureQuizNumberRadio() {
        for (QuizNumber quizNumber : QuizNumber.values()) {
            ((RadioButton) getView().findViewById(quizNumber.radioButtonResId)).setText(String.valueOf(quizNumber.number));
        }
        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.quiz_number_setting);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Integer number = QuizNumber.getNumber(checkedId);
                GZQuizSettingManager.sharedInstance().setQuizNumber(getActivity(), number);
            }
        });
        // The listener is set before check() so that the selection is saved; a saved 15 checks
        // radio_button_1, and the listener then stores QUIZ_DEFAULT_NUMBER.
        int checkedId = QuizNumber.getResId(GZQuizSettingManager.sharedInstance().getQuizNumber(getActivity()));
        radioGroup.check(checkedId);
    }

    final void configureQuizTime() {
        TextView quizTimeValue = (TextView) getView().findViewById(R.id.quiz_time_value);
        // Saves answerTime every time it is shown, so the first display also writes back the value
        // loaded in onCreate.
        quizTimeValue.setText(getString(R.string.take_quiz_second, answerTime));
        GZQuizSettingManager.sharedInstance().setAnswerTime(getActivity(), answerTime);
    }

    /**
     * 「クイズを解く」ボタンが押された場合に呼ばれる処理を集めたクラス
     */
    static class OnTakeQuizButtonClickListener implements View.OnClickListener {
        final TakeQuizFragment fragment;

        OnTakeQuizButtonClickListener(TakeQuizFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // 二度押し防止
            if (GZClickEventUtil.isClickEvent()) {
                // Each tap that passes the click check sends its own selectQuiz request.
                fragment.fetchQuiz();
            }
        }
    }

    /**
     * Lists VALUES as formatted labels; picking index 6, for example, sets answerTime to 90 and
     * calls configureQuizTime to show and save it.
     */
    static class answerTimeTextViewOnClickListener implements View.OnClickListener {
        final TakeQuizFragment fragment;

        answerTimeTextViewOnClickListener(TakeQuizFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            String title = fragment.getString(R.string.quiz_time);
            String[] items = new String[fragment.VALUES.length];
            for (int i = 0; i < fragment.VALUES.length; i++) {
                items[i] = fragment.getString(R.string.take_quiz_second, fragment.VALUES[i]);
            }
            new AlertDialog.Builder(fragment.getActivity()).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fragment.answerTime = fragment.VALUES[which];
                    fragment.configureQuizTime();
                }
            }).show();
        }
    }
}
