/*
 * Runs a flash-card study screen: a ViewPager shows one page per filtered card of a cached card
 * set, plus a result page at the index equal to the card count. Around it the activity drives
 * speech, auto-play, known/unknown marking and a quiz shortcut. Idle scroll events, seek bar moves
 * and button listeners all lead into pageWillChange, pageChanged, updateProgress and
 * configureCardOrResult. Those methods read the shared filteredCards list, the current pager index
 * and the page fragments kept in fragmentHushMap. Views that need measured sizes are set up only
 * after the first layout pass. Visited cards become quiz targets, and once three are gathered the
 * header offers a quiz whose data is returned to the caller as an activity result.
 */
package net.calrovex.android.views.flashcard;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZCardSetCacheManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZFlashCardSettingManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tts.GZTextToSpeechUtil;
import net.calrovex.android.common.tts.GZTtsLangDef;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.learning.KnowingLogic;
import net.calrovex.android.logic.learning.LearningLogic;
import net.calrovex.android.logic.quiz.QuizLogic;
import net.calrovex.android.logic.quiz.QuizLogicModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.flashcard.adapter.FlashCardRenewalPagerAdapter;
import net.calrovex.android.views.machomark.MachoMarkTextActivity;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.tutorial.coarch_mark.BalloonTutorialView;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.machoui.machomark.label.LabelAnchor;
import net.calrovex.machoui.machomark.MachoMarkTextIntents;
import net.calrovex.machoui.machomark.view.MachoMarkLabeledPoint;

/**
 * Implements the callbacks of the settings fragment, the per-card page fragment and the result
 * page fragment. The static listener classes at the bottom reach back into the package-visible
 * fields of this activity.
 */
public class FlashCardActivity extends GZBaseActivity implements
        FlashCardSettingsFragment.FlashCardSettingsFragmentCallback, FrashCardRenewalFragment.FrashCardRenewalFragmentListener, FrashCardRenewalResultFragment.FrashCardRenewalResultFragmentListener {

    /**
     * Fade durations in milliseconds. Each full rebuild of the pager (settings saved, shuffle,
     * back to top) fades out for 600 ms, swaps the adapter, then fades in for 600 ms.
     */
    private static final int ANIMATION_FADE_IN_DURATION = 600;
    private static final int ANIMATION_FADE_OUT_DURATION = 600;

    /**
     * Number of distinct quiz-target cards needed before the quiz header is shown. With 3,
     * visiting a third learnable card reveals it.
     */
    private static final int MIN_SPECIFIC_QUIZ_CARD_ID_COUNT = 3;

    /**
     * Used as the delay in milliseconds before the learning session is finished once the result
     * page is reached.
     */
    private static final int VIEWPAGER_SCROLL_DURATION = 400;

    // 表面 上
    private static final int FRONT_TOP = 1;

    // 表面 下
    private static final int FRONT_BOTTOM = 2;

    // 裏面 上
    private static final int BACK_TOP = 3;

    // 裏面 下
    private static final int BACK_BOTTOM = 4;

    /**
     * Card set looked up from the cache in onCreate. Its card list, language codes and progress
     * counters feed every other step.
     */
    CardSetModel cardSetModel;

    /**
     * Which face part is shown first. It is compared only with 0 (front top first) and 1 (front
     * bottom first) and is loaded from settings by configureSettings.
     */
    Integer displayOrder;

    /**
     * When true, auto-play flips a front card to its back before moving on, if the card's fragment
     * says it needs a back side.
     */
    boolean speakExplain;

    /**
     * Zero means the card area has not been measured yet. The global-layout listener initializes
     * the view only while this is zero, and onStart resets it to zero so initialization runs again
     * after each start.
     */
    int defaultCellHeight;

    private int defaultCellMargin;

    /**
     * Auto-play interval in seconds; it is converted to milliseconds when the timer is scheduled.
     */
    private float autoPlaySpeed;

    /**
     * Non-null while auto-play is running. The play-off branch, finishAutoPlay and onDestroy
     * cancel it and set it back to null.
     */
    Timer timer;

    /**
     * Created with the activity, so runnables posted to it run on the main thread; timer tasks use
     * it to touch views.
     */
    Handler handler = new Handler();

    /**
     * Created once in onStart and shut down in onDestroy. The speak button stays disabled until
     * its first initialization succeeds.
     */
    TextToSpeech tts;

    /**
     * Mirrors the speak toggle. Each speak method returns early while it is false.
     */
    boolean speakButtonChecked;

    /**
     * Boxed flag read through auto-unboxing. It is set to false in onCreate, before any listener
     * can read it.
     */
    Boolean isShuffle;

    /**
     * False only between choosing the edit action and the next menu preparation, which hides the
     * edit item and sets this back to true.
     */
    private boolean menuVisible;

    /**
     * Page index and face that were showing when the activity paused during auto-play. onResume
     * clears both when a page was recorded.
     */
    private Integer pageUsingTimer;

    private Boolean frontUsingTimer;

    /**
     * True until the first idle scroll event, or configureStartingPosition at index 0, has dealt
     * with restoring the saved position.
     */
    boolean initFlg;

    /**
     * Cards actually paged through, after known or mastered cards are hidden per settings and
     * after any shuffle. The pager shows one page per entry plus a result page at index size().
     */
    ArrayList<CardModel> filteredCards;

    /**
     * Last toast shown by the known/unknown button. It is kept so it can be cancelled when the
     * user starts dragging to another page.
     */
    Toast knowingToast = null;

    /**
     * Tracker for the study session. It is set to null after the session is finished, so each
     * finish path runs at most once.
     */
    LearningLogic learningLogic;

    /**
     * seekBarTouch is true while the finger is on the seek bar. seekBarLastChange is set on
     * release, so the one idle event that follows the seek does not add a quiz target either.
     */
    boolean seekBarTouch;
    boolean seekBarLastChange;

    private FlashCardLearningResultView learningResultView;

    private FlashCardKnowingView knowingView;

    FlashCardHeaderView flashCardHeaderView;

    BalloonTutorialView balloonTutorialView;

    ViewPager viewPager;

    FlashCardRenewalPagerAdapter adapter;

    /**
     * Page fragments keyed by pager position, filled by onSaveFragmentInstance. Code compares the
     * map size with the current index to decide whether the current page's fragment is available.
     */
    HashMap<Integer, FrashCardRenewalFragment> fragmentHushMap = new HashMap<>();

    private ToggleButton playButton;

    /**
     * Card ids visited in this session that will form the quiz. Because it is a set, revisiting a
     * card does not raise the count.
     */
    HashSet<Long> quizTargetCardIds;

    /**
     * Builds an intent without a card set id; the extra is then stored as null.
     */
    public static Intent newIntent(Context packageContext) {
        return newIntent(packageContext, null);
    }

    /**
     * The caller passes the id of a cached card set, and onCreate reads it back under the same
     * key.
     */
    public static Intent newIntent(Context packageContext, Long cardSetId) {
        Intent intent = new Intent(packageContext, FlashCardActivity.class);
        intent.putExtra("cardSetId", cardSetId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GZLog.d("4093 FlashCardActivity onCreate Start");
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, as newIntent provides.
        Bundle bundle = getIntent().getExtras();
        // The card set comes only from the in-memory cache. Later methods use cardSetModel without
        // a null check, so a cached set must exist for this id.
        cardSetModel = GZCardSetCacheManager.sharedManager().getCardSet(bundle.getLong("cardSetId"));
        if (cardSetModel != null) {
            GZLog.d("4093 cardSetModel:" + cardSetModel.toString());
        }

        // Marks that the first idle page event still has to restore the saved position.
        initFlg = true;
        setContentView(R.layout.activity_flash_card);
        menuVisible = true;

        // Must run after setContentView, because it looks up the pager in the inflated layout.
        configureViewPager();

        isShuffle = false;
        seekBarTouch = false;
        seekBarLastChange = false;

        // Each activity instance starts with no quiz targets. configureHeaderView in onStart reads
        // this set's size, so the set must exist first.
        quizTargetCardIds = new HashSet<Long>();

        // actionBarタイトルの非表示
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        balloonTutorialView = (BalloonTutorialView) findViewById(R.id.balloon_tutorial);
    }

    /**
     * Sets up the paging visuals and the scroll-state listener that does page bookkeeping whenever
     * the pager comes to rest.
     */
    private void configureViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Converts 60 dp to pixels for the current screen. At a density of 3 this is 180 px, so
        // neighbouring pages overlap the current one by that much.
        final int margin = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        // 負のマージンで隣のページを重ねて表示する
        viewPager.setPageMargin(-margin);
        // Keeps three pages on each side of the current one created.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Idle means a page has settled, so the bookkeeping below runs once per
                    // completed move, not on every scroll step.
                    case ViewPager.SCROLL_STATE_IDLE:
                        // While the seek bar is dragged, and for the one idle event after release,
                        // passing pages are not added as quiz targets.
                        if (!seekBarTouch && !seekBarLastChange) {
                            GZLog.d("4093 FlashCardActivity configureViewPager onPageScrollStateChanged 選択クイズ追加");
                            // After the first idle event, each settled page becomes a quiz-target
                            // candidate through pageWillChange.
                            if (!initFlg) {
                                pageWillChange(viewPager.getCurrentItem());
                            } else {
                                // The first idle event restores the saved position instead.
                                // Example: a saved position of 12 with 10 filtered cards fails the
                                // size check and is reset to 0, so nothing is restored.
                                initFlg = false;
                                Integer value = GZFlashCardSettingManager.sharedInstance()
                                        .positionForCardSetId(getBaseContext(), cardSetModel.cardSetId);
                                // 絞り込み設定の変更で中断の位置情報が異常になった場合の位置リセット
                                if (value != null && filteredCards.size() <= value) {
                                    value = 0;
                                }

                                // A null value means no position is saved, and position 0 needs no
                                // jump.
                                if (value != null && !value.equals(0)) {
                                    viewPager.setCurrentItem(value);

                                    CardModel cardModel = filteredCards.get(value);

                                    // Ads and cards marked as not for learning never get the
                                    // known/unknown buttons.
                                    if (!cardModel.isAd() && !cardModel.notLearningContents) {
                                        configureOpenKnowingView(filteredCards.get(viewPager.getCurrentItem()).knowing);
                                    } else {
                                        // 広告の場合、覚えてる覚えてないを非表示
                                        configureCloseKnowingView();
                                    }
                                }
                            }
                        }

                        // Runs on every idle event, seek-driven ones included, so progress, speech
                        // and result handling stay current.
                        pageChanged(viewPager.getCurrentItem());
                        configureCardOrResult();
                        // Clears the flag after exactly one idle event following a seek.
                        if (seekBarLastChange) {
                            seekBarLastChange = false;
                        }
                        break;
                    // As soon as dragging starts, the known/unknown buttons, the result panel and
                    // any known/unknown toast are hidden. The idle case shows the right ones
                    // again.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        configureCloseKnowingView();
                        configureCloseLearningResultView();
                        if (knowingToast != null) {
                            knowingToast.cancel();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        configureCardOrResult();
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the pager each time the activity becomes visible, so settings changed elsewhere are
     * picked up on return.
     */
    @Override
    public void onStart() {
        GZLog.d("4093 FlashCardActivity onStart Start");
        super.onStart();
        GZGAIManager.sendAppView(GZGAIManager.Screen.LEARNING_CARD);

        configureHeaderView();
        configureSettings();
        // The filtered list survives a stop and start. Only the first start builds it, so any
        // shuffled order is kept.
        if (filteredCards == null) {
            configureFilteredCards();
        }
        // Resetting the height to zero makes the layout listener run its one-time initialization
        // again after this start.
        configureTableViewSettings();
        configureLearningLogic();

        // A new adapter on every start. fragmentHushMap is then refilled through
        // onSaveFragmentInstance.
        adapter = new FlashCardRenewalPagerAdapter(
                getSupportFragmentManager(), cardSetModel, filteredCards, displayOrder);

        viewPager.setAdapter(adapter);

        // 画面の描画が終わったタイミングで処理を行う
        final ViewTreeObserver viewTreeObserver = viewPager.getViewTreeObserver();
        // Removing before adding keeps a single registration, even though onStart runs on every
        // return to the screen.
        removeOnGlobalLayoutListener(viewTreeObserver);
        addOnGlobalLayoutListener(viewTreeObserver);

        final ToggleButton button = (ToggleButton) findViewById(R.id.speak_button);
        button.setChecked(speakButtonChecked);

        // The engine is created only once per activity. Later starts reuse it and keep the button
        // state.
        if (tts == null) {
            // TTS未初期化の場合、読み込み完了までは非活性にしておく。
            button.setEnabled(false);
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                public void onInit(int status) {
                    if (TextToSpeech.SUCCESS == status) {
                        GZLog.d("TextToSpeech OnInit SUCCESS.");
                        // The button is enabled only if the set has a front or a back language
                        // code. With neither, it stays disabled even after a successful init.
                        if (!TextUtils.isEmpty(cardSetModel.frontLangCd) || !TextUtils.isEmpty(cardSetModel.backLangCd)) {
                            // どちらか一方にでも言語コードがあれば活性.
                            button.setEnabled(true);
                        }
                    } else {
                        // 初期化失敗.
                        GZLog.d("TextToSpeech OnInit ERROR.");
                    }
                }
            });
        }

        playButton = (ToggleButton) findViewById(R.id.play_button);

        // Shows either the known/unknown buttons or the result panel for the current page.
        configureCardOrResult();
    }

    /**
     * An index equal to filteredCards.size() is the result page: it shows the known count out of
     * the card count and hides the buttons. Any other index shows the buttons for learnable cards
     * only. Example: with 20 cards, index 20 shows the result panel, and index 5 shows buttons
     * that reflect card 5's known flag.
     */
    final void configureCardOrResult() {
        GZLog.d("4093 FlashCardActivity configureCardOrResult Start");
        if (filteredCards.size() == viewPager.getCurrentItem()) {
            configureOpenLearningResultView(cardSetModel.progressModel.knowingNum,
                    cardSetModel.progressModel.cardNum);
            configureCloseKnowingView();
            GZLog.d("4093 FlashCardActivity configureCardOrResult LearningResult End");
        } else {
            if (!filteredCards.get(viewPager.getCurrentItem()).isAd() && !filteredCards.get(viewPager.getCurrentItem()).notLearningContents) {
                configureOpenKnowingView(filteredCards.get(viewPager.getCurrentItem()).knowing);
            } else {
                // 広告の場合、覚えてる覚えてないを非表示
                configureCloseKnowingView();
            }
            configureCloseLearningResultView();
            GZLog.d("4093 FlashCardActivity configureCardOrResult Card End");
        }
    }

    /**
     * Looks the view up on each call instead of caching it.
     */
    final void configureCloseKnowingView() {
        knowingView = (FlashCardKnowingView) findViewById(R.id.know_or_not_button_view);
        knowingView.setVisibility(View.GONE);
    }

    /**
     * A new click listener is attached each time the buttons are shown. The view is then set to
     * the card's known flag and made visible.
     */
    final void configureOpenKnowingView(boolean knowing) {
        knowingView = (FlashCardKnowingView) findViewById(R.id.know_or_not_button_view);
        // 覚えてる覚えてないボタンを押されたときに

        knowingView.setOnChangeKnowingButtonClickListener(new OnChangeKnowingButtonClickListener(this));

        knowingView.changeKnowingView(knowing);

        knowingView.setVisibility(View.VISIBLE);
    }

    /**
     * The result panel shows the set's progress counts. The known/unknown listener keeps these
     * counts in step by raising or lowering them by one.
     */
    private void configureOpenLearningResultView(int knowingNum, int cardNum) {
        learningResultView = (FlashCardLearningResultView) findViewById(R.id
                .know_or_not_button_view_container);
        learningResultView.changeStudiedCountView(knowingNum, cardNum);

        learningResultView.setVisibility(View.VISIBLE);
    }

    final void configureCloseLearningResultView() {
        learningResultView = (FlashCardLearningResultView) findViewById(R.id
                .know_or_not_button_view_container);
        learningResultView.setVisibility(View.GONE);
    }

    /**
     * Uses the method name available on the running API level; below Jelly Bean only the older
     * name exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void removeOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        } else {
            // 非推奨のメソッドを使用.
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    // 画面の描画が終わったタイミングで処理を行う
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {

        // Fires on every layout pass. The zero-height check limits the work to the first pass
        // after each onStart.
        @Override
        public void onGlobalLayout() {
            GZLog.d("4093 FrashCardActivity OnGlobalLayoutListener.onGlobalLayout start");
            // 画面が表示される度にイベントが発生するので、表示完了直後のみ処理.
            if (defaultCellHeight == 0) {
                // Viewの描画が終わっているタイミングでないと、セルの高さの計算ができないので.
                calcDefaultCellHeight();
                GZLog.d("4093 FrashCardActivity OnGlobalLayoutListener.onGlobalLayout initializeFragmentView");
                initializeActivityView();
                // Unregisters itself once initialization is done, so later layouts do nothing
                // until onStart registers it again.
                ViewTreeObserver viewTreeObserver = viewPager.getViewTreeObserver();
                removeOnGlobalLayoutListener(viewTreeObserver);
            }
        }
    };


    /**
     * Paired with removeOnGlobalLayoutListener, which removes the same listener instance.
     */
    private void addOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver) {
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Wires the quiz start and close buttons and shows the current quiz-target count.
     */
    private void configureHeaderView() {
        flashCardHeaderView = (FlashCardHeaderView) findViewById(R.id.card_view_header);

        flashCardHeaderView.setOnStartSpecificQuizButtonClickListener(new OnStartSpecificQuizButtonClickListener(this));
        flashCardHeaderView.setOnCloseSpecificQuizButtonClickListener(new OnCloseSpecificQuizButtonClickListener(this));

        flashCardHeaderView.updateQuizTargetCardCount(quizTargetCardIds.size());
    }


    /*
     * クイズセットの進捗状況を取得
     */
    final void fetchQuizCardSetProgress() {
        // Shows a progress dialog and asks the quiz logic for quizzes built from the current quiz
        // targets. It then passes the returned progress model on to fetchSpecificQuiz.
        showProgressDialog();
        Long quizSetId = null;
        if (cardSetModel != null) {
            quizSetId = cardSetModel.cardSetId;
        }

        // The callback dismisses the dialog before the second request starts.
        new QuizLogic().selectSpecificQuiz(this, quizTargetCardIds, new QuizLogicModel
                .QuizLogicModelCallback() {
            @Override
            public void showCallback(QuizCardSetProgressModel quizCardSetProgressModel, ArrayList<QuizModel>
                    quizModels, PushQuizSettingModel pushQuizSettingModel) {
                dismissProgressDialog();

                fetchSpecificQuiz(quizCardSetProgressModel);
            }
        });
    }

    /*
     * クイズセットのクイズ情報を取得
     */
    final void fetchSpecificQuiz(final QuizCardSetProgressModel quizCardSetProgressModel) {

        // Runs the same quiz query again with its own loading dialog. Only a non-empty quiz list
        // closes this screen.
        final ProgressDialog progressDialog = GZProgressDialogUtil.createLoadingProgressDialog
                (FlashCardActivity.this);

        new QuizLogic().selectSpecificQuiz(this, quizTargetCardIds, new QuizLogicModel
                .QuizLogicModelCallback() {
            @Override
            public void showCallback(QuizCardSetProgressModel progressModel, ArrayList<QuizModel>
                    quizModels, PushQuizSettingModel pushQuizSettingModel) {

                progressDialog.dismiss();

                // If no quizzes come back, the dialog is dismissed and the user stays on the flash
                // cards.
                if (quizModels != null && quizModels.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("cardSetId", cardSetModel.cardSetId);
                    intent.putExtra("cardIds", quizTargetCardIds);
                    intent.putExtra("cardSetProgressModel", quizCardSetProgressModel);
                    intent.putExtra("quizModelList", quizModels);
                    // Result code 2 tells the caller to start a quiz with the attached card set
                    // id, card ids, progress model and quiz list. onStudyQuizButtonClicked uses
                    // code 1 instead.
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Reloads the auto-play speed, the display order and the explain-speaking flag. It is called
     * on start and after settings are saved.
     */
    final void configureSettings() {
        GZFlashCardSettingManager settingManager = GZFlashCardSettingManager.sharedInstance();
        autoPlaySpeed = settingManager.getAutoPlaySpeed(this);
        displayOrder = settingManager.getDisplayOrder(this);
        speakExplain = settingManager.isSpeakExplain(this);
    }

    /**
     * Builds a fresh list from the card set, dropping known and/or mastered cards as the two
     * settings say. Any shuffle is lost.
     */
    final void configureFilteredCards() {
        boolean isInvisibleChecked = GZFlashCardSettingManager.sharedInstance().isInvisibleChecked(this);
        boolean isInvisibleMastered = GZFlashCardSettingManager.sharedInstance().isInvisibleMastered(this);
        filteredCards = cardSetModel.filterCards(isInvisibleChecked, isInvisibleMastered);
    }

    /**
     * Zeroes the cell margin and height. The zero height is what lets the layout listener run
     * initialization again.
     */
    private void configureTableViewSettings() {
        defaultCellMargin = 0;
        defaultCellHeight = 0;
    }

    /**
     * Starts a new learning session for this card set each time the activity starts.
     */
    private void configureLearningLogic() {
        learningLogic = LearningLogic.initWithCardSet(cardSetModel);
        learningLogic.startLearning();
    }

    /**
     * Attaches the seek bar, speak, play and shuffle listeners. It also syncs the shuffle toggle
     * with isShuffle, which keeps its value across restarts of the screen.
     */
    private void configureFooterView() {
        FlashCardFooterView footerView = (FlashCardFooterView) findViewById(R.id.footer_view);

        footerView.setOnSeekBarChangeListener(new OnSeekBarChangeListener(this));

        footerView.setOnSpeakButtonClickListener(new OnSpeakButtonClickListener(this));

        footerView.setOnPlayButtonClickListener(new OnPlayButtonClickListener(this));

        footerView.setOnShuffleButtonClickListener(new OnShuffleButtonClickListener(this));

        ToggleButton button = (ToggleButton) footerView.findViewById(R.id.shuffle_button);
        button.setChecked(isShuffle);
    }

    /**
     * Refreshes the footer progress. If the change did not come from the seek bar and the current
     * fragment exists, it also speaks the page: a front face speaks the side shown first (both
     * sides when auto-play is on), a quiz-option front speaks the front top, and a back face
     * speaks both explanations.
     */
    final void updateProgress(boolean isSeekBarChange) {
        FlashCardFooterView footerView = (FlashCardFooterView) findViewById(R.id.footer_view);
        if (footerView != null && viewPager != null) {
            footerView.updateProgress(viewPager.getCurrentItem(), filteredCards.size(), isSeekBarChange);
        }

        // Seek-driven changes skip speech, so dragging across many cards stays silent.
        if (!isSeekBarChange && fragmentHushMap.size() > viewPager.getCurrentItem()) {

            FrashCardRenewalFragment fragment = fragmentHushMap.get(viewPager.getCurrentItem());

            // Example: front face showing, displayOrder 0, play on speaks the front top and then
            // the front bottom when it finishes. With play off, only the front top is spoken.
            if (fragment.cardStatus && displayOrder == 0 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent && playButton.isChecked()) {
                continuousSpeak(FRONT_TOP, FRONT_BOTTOM);

            } else if (fragment.cardStatus && displayOrder == 0 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent && !playButton.isChecked()) {
                speak(FRONT_TOP);

            } else if (fragment.cardStatus && displayOrder == 1 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent && playButton.isChecked()) {
                continuousSpeak(FRONT_BOTTOM, FRONT_TOP);

            } else if (fragment.cardStatus && displayOrder == 1 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent && !playButton.isChecked()) {
                speak(FRONT_BOTTOM);

            } else if (fragment.cardStatus && fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {
                speak(FRONT_TOP);

            } else if (!fragment.cardStatus && !fragment.isAd && !fragment.notLearningContent) {
                continuousSpeak(BACK_TOP, BACK_BOTTOM);
            }
        }
    }

    /**
     * Speaks one side and, on API 15 and up, chains a second side after the first utterance ends.
     * If the first side has no text, it goes straight to the second. Below API 15 only the first
     * side is spoken.
     */
    final void continuousSpeak(final int speakSide, final int nextSpeakSide) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // 対応OS[Android4.0.3以降]
            if (isSpeak(speakSide)) {
                speak(speakSide);
                // The listener removes itself after speaking the second side, so later utterances
                // do not trigger more speech.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {

                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // UtteranceProgressListener exists only from API 15, which matches the
                        // outer check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            speak(nextSpeakSide);
                            tts.setOnUtteranceProgressListener(null);
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {

                    }
                });
            } else {
                // Skipping an empty first side avoids waiting for an utterance that is never
                // started.
                speak(nextSpeakSide);
            }
        } else {
            // 対応OS[Android4.0.3未満]
            speak(speakSide);
        }

    }

    /**
     * Speaks one side of the card on the current page. Side 0 or a muted speaker does nothing.
     */
    final void speak(int speakSide) {
        if (speakSide == 0 || !speakButtonChecked) {
            return;
        }
        speak(viewPager.getCurrentItem(), speakSide);
    }

    /**
     * Maps a side to its text and language. Front top uses the front text with the front language,
     * and front bottom the back text with the back language. Back top and back bottom use the two
     * explanations with the front and back languages. Empty texts and the result page are skipped.
     */
    private void speak(int currentItem, int speakSide) {

        if (speakSide == 0 || !speakButtonChecked) {
            return;
        }
        // The result page has no card behind it, and filteredCards.get would fail for that index.
        if (isShownResult(currentItem)) {
            return;
        }
        // Either locale may be null when the set has no usable language code; runSpeak then does
        // nothing.
        Locale frontLocale = GZTtsLangDef.getLocale(cardSetModel.frontLangCd);
        Locale backLocale = GZTtsLangDef.getLocale(cardSetModel.backLangCd);
        CardModel currentCard = filteredCards.get(currentItem);

        List<String> speakText = new ArrayList<>();
        switch (speakSide) {
            case FRONT_TOP:
                if (!TextUtils.isEmpty(currentCard.cardTextFrontForTTS)) {
                    speakText.add(currentCard.cardTextFrontForTTS);
                    runSpeak(frontLocale, speakText);
                }
                break;
            case FRONT_BOTTOM:
                if (!TextUtils.isEmpty(currentCard.cardTextBackForTTS)) {
                    speakText.add(currentCard.cardTextBackForTTS);
                    runSpeak(backLocale, speakText);
                }
                break;
            case BACK_TOP:
                if (!TextUtils.isEmpty(currentCard.cardExplainFrontForTTS)) {
                    speakText.add(currentCard.cardExplainFrontForTTS);
                    runSpeak(frontLocale, speakText);
                }
                break;
            case BACK_BOTTOM:
                if (!TextUtils.isEmpty(currentCard.cardExplainBackForTTS)) {
                    speakText.add(currentCard.cardExplainBackForTTS);
                    runSpeak(backLocale, speakText);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Speaks only when there is text and a locale, and the engine reports the language as
     * available.
     */
    private void runSpeak(Locale locale, List<String> text) {
        if (!text.isEmpty() && locale != null
                && GZTextToSpeechUtil.isLanguageAvailable(tts, locale)) {
            GZTextToSpeechUtil.speak(tts, locale, text);
        }
    }

    /**
     * Returns false for side 0 or when that side's speech text is empty. Otherwise it returns
     * true, also for side numbers it does not know.
     */
    private boolean isSpeak(int speakSide) {
        if (speakSide == 0) {
            return false;
        }

        CardModel currentCard = filteredCards.get(viewPager.getCurrentItem());
        boolean isSpeak = true;
        switch (speakSide) {
            case FRONT_TOP:
                if (TextUtils.isEmpty(currentCard.cardTextFrontForTTS)) {
                    return false;
                }
                break;
            case FRONT_BOTTOM:
                if (TextUtils.isEmpty(currentCard.cardTextBackForTTS)) {
                    return false;
                }
                break;
            case BACK_TOP:
                if (TextUtils.isEmpty(currentCard.cardExplainFrontForTTS)) {
                    return false;
                }
                break;
            case BACK_BOTTOM:
                if (TextUtils.isEmpty(currentCard.cardExplainBackForTTS)) {
                    return false;
                }
                break;
            default:
                break;
        }

        return isSpeak;
    }

    /**
     * Speaks the current page once when speech is switched on. It uses the same face and
     * display-order rules as updateProgress but does not chain the two front sides.
     */
    final void speak() {
        if (!speakButtonChecked) {
            return;
        }

        // Nothing is spoken while the fragment for the current index is not registered.
        if (fragmentHushMap.size() > viewPager.getCurrentItem()) {
            FrashCardRenewalFragment fragment = fragmentHushMap.get(viewPager.getCurrentItem());

            if (fragment.cardStatus && displayOrder == 0 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {
                // 表面 上
                speak(FRONT_TOP);
            } else if (fragment.cardStatus && displayOrder == 1 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {
                // 表面 下
                speak(FRONT_BOTTOM);
            } else if (fragment.cardStatus && fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {
                speak(FRONT_TOP);
            } else if (!fragment.cardStatus && !fragment.isAd && !fragment.notLearningContent) {
                continuousSpeak(BACK_TOP, BACK_BOTTOM);
            }
        }
    }

    /**
     * Resumes learning-time tracing and drops the recorded auto-play page and face.
     */
    @Override
    public void onResume() {
        GZLog.d("4093 FlashCardActivity onResume Start");

        super.onResume();

        if (pageUsingTimer != null) {
            Integer page = pageUsingTimer;
            Boolean isFront = frontUsingTimer;

            pageUsingTimer = null;
            frontUsingTimer = null;
        }
        if (learningLogic != null) {
            // 学習計測を開始する
            learningLogic.startLearningTrace();
        }
    }

    final boolean isShownResult() {
        return this.isShownResult(viewPager.getCurrentItem());
    }


    /*
     * 表示されたページ番号がリザルトページかどうかの判定を行う
     */
    private boolean isShownResult(int item) {

        return item >= filteredCards.size();
    }

    /**
     * Records the auto-play position, saves the resume position and pauses learning-time tracing.
     */
    @Override
    public void onPause() {
        GZLog.d("4093 FlashCardActivity onPause Start");

        super.onPause();

        // frontUsingTimer is set only when the current page's fragment is registered; otherwise it
        // keeps its previous value.
        if (timer != null) {
            // タイマー使用中のページと表裏を記録
            pageUsingTimer = viewPager.getCurrentItem();
            if (fragmentHushMap.size() > pageUsingTimer) {
                frontUsingTimer = fragmentHushMap.get(pageUsingTimer).cardStatus;
            }
        }

        // Saved here as well as in onDestroy, so the position is stored whenever the screen leaves
        // the foreground.
        saveInterruptionPosition();

        if (learningLogic != null) {
            // 学習計測を停止する
            learningLogic.stopLearningTrace();
        }
    }

    /**
     * With shuffle on, the current list is mixed in place. With shuffle off, the list is rebuilt
     * from settings, which restores the set's order.
     */
    final void shuffleCards() {
        if (isShuffle) {
            Collections.shuffle(filteredCards);
        } else {
            configureFilteredCards();
        }
    }

    /**
     * Finishes the session with true as the second argument and clears the reference so it cannot
     * be finished twice.
     */
    private void finishLearning() {
        if (learningLogic != null) {
            learningLogic.finishLearning(this, true);
            learningLogic = null;
        }
    }

    /**
     * ************************ FlashCardSettingsFragmentCallback ************************
     */

    @Override
    public void flashCardSettingsFragmentDidSave() {
        // After the fade-out it resets the quiz targets and reloads settings. It then rebuilds the
        // list, reshuffled if shuffle is on, swaps in a new adapter and restarts at page 0.
        GZLog.d("4093 FlashCardActivity flashCardSettingsFragmentDidSave Call");
        // 設定フラグメント上で保存ボタンを押されたとき
        // フェードアウトアニメーションを作る
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ANIMATION_FADE_OUT_DURATION);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                configureCloseKnowingView();
                configureCloseLearningResultView();

                clearQuizTargetCount();

                configureSettings();
                configureFilteredCards();
                if (isShuffle) {
                    Collections.shuffle(filteredCards);
                }
                adapter = new FlashCardRenewalPagerAdapter(getSupportFragmentManager(), cardSetModel, filteredCards, displayOrder);
                viewPager.setAdapter(adapter);
                // pageWillChange(0) runs before setCurrentItem(0), so the first card counts as a
                // quiz target even if no idle scroll event follows.
                pageWillChange(0);
                viewPager.setCurrentItem(0);
                updateProgress(false);
                configureCardOrResult();

                // フェードインアニメーションを作る
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(ANIMATION_FADE_IN_DURATION);
                fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                viewPager.startAnimation(fadeInAnimation);
            }
        });
        viewPager.startAnimation(animation);
    }

    /**
     * Called after every settled page change. It refreshes progress and speaks the new card.
     */
    private void didShowCard() {
        updateProgress(false);
    }

    // 次移動するページを表示する前にクイズ対象とする
    final void pageWillChange(int item) {
        //　リザルト表示中以外
        if (!isShownResult(item)) {
            // 次移動するページのカードを取得
            CardModel currentCard = filteredCards.get(item);

            // 次移動するページのカードが広告、学習対象外ではない場合
            if (!currentCard.isAd() && !currentCard.notLearningContents) {
                // カードを即時応答クイズの対象とする
                if (!quizTargetCardIds.contains(currentCard.cardId)) {
                    // The header count changes only when a new card is added, so revisits leave it
                    // unchanged.
                    quizTargetCardIds.add(currentCard.cardId);
                    flashCardHeaderView.updateQuizTargetCardCount(quizTargetCardIds.size());
                }
            }

            // The header reappears when the user has not closed it, at least three targets exist
            // and it is currently hidden. Example: after cards 1, 2 and 3 are visited, the set
            // size reaches 3 and the header is shown.
            if (flashCardHeaderView.getIsShow() && quizTargetCardIds.size() >= MIN_SPECIFIC_QUIZ_CARD_ID_COUNT && flashCardHeaderView.getVisibility() == View.GONE) {
                flashCardHeaderView.setVisibility(View.VISIBLE);
                flashCardHeaderView.show();
                // 6読：チュートリアルのチェック
                if (!TutorialStatusManager.sharedInstance().showCardSetFlashCardHeaderView()) {
                    // The coach mark opens only the first time, because showing it marks the
                    // tutorial as seen.
                    show6ReadCoachMark();
                }
            }
        }
    }

    /**
     * Marks the tutorial as seen before launching it, then opens the overlay activity with one
     * label placed at 0.25, 0.15 and anchored at its middle top.
     */
    private void show6ReadCoachMark() {
        // 6読：チュートリアルを既読にする
        TutorialStatusManager.sharedInstance().setShowCardSetFlashcardHeaderView(true);

        ArrayList<MachoMarkLabeledPoint> labeledPoints = new ArrayList<>();
        labeledPoints.add(new MachoMarkLabeledPoint(this, 0.25f, 0.15f, getString(R.string.flashcard_activity_coach_mark_end), LabelAnchor.MIDDLE_TOP));
        Intent intent = new Intent(this, MachoMarkTextActivity.class);
        MachoMarkTextIntents.putLabeledPoints(intent, "LearningRecordFragment", labeledPoints);
        startActivity(intent);
    }

    /**
     * Called from the quiz close button when the balloon tutorial is visible.
     */
    final void dismiss6ReadCoachMark() {
        balloonTutorialView.dismissBalloonTutorial();
    }

    /**
     * 即時応答クイズチェックカウントクリア
     */
    final void clearQuizTargetCount() {
        // Replaces the set instead of clearing it, resets the shown count to 0 and hides the
        // header. The close choice held by the header is not reset.
        quizTargetCardIds = new HashSet<Long>();
        flashCardHeaderView.updateQuizTargetCardCount(quizTargetCardIds.size());
        flashCardHeaderView.setVisibility(View.GONE);
    }

    /**
     * On the result page, finishing the learning session is delayed by VIEWPAGER_SCROLL_DURATION.
     * In every case progress and speech are then refreshed.
     */
    final void pageChanged(int item) {
        //　リザルト表示中の場合
        if (isShownResult() && learningLogic != null) {
            // タイマーを設定して次のActivityへの遷移を少し遅らせる
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // On success, a badgeWebBean in the response opens the badge detail screen for
                    // it. Failures are ignored.
                    GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
                        @Override
                        public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                            GZLog.d("apiAccessSuccessCallback");
                            JSONObject badgeWebBean = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "badgeWebBean");
                            if (badgeWebBean != null) {
                                BadgeModel badgeModel = BadgeModel.initWithJSONObject(badgeWebBean);
                                Intent intent = ProfileBadgeDetailActivity.newIntent(getApplicationContext(), badgeModel, true, true);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                        }
                    };

                    // バッジ取得用のコールバックを設定して学習終了処理を行う
                    if (learningLogic != null && callback != null) {
                        // Checked again inside the delayed task, because onDestroy or an earlier
                        // result-page visit may already have finished and cleared the session.
                        // Clearing it here blocks a second call.
                        learningLogic.setCallback(callback);
                        learningLogic.finishLearning(FlashCardActivity.this, false);
                        learningLogic = null;
                    }

                }
            }, VIEWPAGER_SCROLL_DURATION);
        }
        // Runs for every settled page, the result page included, where speaking returns early.
        didShowCard();
    }

    /**
     * Restores the saved page on first layout. A saved index past the end of the filtered list is
     * reset to 0. A non-zero index jumps there and makes that card the only quiz target. Otherwise
     * page 0 is prepared and initFlg is cleared, so the first idle event does not restore again.
     */
    private void configureStartingPosition() {
        Integer value = GZFlashCardSettingManager.sharedInstance()
                .positionForCardSetId(this, cardSetModel.cardSetId);
        // 絞り込み設定の変更で中断の位置情報が異常になった場合の位置リセット
        if (value != null && filteredCards.size() <= value) {
            value = 0;
        }

        if (value != null && !value.equals(0)) {
            viewPager.setCurrentItem(value);

            CardModel cardModel = filteredCards.get(value);
            if (!cardModel.notLearningContents) {

                // Replaces earlier targets with this one card and does not update the header
                // count.
                if (!quizTargetCardIds.contains(cardModel.cardId)) {
                    quizTargetCardIds.clear();
                    quizTargetCardIds.add(cardModel.cardId);
                }
            }

        } else {
            // Marks card 0 as a quiz target before it is shown.
            pageWillChange(0);
            initFlg = false;
            viewPager.setCurrentItem(0);
            CardModel cardModel = filteredCards.get(0);
            if (!cardModel.isAd() && !cardModel.notLearningContents) {
                configureOpenKnowingView(filteredCards.get(viewPager.getCurrentItem()).knowing);
            } else {
                // 広告の場合、覚えてる覚えてないを非表示
                configureCloseKnowingView();
            }
        }
    }

    /**
     * On the result page the stored position is cleared, so the next visit starts from the
     * beginning. On any card page the index is stored under the card set id.
     */
    private void saveInterruptionPosition() {
        GZFlashCardSettingManager settingManager = GZFlashCardSettingManager.sharedInstance();
        if (isShownResult()) {
            // リザルト表示中は中断位置をクリアする
            settingManager.clearPositionForCardSetId(this, cardSetModel.cardSetId);
        } else {
            settingManager.setPosition(this, viewPager.getCurrentItem(), cardSetModel.cardSetId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flash_card, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the edit action for the one preparation after it was chosen, then sets the flag
        // back to true.
        if (!menuVisible) {
            menu.findItem(R.id.action_edit).setVisible(false);
        }
        menuVisible = true;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        // Stops speech and auto-play before opening the settings fragment, whose save callback
        // rebuilds the pager.
        if (id == R.id.action_edit) {
            finishTts();
            finishAutoPlay();
            menuVisible = false;

            FlashCardSettingsFragment settingsFragment = FlashCardSettingsFragment
                    .newInstance(cardSetModel);
            settingsFragment.setCallback(this);
            pushContent(settingsFragment);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Height available for a card: root height minus footer height minus a margin above and below.
     * Example: a 1800 px root, a 200 px footer and a 24 px margin give 1800 - 200 - 48 = 1552 px.
     * A non-zero result keeps the layout listener from repeating initialization.
     */
    final void calcDefaultCellHeight() {
        defaultCellMargin = getResources().getDimensionPixelSize(R.dimen
                .flashcard_cell_default_margin);

        FlashCardFooterView footerView = (FlashCardFooterView) findViewById(R.id.footer_view);
        // 端末のwindowの高さと固定の高さのViewが全て画面に収まる様に設定
        defaultCellHeight = findViewById(R.id.flash_card_root).getHeight() - footerView.getHeight()
                - defaultCellMargin * 2 - 0;

    }

    /**
     * Runs once the layout is measured. It restores the start page, wires the footer and refreshes
     * progress and speech.
     */
    final void initializeActivityView() {
        GZLog.d("4093 FrashCardActivity initializeActivityView start");
        configureStartingPosition();

        configureFooterView();

        updateProgress(false);
        GZLog.d("4093 FrashCardActivity initializeActivityView end");
    }

    final void scheduleForAutoPlayWithTimeInterval() {
        // Converts seconds to milliseconds, truncating to an int first. A speed of 2.5 gives 2500
        // ms for both the first delay and the period.
        final long timeInterval = (int) (autoPlaySpeed * 1000);
        scheduleForAutoPlayWithTimeInterval(timeInterval, timeInterval);
    }

    /**
     * Schedules a repeating task and does nothing while auto-play is off. On the timer thread the
     * task checks whether speech is running; if so it cancels itself and switches to the wait
     * task. Otherwise, on the main thread, it flips a front card to its back when explanations
     * should be spoken and the card has a back, or else moves to the next page and reveals its
     * answer. It stops on the result page.
     */
    final void scheduleForAutoPlayWithTimeInterval(final long delay, final long timeInterval) {

        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Auto-play never advances while speech is running, so long readings are not
                    // cut off.
                    if (tts.isSpeaking()) {
                        cancel();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scheduleWaitSpeakingForAutoPlayWithTimeInterval(timeInterval);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reaching the result page ends auto-play and unchecks the play
                                // button.
                                if (isShownResult()) {
                                    finishAutoPlay();
                                } else {
                                    FrashCardRenewalFragment fragment = fragmentHushMap.get(viewPager.getCurrentItem());
                                    if (fragment.cardStatus && speakExplain && !fragment.isAd && !fragment.notLearningContent && fragment.needBackCard) {
                                        GZLog.d("4093 FlashCardActivity scheduleForAutoPlayWithTimeInterval 回転");
                                        // 表 → 裏
                                        fragment.rotateView(CardView.RotateType.ROTATE_RIGHT);
                                    } else {
                                        GZLog.d("4093 FlashCardActivity scheduleForAutoPlayWithTimeInterval 次カード");
                                        // 次のカードへ
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                        // If the next fragment is not registered yet, its answer
                                        // is not revealed.
                                        if (fragmentHushMap.size() > viewPager.getCurrentItem()) {
                                            FrashCardRenewalFragment nextFragment = fragmentHushMap.get(viewPager.getCurrentItem());
                                            if (!nextFragment.isQuizOption && !nextFragment.isAd && !nextFragment.notLearningContent) {
                                                nextFragment.answerVisible();
                                            }
                                        }
                                    }

                                    // Checked again after advancing, so auto-play stops as soon as
                                    // the result page is reached rather than one tick later.
                                    if (isShownResult()) {
                                        finishAutoPlay();
                                    }
                                }
                            }
                        });
                    }
                }
            }, delay, timeInterval);
        }
    }

    /**
     * Waits on the timer thread, polling every 500 ms, until speech ends. It then restarts the
     * normal auto-play task with no initial delay.
     */
    final void scheduleWaitSpeakingForAutoPlayWithTimeInterval(final long timeInterval) {

        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Sleeps at least once, so the restart comes 500 ms or more after this
                        // task begins.
                        do {
                            Thread.sleep(500);
                        } while (tts.isSpeaking());
                    } catch (InterruptedException e) {
                        // do nothing
                    }

                    // Cancelling after the first run turns this periodic schedule into a one-shot
                    // task.
                    cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scheduleForAutoPlayWithTimeInterval(0, timeInterval);
                        }
                    });
                }
            }, 0, timeInterval);
        }
    }

    /**
     * TTS を明示的に停止する
     */
    private void finishTts() {
        // Stops speech and unchecks the speak toggle, keeping speakButtonChecked in step with the
        // button.
        tts.stop();
        FlashCardFooterView footerView = (FlashCardFooterView) findViewById(R.id.footer_view);

        ToggleButton button = (ToggleButton) footerView.findViewById(R.id.speak_button);
        button.setChecked(false);
        speakButtonChecked = false;
    }

    /**
     * Does nothing when auto-play is not running. Otherwise it cancels the timer, clears it and
     * unchecks the play button.
     */
    final void finishAutoPlay() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            FlashCardFooterView footerView = (FlashCardFooterView) findViewById(R.id.footer_view);

            ToggleButton button = (ToggleButton) footerView.findViewById(R.id.play_button);
            button.setChecked(false);
        }
    }

    /**
     * Opens the current page fragment's custom URL in an external viewer after stopping speech and
     * auto-play. An empty URL does nothing.
     */
    private void seeInDetail(long cardId) {

        String url = fragmentHushMap.get(viewPager.getCurrentItem()).customUrl;

        if (!TextUtils.isEmpty(url)) {
            finishTts();
            finishAutoPlay();

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Keeps the current order, shuffle included, but drops cards that have since become known or
     * mastered, as the settings require. Example: 10 cards with 4 now known and hide-known on
     * leave 6. If every card is dropped, the list is rebuilt from the card set instead.
     */
    final void backToTopCardFilter() {
        boolean isInvisibleChecked = GZFlashCardSettingManager.sharedInstance().isInvisibleChecked(this);
        boolean isInvisibleMastered = GZFlashCardSettingManager.sharedInstance().isInvisibleMastered(this);
        ArrayList<CardModel> cards = new ArrayList<>(filteredCards.size());
        for (CardModel card : filteredCards) {
            if (isInvisibleChecked && card.knowing) {
                continue;
            }
            if (isInvisibleMastered && card.mastered) {
                continue;
            }
            cards.add(card);
        }
        filteredCards = (cards.isEmpty()) ? cardSetModel.filterCards(isInvisibleChecked, isInvisibleMastered) : cards;
    }

    @Override
    public void onRestart() {
        GZLog.d("4093 FlashCardActivity onRestart Start");
        super.onRestart();
    }

    @Override
    public void onStop() {
        GZLog.d("4093 FlashCardActivity onStop Start");
        super.onStop();
    }

    /**
     * Stops the timer and the speech engine, then saves the position and finishes the session
     * through finishLearning.
     */
    @Override
    public void onDestroy() {
        GZLog.d("4093 FlashCardActivity onDestroy Start");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tts != null) {
            tts.shutdown();
        }
        saveInterruptionPosition();
        finishLearning();
        super.onDestroy();
    }

    /**
     * *********************** FrashCardRenewalResultFragmentListener *****************************
     */

    @Override
    public void onStudyQuizButtonClicked() {
        GZLog.d("4093 FlashCardActivity onStudyQuizButtonClicked Call");
        Intent intent = new Intent();
        intent.putExtra("cardSetId", cardSetModel.cardSetId);
        // Result code 1 asks the caller to start a quiz for this card set, with no card selection
        // attached.
        setResult(1, intent);
        finish();
    }

    /**
     * Uses the same fade-out, rebuild and fade-in as a settings save. Here the list is narrowed by
     * backToTopCardFilter instead of rebuilt, and settings are not reloaded.
     */
    @Override
    public void onBackToTopButton() {
        GZLog.d("4093 FlashCardActivity onBackToTopButton Call");
        // フェードアウトアニメーションを作る
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ANIMATION_FADE_OUT_DURATION);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                clearQuizTargetCount();
                backToTopCardFilter();
                adapter = new FlashCardRenewalPagerAdapter(getSupportFragmentManager(), cardSetModel, filteredCards, displayOrder);
                viewPager.setAdapter(adapter);

                configureCloseKnowingView();
                configureCloseLearningResultView();
                pageWillChange(0);
                viewPager.setCurrentItem(0);
                updateProgress(false);
                configureCardOrResult();

                // フェードインアニメーションを作る
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(ANIMATION_FADE_IN_DURATION);
                fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                viewPager.startAnimation(fadeInAnimation);
            }
        });
        viewPager.startAnimation(animation);
    }

    /**
     * *********************** FrashCardRenewalFragmentListener *****************************
     */

    @Override
    public void onSaveFragmentInstance(int pagerPosition, FrashCardRenewalFragment fragment) {
        GZLog.d("4093 FlashCardActivity onSaveFragmentInstance Call pagerPosition :" + pagerPosition);
        // A later fragment for the same position replaces the earlier entry.
        fragmentHushMap.put(pagerPosition, fragment);
    }

    @Override
    public void onTouchFaceTopCard(int pagerPosition) {
        GZLog.d("4093 FlashCardActivity onTouchFaceTopCard Call pagerPosition :" + pagerPosition);
        // Speaks the side that displayOrder puts first: front top for 0, front bottom otherwise.
        if (displayOrder == 0) {
            // 表面 上 -> 表面 上
            speak(FRONT_TOP);
        } else {
            // 表面 下 -> 表面 下
            speak(FRONT_BOTTOM);
        }
    }

    @Override
    public void onTouchFaceBottomCard(int pagerPosition) {
        GZLog.d("4093 FlashCardActivity onTouchFaceBottomCard Call pagerPosition :" + pagerPosition);
        // Speaks the side that displayOrder puts second, the reverse of onTouchFaceTopCard.
        if (displayOrder == 0) {
            // 表面 上 -> 表面 下
            speak(FRONT_BOTTOM);
        } else {
            // 表面 下 -> 表面 上
            speak(FRONT_TOP);
        }
    }

    @Override
    public void onFlipCard(long cardId) {
        GZLog.d("4302 FlashCardActivity onFlipCard Call cardId :" + cardId);
        // A flip counts the card as learned in the current session. Once the session has ended,
        // flips are no longer recorded.
        if (learningLogic != null) {
            learningLogic.addLearnedCardId(cardId);
        }
    }

    @Override
    public void onTouchBackCard(int pagerPosition) {
        GZLog.d("4093 FlashCardActivity onTouchBackCard Call pagerPosition :" + pagerPosition);
        // 裏上面 -> 裏下面
        continuousSpeak(BACK_TOP, BACK_BOTTOM);
    }

    @Override
    public void onTouchSeeInDetail(int pagerPosition) {
        GZLog.d("4093 FlashCardActivity onTouchSeeInDetail Call pagerPosition :" + pagerPosition);
        // seeInDetail looks up the URL from the fragment of the current pager page.
        seeInDetail(pagerPosition);
    }

    @Override
    public void onTouchLongTextFaceCard(int pagerPosition) {
        GZLog.d("4285 FlashCardActivity onTouchLongTextFaceCard Call pagerPosition :" + pagerPosition);
        speak(FRONT_TOP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GZLog.d("4093 FlashCardActivity onActivityResult Call");

        // Only a returning quiz that reports cancellation resets the quiz targets. A null intent
        // counts as not cancelled.
        boolean clear = data != null && data.getBooleanExtra("isCanceledQuiz", false);
        if (clear) {
            // クイズキャンセルの場合、即時応答クイズ対象カウントクリア
            clearQuizTargetCount();
        }
    }

    /**
     * Tap handler that dismisses the balloon tutorial.
     */
    private static class OnBalloonTutorialClickListener implements View.OnClickListener {
        final FlashCardActivity activity;

        private OnBalloonTutorialClickListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // TutorialをDismiss
            activity.dismiss6ReadCoachMark();
        }
    }

    /**
     * Every progress change, from the user or not, moves the pager with a smooth scroll and
     * refreshes progress without speech.
     */
    private static class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        final FlashCardActivity activity;

        OnSeekBarChangeListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            GZLog.d("4093 FlashCardActivity OnSeekBarChangeListener onProgressChanged シーク移動");
            activity.viewPager.setCurrentItem(progress, true);
            // シーク中は読み上げを行わずに進捗表示のみ更新する
            activity.updateProgress(true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            GZLog.d("4093 FlashCardActivity OnSeekBarChangeListener onStartTrackingTouch 開始");
            // Blocks quiz-target collection on idle events while the bar is dragged.
            activity.seekBarTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            GZLog.d("4093 FlashCardActivity OnSeekBarChangeListener onStopTrackingTouch 終了");
            activity.seekBarTouch = false;
            // The idle event from the final move still sees this flag, skips quiz-target
            // collection, and then clears it.
            activity.seekBarLastChange = true;
        }
    }

    /**
     * Toggles speech: switching on speaks the current page once, and switching off stops any
     * speech. A toast confirms the new state.
     */
    private static class OnSpeakButtonClickListener implements View.OnClickListener {

        final FlashCardActivity activity;

        OnSpeakButtonClickListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            ToggleButton button = (ToggleButton) view;

            activity.speakButtonChecked = button.isChecked();
            if (activity.speakButtonChecked) {
                activity.speak();
            } else {
                activity.tts.stop();
            }
            int stringId = activity.speakButtonChecked ? R.string.flashcard_activity_speak_on
                    : R.string.flashcard_activity_speak_off;

            Toast.makeText(activity.getApplicationContext(), stringId,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Play off cancels the timer. Play on reveals the current card's answer and speaks it,
     * chaining both sides of a front face. It then starts a new timer whose first tick comes after
     * one interval.
     */
    private static class OnPlayButtonClickListener implements View.OnClickListener {

        final FlashCardActivity activity;

        OnPlayButtonClickListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            ToggleButton button = (ToggleButton) view;
            if (!button.isChecked()) {
                // 自動再生OFF タイマーを停止する
                if (activity.timer != null) {
                    activity.timer.cancel();
                    activity.timer = null;
                }
            } else {

                // Runs only when the current page's fragment is registered; the timer starts
                // either way.
                if (activity.fragmentHushMap.size() > activity.viewPager.getCurrentItem()) {

                    FrashCardRenewalFragment fragment = activity.fragmentHushMap.get(activity.viewPager.getCurrentItem());

                    if (!fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {

                        fragment.answerVisible();
                    }
                    if (fragment.cardStatus && activity.displayOrder == 0 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {
                        // 表面 上
                        activity.continuousSpeak(FRONT_TOP, FRONT_BOTTOM);
                    } else if (fragment.cardStatus && activity.displayOrder == 1 && !fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {
                        // 表面 下
                        activity.continuousSpeak(FRONT_BOTTOM, FRONT_TOP);
                    } else if (fragment.cardStatus && fragment.isQuizOption && !fragment.isAd && !fragment.notLearningContent) {
                        activity.speak(FRONT_TOP);
                    } else if (!fragment.cardStatus && !fragment.isAd && !fragment.notLearningContent) {
                        activity.continuousSpeak(BACK_TOP, BACK_BOTTOM);
                    }
                }
                // A new Timer on every play-on; finishAutoPlay, onDestroy and the off branch
                // cancel it.
                activity.timer = new Timer();
                activity.scheduleForAutoPlayWithTimeInterval();
            }
            int stringId = button.isChecked() ? R.string.flashcard_activity_play_on
                    : R.string.flashcard_activity_play_off;

            Toast.makeText(activity.getApplicationContext(), stringId,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private static class OnShuffleButtonClickListener implements View.OnClickListener {

        final FlashCardActivity activity;

        OnShuffleButtonClickListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Stops speech at once. The list is reshuffled or restored only after the fade-out
            // ends.
            activity.tts.stop();
            activity.isShuffle = !activity.isShuffle;
            int stringId = activity.isShuffle ? R.string.flashcard_activity_shuffle_on
                    : R.string.flashcard_activity_shuffle_off;

            Toast.makeText(activity.getApplicationContext(), stringId,
                    Toast.LENGTH_SHORT).show();

            // フェードアウトアニメーションを作る
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(ANIMATION_FADE_OUT_DURATION);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // With shuffle on, the current list is reordered. With shuffle off, it is
                    // rebuilt from the card set through configureFilteredCards.
                    activity.shuffleCards();
                    activity.adapter = new FlashCardRenewalPagerAdapter(activity.getSupportFragmentManager(), activity.cardSetModel, activity.filteredCards, activity.displayOrder);
                    activity.viewPager.setAdapter(activity.adapter);
                    activity.configureCloseKnowingView();
                    activity.configureCloseLearningResultView();
                    activity.pageWillChange(0);
                    activity.viewPager.setCurrentItem(0);
                    activity.updateProgress(false);

                    activity.configureCardOrResult();

                    // フェードインアニメーションを作る
                    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setDuration(ANIMATION_FADE_IN_DURATION);
                    fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    activity.viewPager.startAnimation(fadeInAnimation);
                }
            });
            activity.viewPager.startAnimation(animation);
        }
    }

    // 覚えてるのボタンがクリックされたときに
    private static class OnChangeKnowingButtonClickListener implements View.OnClickListener {

        final FlashCardActivity activity;

        OnChangeKnowingButtonClickListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            // Acts only when GZClickEventUtil.isClickEvent allows this click. It flips the current
            // card's known flag, changes the set's known count by one, shows a centred toast and
            // reports the change to the server.
            if (GZClickEventUtil.isClickEvent()) {
                GZLog.d("4093 FlashCardActivity onKnowingImageClicked Call Start");
                boolean isKnow;
                // Example: a known card in a set with known count 7 becomes not known, the count
                // drops to 6, and the not-known toast is shown.
                if (activity.filteredCards.get(activity.viewPager.getCurrentItem()).knowing) {
                    activity.cardSetModel.decrementKnowingNum();
                    CardModel card = activity.filteredCards.get(activity
                            .viewPager
                            .getCurrentItem());
                    card.knowing = false;
                    activity.filteredCards.set(activity.viewPager.getCurrentItem(), card);

                    isKnow = false;
                    activity.knowingToast = Toast.makeText(activity.getApplicationContext(),
                            R
                                    .string.flashcard_activity_is_not_know, Toast.LENGTH_SHORT);
                    activity.knowingToast.setGravity(Gravity.CENTER, 0, 0);
                    activity.knowingToast.show();
                } else {
                    activity.cardSetModel.incrementKnowingNum();
                    CardModel card = activity.filteredCards.get(activity
                            .viewPager
                            .getCurrentItem());
                    card.knowing = true;
                    activity.filteredCards.set(activity.viewPager.getCurrentItem(), card);

                    isKnow = true;
                    activity.knowingToast = Toast.makeText(activity.getApplicationContext(),
                            R.string
                                    .flashcard_activity_is_know, Toast.LENGTH_SHORT);
                    activity.knowingToast.setGravity(Gravity.CENTER, 0, 0);
                    activity.knowingToast.show();
                }
                // The card id is read from the same index after the flag change. A successful
                // reply refreshes the buttons or the result panel, and a failure leaves the local
                // change in place.
                new KnowingLogic().pushedKnowing(activity, Boolean.valueOf(isKnow), activity.filteredCards.get(activity.viewPager.getCurrentItem()).cardId, new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                        activity.configureCardOrResult();
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {

                    }
                });
                GZLog.d("4093 FlashCardActivity onKnowingImageClicked Call End");
            }
        }
    }

    /**
     * Header button that starts a quiz from the collected targets.
     */
    private static class OnStartSpecificQuizButtonClickListener implements View.OnClickListener {

        final FlashCardActivity activity;

        OnStartSpecificQuizButtonClickListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the click check allows it. It then records a tracking event and
            // starts the two-step quiz fetch.
            if (GZClickEventUtil.isClickEvent()) {
                GZMixpanelManager.track(GZMixpanelManager.Event.PROMPT_QUIZ_BUTTON_TAP);
                activity.fetchQuizCardSetProgress();
            }
        }
    }

    /**
     * Header close button: hides the header and dismisses the balloon tutorial if it is visible.
     */
    private static class OnCloseSpecificQuizButtonClickListener implements View.OnClickListener {

        final FlashCardActivity activity;

        OnCloseSpecificQuizButtonClickListener(final FlashCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // ClickListenerの重複実行を阻止します.
            if (GZClickEventUtil.isClickEvent()) {
                // ヘッダー非表示
                activity.flashCardHeaderView.setVisibility(View.GONE);
                // setIsShow(false) stops pageWillChange from showing the header again.
                activity.flashCardHeaderView.setIsShow(false);
                // 6読バルーンチュートリアルが表示されている場合は非表示
                if(activity.balloonTutorialView.getVisibility() == View.VISIBLE) activity.dismiss6ReadCoachMark();
            }
        }
    }
}
