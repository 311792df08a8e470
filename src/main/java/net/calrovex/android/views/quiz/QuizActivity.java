/*
 * Runs one quiz session from countdown to result screen. The static factory methods put the
 * question list and the card-set progress, class test or card ids into static fields, and return
 * an Intent that carries the quiz type. Once the countdown ends, a LearningLogic is built for that
 * type and each question is pushed as a select, long-select or dictation fragment. Answer
 * callbacks record an AnswerResultModel, and display-finished callbacks move on, sometimes through
 * a review page. After the last question the results are sent through finishLearning, and one of
 * two callbacks turns the response into a result fragment.
 */
package net.calrovex.android.views.quiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZQuizSettingManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tts.GZSpeechModel;
import net.calrovex.android.common.tts.GZTextToSpeechUtil;
import net.calrovex.android.common.tts.GZTtsLangDef;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.classroom.model.ClassTestResultModel;
import net.calrovex.android.logic.learning.LearningLogic;
import net.calrovex.android.logic.quiz.model.AnswerResultModel;
import net.calrovex.android.logic.quiz.model.CardSetBannerModel;
import net.calrovex.android.logic.quiz.model.DailyMasterTargetOverLayModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.classroom.ClassRoomOfficialTestResultFragment;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.quiz.view.QuizMultipleSelectCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the callbacks of the countdown, dictation, review and multiple-select fragments, so
 * every step of the quiz flow returns here to pick the next screen.
 */
public class QuizActivity extends GZBaseActivity implements DictationFragment.DictationCallback, QuizCountDownFragment.CountdownCallback,
        QuizReviewCallback, QuizMultipleSelectCallback {
    /**
     * PUSH and TEST each pick their own LearningLogic factory in OnCountdownFinished, and NORMAL
     * and SPECIFIC share the default one; SPECIFIC launches are the only ones that set cardIds.
     */
    public static enum QuizType {
        NORMAL, PUSH, SPECIFIC, TEST
    }

    /**
     * Each constant holds the raw resource of its effect; onResume loads all five constants into
     * the SoundPool and playSound looks them up through soundIdCache.
     */
    public static enum SoundType {
        START(R.raw.sound_quiz_start),
        NEXT(R.raw.sound_quiz_next),
        END(R.raw.sound_quiz_end),
        CORRECT(R.raw.sound_quiz_correct),
        WRONG(R.raw.sound_quiz_wrong);
        public final int rawResId;

        SoundType(int rawResId) {
            this.rawResId = rawResId;
        }
    }

    /**
     * These static fields pass data from the factory methods to the new activity instance; they
     * are set before the activity starts and read in OnCountdownFinished, so any later factory
     * call overwrites them for the whole process.
     */
    private static QuizCardSetProgressModel cardSetProgressModel;
    /**
     * A non-null value here, not quizType, makes sendFinishLearning use the class test callback.
     */
    static ClassTestModel classTestModel;
    private static ArrayList<QuizModel> quizModelList;
    private static HashSet<Long> cardIds;
    /**
     * Read from the launch intent in onCreate; switching on it in OnCountdownFinished throws
     * NullPointerException if the intent did not come from one of the factories.
     */
    QuizType quizType;
    boolean isTest;
    private boolean canUseCancelButton;
    private int currentQuizIndex;
    /**
     * Null until the countdown finishes and set back to null after a successful send, which is why
     * the lifecycle methods and sendFinishLearning check for null first.
     */
    LearningLogic learningLogic;

    private SoundPool soundPool;
    private boolean useTts;
    private TextToSpeech tts;
    /**
     * Maps each effect to the sample id returned by SoundPool.load; the initial capacity is the
     * number of sound types, five, and onPause empties it when the pool is released.
     */
    private Map<QuizActivity.SoundType, Integer> soundIdCache = new HashMap<QuizActivity.SoundType, Integer>(QuizActivity.SoundType.values().length);

    /**
     * Resets all static launch data so that values from an earlier launch, such as cardIds or
     * classTestModel, cannot leak into the next one.
     */
    public static void staticClear() {
        cardSetProgressModel = null;
        classTestModel = null;
        quizModelList = null;
        cardIds = null;
    }

    /**
     * isPush true gives PUSH and false gives NORMAL; staticClear runs first, so classTestModel
     * stays null and the regular result callback is used.
     */
    public static Intent newIntent(Context context, boolean isPush,
                                   QuizCardSetProgressModel cardSetProgressModel, ArrayList<QuizModel> quizModelList) {
        Intent intent = new Intent(context, QuizActivity.class);
        intent.putExtra("quizType", isPush ? QuizType.PUSH : QuizType.NORMAL);

        QuizActivity.staticClear();
        QuizActivity.cardSetProgressModel = cardSetProgressModel;
        QuizActivity.quizModelList = quizModelList;

        return intent;
    }

    /**
     * canUseCancel is later passed to the question and review fragments; cardIds is kept only for
     * this launch type and is exposed through getCardIds.
     */
    public static Intent newIntentForSpecific(Context context, HashSet<Long> cardIds,
                                              QuizCardSetProgressModel cardSetProgressModel, ArrayList<QuizModel> quizModelList, boolean canUseCancel) {
        Intent intent = new Intent(context, QuizActivity.class);
        intent.putExtra("canUseCancel", canUseCancel);
        intent.putExtra("quizType", QuizType.SPECIFIC);

        QuizActivity.staticClear();
        QuizActivity.cardIds = cardIds;
        QuizActivity.cardSetProgressModel = cardSetProgressModel;
        QuizActivity.quizModelList = quizModelList;

        return intent;
    }

    /**
     * Sets both the TEST type and the isTest flag; cardSetProgressModel stays null because the
     * class test logic is built from classTestModel instead.
     */
    public static Intent newIntentForTest(Context context, ClassTestModel classTestModel,
                                          ArrayList<QuizModel> quizModelList) {
        Intent intent = new Intent(context, QuizActivity.class);
        intent.putExtra("quizType", QuizType.TEST);
        intent.putExtra("isTest", true);

        QuizActivity.staticClear();
        QuizActivity.classTestModel = classTestModel;
        QuizActivity.quizModelList = quizModelList;

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);

        this.quizType = (QuizType) getIntent().getSerializableExtra("quizType");
        // A missing extra falls back to false, so only SPECIFIC launches can turn the cancel
        // button on, and only TEST launches turn on isTest.
        this.canUseCancelButton = getIntent().getBooleanExtra("canUseCancel", false);
        this.isTest = getIntent().getBooleanExtra("isTest", false);

        this.currentQuizIndex = 0;

        useTts = GZQuizSettingManager.sharedInstance().isUseTts(this);
        // The engine starts asynchronously; the listener only logs the init status, and the engine
        // is stopped in onPause and shut down in onDestroy.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    GZLog.d("TextToSpeech OnInit SUCCESS.");
                } else {
                    GZLog.d("TextToSpeech OnInit ERROR.");
                }
            }
        });

        // The countdown fragment comes first; its finish callback, OnCountdownFinished, creates
        // the learning session and shows the first question.
        openContent(new QuizCountDownFragment());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Resumes learning tracing only after a session has begun, that is, once
        // OnCountdownFinished has created learningLogic.
        if (learningLogic != null) learningLogic.startLearningTrace();

        // The pool is rebuilt on every resume, with one stream per sound type on the music stream;
        // each sample is loaded with priority 1, and its id is stored for playSound.
        soundPool = new SoundPool(QuizActivity.SoundType.values().length, AudioManager.STREAM_MUSIC, 0);
        for (QuizActivity.SoundType soundType : QuizActivity.SoundType.values()) {
            soundIdCache.put(soundType, soundPool.load(QuizActivity.this, soundType.rawResId, 1));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses tracing and speech, and releases the pool; the null pool then makes playSound a
        // no-op until the next onResume.
        if (learningLogic != null) learningLogic.stopLearningTrace();

        tts.stop();
        if (soundPool != null) {
            soundIdCache.clear();
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Only question and review screens ask for confirmation; the countdown, result and other
        // screens use the default back behaviour.
        Fragment contentFrameFragment = this.getContentFrameFragment();
        if (contentFrameFragment != null) {
            // スペリング問題と選択問題、レビュー画面の場合はダイアログを表示させる
            if (contentFrameFragment instanceof QuizMultipleSelectFragment
                    || contentFrameFragment instanceof QuizMultipleLongSelectFragment
                    || contentFrameFragment instanceof DictationFragment
                    || contentFrameFragment instanceof QuizReviewFragment) {
                showBackPressDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * クイズ終了の確認ダイアログを表示する
     */
    public void showBackPressDialog() {
        // The answer timer of a select screen is paused while the dialog is open, and it is
        // restarted when the dialog is dismissed or cancelled.
        final Fragment contentFrameFragment = this.getContentFrameFragment();
        if (contentFrameFragment instanceof QuizMultipleSelectFragment) {
            ((QuizMultipleSelectFragment) contentFrameFragment).stopResetTimer();
        } else if (contentFrameFragment instanceof QuizMultipleLongSelectFragment) {
            ((QuizMultipleLongSelectFragment) contentFrameFragment).stopResetTimer();
        }

        AlertDialog dialog = GZAlertDialogUtil.createQuizCloseConfirm(QuizActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Sends the learning log if a session exists, then finishes at once with
                        // RESULT_OK and isCanceledQuiz set to true on the launching intent.
                        sendFinishLearning();
                        Intent intent = getIntent();
                        intent.putExtra("isCanceledQuiz", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (contentFrameFragment instanceof QuizMultipleSelectFragment) {
                            ((QuizMultipleSelectFragment) contentFrameFragment).startRestTimer();
                        } else if (contentFrameFragment instanceof QuizMultipleLongSelectFragment) {
                            ((QuizMultipleLongSelectFragment) contentFrameFragment).startRestTimer();
                        }
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (contentFrameFragment instanceof QuizMultipleSelectFragment) {
                    ((QuizMultipleSelectFragment) contentFrameFragment).startRestTimer();
                } else if (contentFrameFragment instanceof QuizMultipleLongSelectFragment) {
                    ((QuizMultipleLongSelectFragment) contentFrameFragment).startRestTimer();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Shutting down releases the speech engine, so none of the speech methods may be used
        // after this point.
        tts.stop();
        tts.shutdown();

        super.onDestroy();
    }

    // カウントダウン終了時にクイズを開始
    @Override
    public void OnCountdownFinished() {
        GZLog.d("countdown finished");
        if (quizModelList == null || quizModelList.size() <= 0) return;
        switch (quizType) {
            case PUSH:
                learningLogic = LearningLogic.initWithPushQuiz(cardSetProgressModel);
                break;
            case TEST:
                learningLogic = LearningLogic.initWithClassTest(classTestModel);
                break;
            default:
                learningLogic = LearningLogic.initWithQuiz(cardSetProgressModel);
                break;
        }
        learningLogic.startLearning();
        learningLogic.setCardSetId(quizModelList.get(0).cardSetId);

        startQuiz();
    }

    // 選択問題の回答後処理
    @Override
    public void OnQuizMultipleSelectAnswered(QuizModel quizModel, QuizOptionModel selectedOption) {
        AnswerResultModel answerResult = new AnswerResultModel();

        // set correct option
        Iterator<QuizOptionModel> optionsIterator = quizModel.quizOptionsWebBeans.iterator();
        while (optionsIterator.hasNext()) {
            QuizOptionModel optionModel = optionsIterator.next();
            if (optionModel.correct) {
                answerResult.quizOptionModel = optionModel;
                break;
            }
        }

        answerResult.quizTypeCd = quizModel.quizTypeCd;

        if (selectedOption == null) {
            answerResult.isCorrect = false;
        } else {
            answerResult.isCorrect = selectedOption.correct;
        }

        learningLogic.getAnswerResults().add(answerResult);
    }

    // 選択問題の正解・誤答後のAnim終了後処理
    @Override
    public void OnQuizMultipleSelectAnswerDisplayFinished() {
        decideNextAction();
    }

    @Override
    public void OnQuizMultipleSelectSkiped() {
        decideNextAction();
    }

    // 入力問題の回答後処理
    @Override
    public void OnDictationAnswered(QuizModel quizModel, boolean isCorrect) {
        AnswerResultModel answerResult = new AnswerResultModel();
        answerResult.quizOptionModel = quizModel.toQuizOptionModel();

        answerResult.quizTypeCd = quizModel.quizTypeCd;
        answerResult.isCorrect = isCorrect;

        learningLogic.getAnswerResults().add(answerResult);
    }

    // 入力問題の正解・誤答後のAnim終了後処理
    @Override
    public void OnDictationAnswerDisplayFinished() {
        decideNextAction();
    }

    @Override
    public void OnDictationSkiped() {
        decideNextAction();
    }

    @Override
    public void OnQuizReviewNextButtonClicked() {
        prepareNextQuiz();
    }

    @Override
    public void OnQuizReviewCancelButtonClicked() {
        showBackPressDialog();
    }

    /**
     * Shows the review for the current question, with the same position, total and cancel flag as
     * the question screen.
     */
    private void pushReviewFragment() {
        QuizModel quizModel = quizModelList.get(currentQuizIndex);
        pushContent(QuizReviewFragment.newInstance(currentQuizIndex, quizModelList.size(), quizModel, canUseCancelButton), false);
    }

    /**
     * The question's showReviewPage flag decides whether a review comes between this question and
     * the next one.
     */
    private void decideNextAction() {
        if (quizModelList.get(currentQuizIndex).showReviewPage) {
            pushReviewFragment();
        } else {
            prepareNextQuiz();
        }
    }

    /**
     * With 10 questions, index 9 gives 10 < 10, which is false, so the end branch runs; if every
     * question was skipped, the activity just finishes with no send and no result screen.
     */
    private void prepareNextQuiz() {
        if (currentQuizIndex + 1 < quizModelList.size()) {
            currentQuizIndex++;
            startQuiz();
        } else {
            // 一問以上回答したのか確認する
            List<AnswerResultModel> answerResults = learningLogic.getAnswerResults();
            if (answerResults != null && answerResults.size() > 0) {
                sendFinishLearning();
            } else {
                finish();
            }
        }
    }

    /**
     * START plays only for index 0; retryQuiz resets the index, so a retry starts with START
     * again.
     */
    private void startQuiz() {
        if (currentQuizIndex == 0) {
            playSound(QuizActivity.SoundType.START);
        } else {
            playSound(QuizActivity.SoundType.NEXT);
        }

        QuizModel quizModel = quizModelList.get(currentQuizIndex);    // 0-base
        // An MLT question with card type WQO uses the long-select screen, except in tests; other
        // MLT questions use the normal select screen, IPT uses dictation, and any other type code
        // pushes no screen.
        if (quizModel.quizTypeCd == QuizModel.QuizTypeCd.MLT) {
            // カードタイプがWQOの場合は別のViewを表示させる
            if(!isTest && quizModel.cardTypeCd != null && quizModel.cardTypeCd.equals("WQO")) {
                pushContent(QuizMultipleLongSelectFragment.newInstance(quizType.equals(QuizType.PUSH),
                        currentQuizIndex, quizModelList.size(), quizModel, canUseCancelButton), false);
            } else {
                pushContent(QuizMultipleSelectFragment.newInstance(quizType.equals(QuizType.PUSH),
                        currentQuizIndex, quizModelList.size(), quizModel, canUseCancelButton, isTest), false);
            }
        } else if (quizModel.quizTypeCd == QuizModel.QuizTypeCd.IPT) {
            pushContent(DictationFragment.newInstance(currentQuizIndex, quizModelList.size(), quizModel, isTest), false);
        }
    }


    // ログ送信
    final void sendFinishLearning() {
        if (learningLogic == null) return;

        showProgressDialog();
        if(classTestModel == null) {
            learningLogic.setCallback(learningLogicCallback);
        } else {
            learningLogic.setCallback(classTestLearningLogicCallback);
        }
        learningLogic.finishLearning(this,false);
    }


    //region 効果音
    public void playSound(SoundType soundType) {
        if (soundPool == null) return;
        if (!isUseTts()) return;

        // Get current volume
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both operands are floats, so this is not integer division; for example a music volume of
        // 6 out of 15 plays at 0.4 on both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;

        // A non-null pool means onResume has filled the cache, so every SoundType has an id;
        // playback uses priority 0, no loop and normal rate.
        Integer id = soundIdCache.get(soundType);
        soundPool.play(id, volume, volume, 0, 0, 1f);
    }

    //endregion 効果音


    //TTS----------------------------------------------------
    public boolean isUseTts() {
        return useTts;
    }

    /**
     * Changes only this field for the current activity; it is read back from GZQuizSettingManager
     * only in onCreate.
     */
    public void setUseTts(boolean useTts) {
        this.useTts = useTts;
    }

    /**
     * Null or empty text gives an empty list, which is still passed on to the list overload.
     */
    public void startSpeak(String languageCode, String text) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(text)) {
            list.add(text);
        }

        startSpeak(languageCode, list);
    }

    /**
     * 一つの言語に対して複数の文字列を発話するので Locale は一つだけ
     */
    public void startSpeak(String languageCode, List<String> list) {
        // Speaks nothing when the language code has no Locale or the engine does not support that
        // Locale.
        Locale locale = GZTtsLangDef.getLocale(languageCode);
        if (locale != null && GZTextToSpeechUtil.isLanguageAvailable(tts, locale)) {
            GZTextToSpeechUtil.speak(tts, locale, list);
        }
    }

    /**
     * 複数の言語に対して複数の文字列を発話するので、
     * 一枚のCardに対しての発話は startSpeak(String languageCode, List<String> list) を使用すること.
     */
    public void startSpeak(List<GZSpeechModel> list) {
        // Unlike the other overloads, this one does no language check here and passes the whole
        // model list to speakQuizReview.
        GZTextToSpeechUtil.speakQuizReview(tts, list);
    }

    public void stopSpeak() {
        tts.stop();
    }
    //endregion

    public void retryQuiz(ArrayList<QuizModel> quizModelList) {
        QuizActivity.quizModelList = quizModelList;
        this.currentQuizIndex = 0;

        openContent(new QuizCountDownFragment());
    }

    /**
     * Null unless the activity was started through newIntentForSpecific, because every factory
     * clears the static fields first.
     */
    public HashSet<Long> getCardIds(){
        return cardIds;
    }
    //region GZDataAccessModel.Callback 関連
    private GZDataAccessBaseModel.Callback learningLogicCallback = new GZDataAccessBaseModel.Callback() {
        @Override
        public void apiAccessSuccessCallback(GZJsonResultModel result) {
            GZLog.d("apiAccessSuccessCallback");

            dismissProgressDialog();

            JSONObject cardSetProgressWebBeanJsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "cardSetProgressWebBean");
            QuizCardSetProgressModel cardSetProgressWebBean = null;
            if (cardSetProgressWebBeanJsonObject != null) {
                cardSetProgressWebBean = QuizCardSetProgressModel.initWithJSONObject(cardSetProgressWebBeanJsonObject);
            }

            JSONArray rankingAroundMeWebBeansArray = GZJSONObjectUtil.getJSONArray(result.resultMap, "rankingAroundMeWebBeans");
            ArrayList<RankingModel> rankingAroundMeWebBeans = null;
            if (rankingAroundMeWebBeansArray != null) {
                rankingAroundMeWebBeans = new ArrayList<RankingModel>();
                for (int i = 0; i < rankingAroundMeWebBeansArray.length(); ++i) {
                    rankingAroundMeWebBeans.add(RankingModel.initWithJSONObject(rankingAroundMeWebBeansArray.optJSONObject(i)));
                }
            }

            JSONObject myRankingWebBeanJsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "myRankingWebBean");
            MyRankingModel myRankingWebBean = null;
            if (myRankingWebBeanJsonObject != null) {
                myRankingWebBean = MyRankingModel.initWithJSONObject(myRankingWebBeanJsonObject);
            }

            JSONObject lastMyRankingWebBeanJsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "lastMyRankingWebBean");
            MyRankingModel lastMyRankingWebBean = null;
            if (lastMyRankingWebBeanJsonObject != null) {
                lastMyRankingWebBean = MyRankingModel.initWithJSONObject(lastMyRankingWebBeanJsonObject);
            }

            boolean rankingUp = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(result.resultMap, "rankingUp"));

            JSONObject rankingUpOverLayWebBeanJsonObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "rankingUpOverLayWebBean");
            RankingUpModel rankingUpOverLayWebBean = null;
            if (rankingUpOverLayWebBeanJsonObject != null) {
                rankingUpOverLayWebBean = RankingUpModel.initWithJSONObject(rankingUpOverLayWebBeanJsonObject);
            }

            // For NORMAL and PUSH quizzes only, resets the cached card set's progress and removes
            // all profile caches; nothing happens if that card set is not in the cache.
            if ((quizType.equals(QuizType.NORMAL) || quizType.equals(QuizType.PUSH))
                    && cardSetProgressWebBean != null && cardSetProgressWebBean.cardSetId != null) {
                CardSetModel cardSet = GZCardSetCacheManager.sharedManager().getCardSet(cardSetProgressWebBean.cardSetId);
                if(cardSet != null) {
                    cardSet.resetProgress();
                    GZProfileManager.sharedInstance().removeMyAllCaches();
                }
            }

            // A returned badge opens its detail activity on top, while the result fragment below
            // is still pushed.
            JSONObject badgeWebBeanObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "badgeWebBean");
            if(badgeWebBeanObject != null) {
                BadgeModel badge = BadgeModel.initWithJSONObject(badgeWebBeanObject);
                Intent intent = ProfileBadgeDetailActivity.newIntent(QuizActivity.this, badge, true, true);
                startActivity(intent);
            }

            boolean dailyMasterTargetNumJustClear = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(result.resultMap, "dailyMasterTargetNumJustClear"));
            JSONObject daiyMasterTargetOverLayWebBeanObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "daiyMasterTargetOverLayWebBean");
            DailyMasterTargetOverLayModel dailyMasterTargetOverLayModel = null;
            if (daiyMasterTargetOverLayWebBeanObject != null) {
                dailyMasterTargetOverLayModel = DailyMasterTargetOverLayModel.initWithJSONObject(daiyMasterTargetOverLayWebBeanObject);
            }

            // banner
            JSONObject cardSetBannerWebBeanObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "cardSetBannerWebBean");
            CardSetBannerModel cardSetBannerModel = null;
            if (cardSetBannerWebBeanObject != null) {
                cardSetBannerModel = CardSetBannerModel.initWithJSONObject(cardSetBannerWebBeanObject);
            }

            // The end sound uses the same gates as every other effect, so it is silent when the
            // pool is released or the TTS setting is off.
            playSound(QuizActivity.SoundType.END);

            QuizResultFragment quizResultFragment = QuizResultFragment.newInstance(
                    quizType,
                    rankingAroundMeWebBeans,
                    myRankingWebBean,
                    lastMyRankingWebBean,
                    rankingUp,
                    rankingUpOverLayWebBean,
                    cardSetProgressWebBean,
                    new ArrayList<AnswerResultModel>(learningLogic.getAnswerResults()),
                    dailyMasterTargetNumJustClear,
                    dailyMasterTargetOverLayModel,
                    cardSetBannerModel,
                    QuizActivity.this.isTest);
            pushContent(quizResultFragment, false);

            // Clearing the session stops tracing in later lifecycle calls and turns any later
            // sendFinishLearning into a no-op.
            learningLogic = null;
        }

        @Override
        public void apiAccessFailedCallback(GZJsonResultModel result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result.message)) {
                AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(QuizActivity.this, result.message);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        popContent();
                    }
                });
                dialog.show();
            } else {
                popContent();
            }
            learningLogic.startLearning();
        }
    };

    /**
     * The success path for class tests: it reads only classTestResultWebBean, records the test
     * screen in both trackers and shows the official result with the static classTestModel.
     */
    private GZDataAccessBaseModel.Callback classTestLearningLogicCallback = new GZDataAccessBaseModel.Callback() {
        @Override
        public void apiAccessSuccessCallback(GZJsonResultModel result) {
            GZLog.d("apiAccessSuccessCallback");

            dismissProgressDialog();

            JSONObject classTestResultWebBeanObject = GZJSONObjectUtil.getJSONObject(result.resultMap, "classTestResultWebBean");
            // No null check is done here; the object is passed to initWithJSONObject as returned.
            ClassTestResultModel classTestResultWebBean = ClassTestResultModel.initWithJSONObject(classTestResultWebBeanObject);
            playSound(QuizActivity.SoundType.END);

            GZGAIManager.sendAppView(GZGAIManager.Screen.LEARNING_TEST);
            GZMixpanelManager.track(GZMixpanelManager.Event.LEARNING_TEST);


            ClassRoomOfficialTestResultFragment classRoomOfficialTestResultFragment = ClassRoomOfficialTestResultFragment.newInstance(
                    classTestModel,
                    classTestResultWebBean
            );

            pushContent(classRoomOfficialTestResultFragment, false);

            learningLogic = null;
        }

        @Override
        public void apiAccessFailedCallback(GZJsonResultModel result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result.message)) {
                AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(QuizActivity.this, result.message);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        popContent();
                    }
                });
                dialog.show();
            } else {
                popContent();
            }
            // As in the regular callback, the session is restarted after popping, so the test
            // answers can be sent again later.
            learningLogic.startLearning();
        }
    };
    //endregion GZDataAccessModel.Callback 関連
}
