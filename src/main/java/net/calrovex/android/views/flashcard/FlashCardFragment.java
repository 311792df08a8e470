/*
 * Drives a flash-card study screen. It takes a card set from its arguments, filters the cards by
 * saved settings, and shows them in a paged list whose last page, one past the final card, is a
 * result view. After the first layout pass it measures a cell height, builds the adapter and
 * restores the saved position. Page callbacks then update footer progress, collect viewed card ids
 * as quiz targets and speak the shown side through TextToSpeech. Auto-play runs on a
 * java.util.Timer whose tasks post back to the main thread through a Handler, and it keeps
 * advancing a shadow position while the fragment is paused. Learning is traced between onResume
 * and onPause and reported on the result page, on return-to-set or on destroy, whichever comes
 * first.
 */
package net.calrovex.android.views.flashcard;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZFlashCardSettingManager;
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
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.quiz.QuizActivity;
import net.calrovex.android.views.quiz.TakeQuizFragment;

import org.json.JSONObject;

/**
 * フラッシュカードViewController
 */
public class FlashCardFragment extends Fragment implements FlashCardListView.FlashCardListViewCallback, FlashCardSettingsFragment.FlashCardSettingsFragmentCallback {

    /**
     * Number of distinct viewed card ids needed before the header with the specific-quiz button is
     * revealed: with 5 collected it stays hidden, and the sixth new card shows it.
     */
    private static final int MIN_SPECIFIC_QUIZ_CARD_ID_COUNT = 6;
    /**
     * Fade durations in milliseconds for the shuffle transition: the list fades out for 600 ms,
     * the cards are reordered, then it fades back in for another 600 ms.
     */
    private static final int ANIMATION_FADE_IN_DURATION = 600;
    private static final int ANIMATION_FADE_OUT_DURATION = 600;

    CardSetModel cardSetModel;
    /**
     * Mirrors the speak toggle, and every speak overload checks it first, so with it false no text
     * is queued. Being a field, it lets a recreated view restore the toggle state.
     */
    boolean speakButtonChecked;
    /**
     * Created once per fragment instance in onActivityCreated and shut down in onDestroy; its init
     * is asynchronous, so the speak button stays disabled until onInit reports success.
     */
    TextToSpeech tts;

    /**
     * Shuffle toggle state; when it flips back to false, shuffleCards rebuilds filteredCards from
     * the card set rather than undoing the shuffle.
     */
    Boolean isShuffle;
    /**
     * Cards actually paged through, in display order; page indexes address this list directly, and
     * any index equal to or above its size means the result footer is showing.
     */
    ArrayList<CardModel> filteredCards;

    /**
     * Ids of learnable cards the user has paged to; it only grows, duplicates are ignored, and it
     * is handed to the specific-quiz request and to the quiz activity.
     */
    private HashSet<Long> quizTargetCardIds;
    private FlashCardHeaderView flashCardHeaderView;
    FlashCardListView mListView;
    FlashCardResultView resultView;
    /**
     * Height in pixels of one card cell; 0 means not yet measured, which is what lets the global
     * layout listener run its setup once per view.
     */
    int defaultCellHeight;
    private int defaultCellMargin;
    FlashCardListAdapter adapter;

    /*! Settings Parameters. */
    Integer displayOrder;
    /**
     * Seconds between auto-play steps, converted to milliseconds when the timer is scheduled.
     */
    private float autoPlaySpeed;
    private boolean speakExplain;
    /**
     * Non-null exactly while auto-play is on; the scheduling methods do nothing when it is null,
     * and cancelling it ends every task queued on it.
     */
    Timer timer;
    /**
     * Shadow position of auto-play while paused: set in onPause from the list, advanced by the
     * timer thread, then applied back to the list in onResume and cleared.
     */
    Integer pageUsingTimer;
    Boolean frontUsingTimer;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; timer tasks
     * use it to run list and view changes on the main thread.
     */
    Handler handler = new Handler();

    /**
     * Set to null once learning has been reported, which guards against sending the result twice.
     */
    LearningLogic learningLogic;

    /**
     * Stores the card set in the argument bundle so it survives fragment recreation; onCreate
     * reads it back under the same key.
     */
    public static FlashCardFragment newInstance(CardSetModel cardSetModel) {
        FlashCardFragment fragment = new FlashCardFragment();

        Bundle args = new Bundle();
        args.putSerializable("cardSetModel", cardSetModel);
        fragment.setArguments(args);

        return fragment;
    }

    public FlashCardFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the log call is skipped when the card set is null; later code dereferences it
        // without a check.
        cardSetModel = (CardSetModel)getArguments().getSerializable("cardSetModel");
        if (cardSetModel != null) {
            GZLog.d("cardSetModel:" + cardSetModel.toString());
        }
        isShuffle = false;
        quizTargetCardIds = new HashSet<>();

        // Needed for onCreateOptionsMenu to be called so the settings item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flash_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configureHeaderView();
        configureSettings();
        // Kept across view recreation, so a shuffled order stays consistent with the page and quiz
        // targets already collected.
        if (filteredCards == null) {
            configureFilteredCards();
        }
        configureTableViewSettings();
        // Starts a new LearningLogic each time the view is created; the result page, the return
        // button or onDestroy later reports it.
        configureLearningLogic();

        // List sizing depends on the measured fragment height, so setup is deferred to the first
        // layout pass. Removing the listener before adding it prevents the same listener from
        // being registered twice.
        ViewTreeObserver observer = getView().getViewTreeObserver();
        removeOnGlobalLayoutListener(observer);
        addOnGlobalLayoutListener(observer);

        // The toggle is restored from the field but disabled while a new engine starts; it is
        // enabled only if initialization succeeds and both the front and back language codes are
        // non-empty.
        final ToggleButton button = (ToggleButton)getView().findViewById(R.id.speak_button);
        button.setChecked(speakButtonChecked);
        if (tts == null) {
            button.setEnabled(false);

            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        GZLog.d("TextToSpeech OnInit SUCCESS.");
                        if (TextUtils.isEmpty(cardSetModel.frontLangCd) == false &&
                                TextUtils.isEmpty(cardSetModel.backLangCd) == false) {
                            button.setEnabled(true);
                        }
                    } else {
                        GZLog.d("TextToSpeech OnInit ERROR.");
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-null only if auto-play was running at pause. The timer kept stepping this page and
        // side in the background, so the list jumps to where it got to. Posting waits until the
        // list can handle the selection.
        if (pageUsingTimer != null) {
            final Integer page = pageUsingTimer;
            final Boolean front = frontUsingTimer;
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(page);
                    // The result footer has no card view to flip, so setFront is skipped there.
                    if (isShownResult(page) == false) {
                        mListView.getCurrentCardView().setFront(front);
                    }
                }
            });
            // Cleared so that the paused branch of a later timer run does not reuse a stale
            // position.
            pageUsingTimer = null;
            frontUsingTimer = null;
        }
        if (learningLogic != null) {
            learningLogic.startLearningTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only auto-play needs the shadow position; without a timer, nothing advances while the
        // screen is hidden.
        if (timer != null) {
            pageUsingTimer = mListView.getPage();
            frontUsingTimer = mListView.isFront();
        }
        // Saved on every pause so that returning resumes at the same card; on the result page the
        // saved position is cleared instead.
        saveInterruptionPosition();
        if (learningLogic != null) {
            learningLogic.stopLearningTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_flash_card, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Speech and auto-play are stopped before the settings screen is pushed, so neither keeps
        // running behind it; this fragment is registered to be told when settings are saved.
        if (item.getItemId() == R.id.menu_settings) {
            finishTts();
            finishAutoPlay();

            FlashCardSettingsFragment flashCardSettingsFragment = FlashCardSettingsFragment.newInstance(cardSetModel);
            flashCardSettingsFragment.setCallback(this);
            GZBaseActivity activity = (GZBaseActivity)getActivity();
            activity.pushContent(flashCardSettingsFragment);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first, so no queued task touches views or the engine after
        // shutdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tts != null) {
            tts.shutdown();
        }
        saveInterruptionPosition();
        // Reports learning asynchronously unless it was already reported, in which case
        // learningLogic is null and this does nothing.
        finishLearning();
        super.onDestroy();
    }

    /**
     * removeGlobalOnLayoutListener is the older name of the same call; API 16 and later use
     * removeOnGlobalLayoutListener.
     */
    @TargetApi(16)
    final void removeOnGlobalLayoutListener(ViewTreeObserver observer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(layoutListener);
        } else {
            observer.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    private void addOnGlobalLayoutListener(ViewTreeObserver observer) {
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs setup only on a layout with no measured height, then removes itself; later
            // layouts are ignored.
            if (defaultCellHeight == 0) {
                calcDefaultCellHeight();
                initializeListView();

                ViewTreeObserver observer = getView().getViewTreeObserver();
                removeOnGlobalLayoutListener(observer);
            }
        }
    };

    private void configureHeaderView() {
        flashCardHeaderView = (FlashCardHeaderView)getView().findViewById(R.id.flash_card_header_view);
        flashCardHeaderView.setOnStartSpecificQuizButtonClickListener(new OnStartSpecificQuizButtonClickListener(this));

        // Shows the count carried over from an earlier view of this fragment, or 0 for a new one.
        flashCardHeaderView.updateQuizTargetCardCount(quizTargetCardIds.size());
    }

    /**
     * Reads the auto-play speed, display order and explanation-speech flag from the shared setting
     * manager; it is called again after settings are saved.
     */
    private void configureSettings() {
        FragmentActivity activity = getActivity();
        GZFlashCardSettingManager manager = GZFlashCardSettingManager.sharedInstance();
        autoPlaySpeed = (manager.getAutoPlaySpeed(activity));
        displayOrder = manager.getDisplayOrder(activity);
        speakExplain = manager.isSpeakExplain(activity);
    }

    private void configureFilteredCards() {
        boolean includeSignCard = GZFlashCardSettingManager.sharedInstance().isInvisibleChecked(getActivity());
        boolean includeLearnedCard = GZFlashCardSettingManager.sharedInstance().isInvisibleMastered(getActivity());
        // Replaces filteredCards with the filter result, discarding any shuffled order; the two
        // settings are passed as the include flags as they stand.
        filteredCards = cardSetModel.filterCards(includeSignCard, includeLearnedCard);
    }

    private void configureTableViewSettings() {
        // Resets the measurements so the layout listener recomputes them for the new view.
        defaultCellMargin = 0;
        defaultCellHeight = 0;
    }

    private void configureFooterView() {
        FlashCardFooterView footerView = (FlashCardFooterView)getView().findViewById(R.id.flash_card_footer_view);
        // Called after the adapter and starting position are set; the shuffle toggle is restored
        // from isShuffle here.
        footerView.setOnSeekBarChangeListener(new OnSeekBarChangeListener(this));
        footerView.setOnSpeakButtonClickListener(new OnSpeakButtonClickListener(this));
        footerView.setOnPlayButtonClickListener(new OnPlayButtonClickListener(this));
        footerView.setOnShuffleButtonClickListener(new OnShuffleButtonClickListener(this));

        ToggleButton shuffleButton = (ToggleButton)footerView.findViewById(R.id.shuffle_button);
        shuffleButton.setChecked(isShuffle);
    }

    final void calcDefaultCellHeight() {
        defaultCellMargin = getResources().getDimensionPixelSize(R.dimen.flash_card_list_item_default_margin);
        FlashCardFooterView footerView = (FlashCardFooterView)getActivity().findViewById(R.id.flash_card_footer_view);
        // The cell fills the fragment minus the footer and a margin above and below; for example,
        // a 1200 px view with a 200 px footer and a 16 px margin gives 1200 - 200 - 2*16 = 968 px.
        defaultCellHeight = getView().getHeight() - footerView.getHeight() - defaultCellMargin * 2;
    }

    final void initializeListView() {
        mListView = (FlashCardListView)getView().findViewById(R.id.flash_card_list);
        mListView.setCallBack(this);
        mListView.setDefaultHeight(defaultCellHeight);
        mListView.setDefaultMargin(defaultCellMargin);

        // The result footer is added only once per list view, so re-running setup on the same list
        // does not stack a second result page.
        if (mListView.getFooterViewsCount() == 0) {
            resultView = new FlashCardResultView(getActivity(), null, defaultCellHeight);
            resultView.setOnClickListener(new OnResultViewClickListener(this));
            resultView.setOnStudyQuizButtonClickListener(new OnStudyQuizButtonClickListener(this));
            resultView.setOnReturnToSetButtonClickListener(new OnReturnToSetButtonClickListener(this));
            // Added as not selectable after the last card, so its position equals
            // filteredCards.size().
            mListView.addFooterView(resultView, null, false);

            resultView.configureResultView(cardSetModel);
        }

        adapter = new FlashCardListAdapter(getActivity(), 0, filteredCards, defaultCellHeight);
        adapter.setCardViewCallBack(cardViewCallback);
        adapter.setDisplayOrder(displayOrder);
        mListView.setAdapter(adapter);
        // The position is restored before the footer is wired and progress is shown, so the first
        // progress update and speech refer to the restored page.
        configureStartingPosition();
        configureFooterView();

        // Passing false marks this as not a seek-bar drag, so the first side of the current card
        // is also spoken.
        updateProgress(false);
    }

    /**
     * The three speak overloads fill in missing arguments from the list: this one uses the side
     * currently shown, and the next one uses the current page.
     */
    final void speak() {
        if (speakButtonChecked) {
            speak(mListView.isFront());
        }
    }

    private void speak(boolean front) {
        if (speakButtonChecked) {
            speak(mListView.getPage(), front);
        }
    }

    final void speak(int page, boolean front) {
        // Nothing is spoken on the result page, where there is no card at that index.
        if (speakButtonChecked == true && isShownResult(page) == false) {
            // Picks the language of the side being spoken; if that maps to no locale, or the
            // engine lacks it, the call is skipped silently.
            String langCd = (front == true) ? cardSetModel.frontLangCd : cardSetModel.backLangCd;
            Locale locale = GZTtsLangDef.getLocale(langCd);
            if (locale != null && GZTextToSpeechUtil.isLanguageAvailable(tts, locale) == true) {
                List<String> texts = new ArrayList<>();
                CardModel card = filteredCards.get(page);

                // Card text and then, optionally, its explanation are queued in that order; empty
                // text is dropped, so a card with only an explanation still speaks that.
                String value = (front == true) ? card.cardTextFrontForTTS : card.cardTextBackForTTS;
                if (TextUtils.isEmpty(value) == false) {
                    texts.add(value);
                }
                boolean hasImage = (front == true) ?
                        (TextUtils.isEmpty(card.cardImageUrlFront) == false) : (TextUtils.isEmpty(card.cardImageUrlBack) == false);
                // 画像がある場合は解説を読み上げない
                if (hasImage == false && speakExplain == true) {
                    // 解説が読み上げ対象なのかこの場で精査する
                    value = (front == true) ? card.cardExplainFrontForTTS : card.cardExplainBackForTTS;
                    if (TextUtils.isEmpty(value) == false) {
                        texts.add(value);
                    }
                }
                // Reached even when both parts were empty, in which case the list passed is empty.
                GZTextToSpeechUtil.speak(tts, locale, texts);
            }
        }
    }

    final void scheduleForAutoPlayWithTimeInterval() {
        // Converts seconds to milliseconds and uses the result for both the first delay and the
        // period; 2.5 seconds becomes 2500 ms, and the int cast drops any fraction of a
        // millisecond.
        long time = (int)(autoPlaySpeed * 1000);
        scheduleForAutoPlayWithTimeInterval(time, time);
    }

    final void scheduleForAutoPlayWithTimeInterval(long time, final long period) {
        if (timer != null) {
            // This repeating task runs on the timer thread, not the main thread, so view work is
            // posted to the handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // While speech is still playing, the task cancels itself and hands over to a
                    // waiting task, so a step does not cut off the voice; the waiting task later
                    // reschedules stepping with no initial delay.
                    if (tts.isSpeaking()) {
                        cancel();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scheduleWaitSpeakingForAutoPlayWithTimeInterval(period);
                            }
                        });
                    } else if (isResumed()) {
                        // When the fragment is visible, the list itself flips or scrolls according
                        // to displayOrder, and auto-play ends once the result page is reached.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isShownResult()) {
                                    finishAutoPlay();
                                } else {
                                    mListView.rotateOrScroll(displayOrder);

                                    // Checked again after the step, because the move may have
                                    // landed on the result page.
                                    if (isShownResult()) {
                                        finishAutoPlay();
                                    }
                                }
                            }
                        });
                    } else if (isShownResult(pageUsingTimer)) {
                        // Paused and already on the result page, so nothing is left to play.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishAutoPlay();
                            }
                        });
                    } else {
                        // The paused branch steps the shadow position itself. With displayOrder 0
                        // a card goes front then back: front true flips to false, and front false
                        // moves to the next page with front true. With displayOrder 1 it goes back
                        // then front: false flips to true, and true moves on with front false.
                        if ((displayOrder == 0 && frontUsingTimer) || (displayOrder == 1 && frontUsingTimer == false)) {
                            frontUsingTimer = !frontUsingTimer;
                        } else {
                            pageUsingTimer++;
                            frontUsingTimer = displayOrder.equals(0);
                        }
                        // Speaks the new side, so audio study continues while the screen is not
                        // visible.
                        speak(pageUsingTimer, frontUsingTimer);
                        if (isShownResult(pageUsingTimer)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishAutoPlay();
                                }
                            });
                        }
                    }
                }
            }, time, period);
        }
    }

    /**
     * Polls every 500 ms on the timer thread until speech stops, then cancels itself and posts a
     * reschedule of the stepping task; an interrupt ends the wait early.
     */
    final void scheduleWaitSpeakingForAutoPlayWithTimeInterval(final long period) {
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        do {
                            Thread.sleep(500);
                        } while (tts.isSpeaking());
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                    cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scheduleForAutoPlayWithTimeInterval(0, period);
                        }
                    });
                }
            }, 0, period);
        }
    }

    /**
     * Does nothing when auto-play is off; otherwise it stops the timer and unchecks the play
     * toggle so the footer matches.
     */
    final void finishAutoPlay() {
        if (timer != null) {
            timer.cancel();
            timer = null;

            FlashCardFooterView footerView = (FlashCardFooterView) getView().findViewById(R.id.flash_card_footer_view);
            ToggleButton button = (ToggleButton) footerView.findViewById(R.id.play_button);
            button.setChecked(false);
        }
    }

    /**
     * Stops any speech in progress and turns off both the speak toggle and its mirrored flag, so
     * later page changes stay silent until the user enables speech again.
     */
    final void finishTts() {
        tts.stop();
        FlashCardFooterView footerView = (FlashCardFooterView)getView().findViewById(R.id.flash_card_footer_view);
        ToggleButton button = (ToggleButton)footerView.findViewById(R.id.speak_button);
        button.setChecked(false);
        speakButtonChecked = false;
    }

    /**
     * Turning shuffle off reloads the filtered list instead of restoring the previous order.
     */
    final void shuffleCards() {
        if (isShuffle) {
            Collections.shuffle(filteredCards);
        } else {
            configureFilteredCards();
        }
    }

    private void didShowCard() {
        updateProgress(false);
    }

    /**
     * isShuffling is true while the seek bar moves, which updates the footer without speaking each
     * page passed. The method returns early when the view is gone, since posted work can arrive
     * after that.
     */
    final void updateProgress(boolean isShuffling) {
        final View view = getView();
        if (view == null) {
            return;
        }

        FlashCardFooterView footerView = (FlashCardFooterView)view.findViewById(R.id.flash_card_footer_view);
        if (footerView != null) {
            if (mListView != null) {
                // mListView is null until the first layout pass has run initializeListView.
                footerView.updateProgress(mListView.getPage(), filteredCards.size(), isShuffling);
            }
        }
        if (isShuffling == false) {
            // Speaks the side shown first for the display order: the front for 0, the back
            // otherwise.
            speak(displayOrder.equals(0));
        }
    }

    private void configureLearningLogic() {
        learningLogic = LearningLogic.initWithCardSet(cardSetModel);
        // Starts a learning session for the set; onResume and onPause start and stop its trace.
        learningLogic.startLearning();
    }

    /**
     * Reports asynchronously and drops the reference, so no second report can be sent.
     */
    final void finishLearning() {
        if (learningLogic != null) {
            boolean async = true;
            learningLogic.finishLearning(this, async);
            learningLogic = null;
        }
    }

    //////////////////////////////////////////////////
    // from FlashCardListView.FlashCardListViewCallback
    //////////////////////////////////////////////////

    @Override
    public void flashCardSettingsFragmentDidSave() {
        // Reloads settings and the filtered list, then refreshes progress and speech for the
        // current page.
        configureSettings();
        configureFilteredCards();
        didShowCard();
    }

    /**
     * Counts each learnable card the user pages to once, and reveals the hidden header once 6
     * distinct ids are collected.
     */
    @Override
    public void pageWillChange(int oldPage, int newPage) {
        // 結果画面の場合は何もしない
        if (isShownResult(newPage) == false) {
            // 見えているカードを出題対象とする
            CardModel card = filteredCards.get(newPage);
            // Cards flagged notLearningContents never count toward the quiz.
            if (card.notLearningContents == false) {
                if (quizTargetCardIds.contains(card.cardId) == false) {
                    quizTargetCardIds.add(card.cardId);
                    flashCardHeaderView.updateQuizTargetCardCount(quizTargetCardIds.size());
                }
            }
            // 出題対象が一定数に達したらボタンを表示する
            if (quizTargetCardIds.size() >= MIN_SPECIFIC_QUIZ_CARD_ID_COUNT &&
                    flashCardHeaderView.getVisibility() == View.GONE) {
                // Shown only while the header is still GONE, so reaching 7 or more ids does not
                // call show again.
                flashCardHeaderView.setVisibility(View.VISIBLE);
                flashCardHeaderView.show();
            }
        }
    }

    @Override
    public void pageChanged(int newPage) {
        // Entering the result page ends the session, with a callback that opens a badge screen if
        // the response carries one.
        if (isShownResult()) {
            if (learningLogic != null) { // 二重送信を防ぐため
                // This uses a separate one-shot Timer, so the report runs 400 ms later off the
                // main thread. learningLogic is nulled at once, so a second result page and the
                // later finishLearning call in onDestroy do nothing.
                final LearningLogic logic = learningLogic;
                learningLogic = null;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        GZDataAccessBaseModel.Callback apiCallback = new GZDataAccessBaseModel.Callback() {
                            @Override
                            public void apiAccessSuccessCallback(GZJsonResultModel model) {
                                GZLog.d("apiAccessSuccessCallback");

                                // Only a response containing a badge object opens the badge detail
                                // activity; failures are ignored.
                                JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(model.resultMap, "badgeWebBean");
                                if (jsonObject != null) {
                                    BadgeModel badge = BadgeModel.initWithJSONObject(jsonObject);

                                    Intent intent = ProfileBadgeDetailActivity.newIntent(getActivity(), badge, true, true);
                                    startActivity(intent);
                                }
                            }
                            @Override
                            public void apiAccessFailedCallback(GZJsonResultModel model) {}
                        };
                        logic.setCallback(apiCallback);

                        boolean async = false;
                        logic.finishLearning(FlashCardFragment.this, async);
                    }
                }, 400);
            }
        }
        // Runs for every page change, including the result page, to refresh footer progress and
        // speak the new card.
        didShowCard();
    }

    /**
     * Uses the list's current page, so it is valid only after initializeListView has set
     * mListView.
     */
    final boolean isShownResult() {
        int lastItem = mListView.getPage();
        return isShownResult(lastItem);
    }

    /**
     * 結果画面が表示されているかを判定します。
     *
     * @param lastItem 判定するPageを指定します。完全にスクロールが完了している位置を示している必要があります。
     * @return lastItemが結果画面の場合、true
     */
    final boolean isShownResult(int lastItem) {
        // 結果画面はscrollページ番号の最大値にある想定
        return (lastItem >= filteredCards.size());
    }

    final void pushTakeQuizFragment() {
        TakeQuizFragment fragment = TakeQuizFragment.newInstanceWithQuiz(cardSetModel.cardSetId);
        ((GZBaseActivity)getActivity()).pushContent(fragment);
    }

    ///////////////////////////////////////////////
    // 状態保存
    ///////////////////////////////////////////////

    private void configureStartingPosition() {
        // A stored position of null or 0 starts at the first card, and pageWillChange(0, 0) is
        // called directly so the first card also counts as a quiz target; any other value jumps
        // the list to that page.
        Integer position = GZFlashCardSettingManager.sharedInstance().positionForCardSetId(getActivity(), cardSetModel.cardSetId);
        if (position == null || position.equals(0)) {
            pageWillChange(0, 0);
        } else {
            int currentPage = position;
            mListView.setSelection(currentPage);
        }
    }

    private void saveInterruptionPosition() {
        FragmentActivity activity = getActivity();
        GZFlashCardSettingManager manager = GZFlashCardSettingManager.sharedInstance();
        // On the result page the saved position is removed, so the next visit starts at the first
        // card rather than at the footer.
        if (isShownResult()) {
            manager.clearPositionForCardSetId(activity, cardSetModel.cardSetId);
        } else {
            manager.setPosition(activity, mListView.getPage(), cardSetModel.cardSetId);
        }
    }

    ///////////////////////////////////////////////
    // Listener
    ///////////////////////////////////////////////

    CardView.CardViewCallback cardViewCallback = new CardView.CardViewCallback() {
        @Override
        public void pushedInfoButton(CardView cardView) {
            // Card details are suppressed during auto-play, and shown only when the card has a
            // third text or a third image.
            boolean isPlaying = ((FlashCardFooterView)getView().findViewById(R.id.flash_card_footer_view)).isAutoPlayMode();
            if (isPlaying == false) {
                CardModel card = cardView.getCardModel();
                final boolean hasCardTextEx = TextUtils.isEmpty(card.cardTextThird) == false;
                final boolean hasCardImageUrlEx = TextUtils.isEmpty(card.cardImageUrlThird) == false;
                if (hasCardTextEx || hasCardImageUrlEx) {
                    showCardInfo(card);
                }
            }
        }

        @Override
        public void longPressed(CardView cardView) {
            // A long press behaves exactly like the info button.
            pushedInfoButton(cardView);
        }

        @Override
        public Boolean shouldKnowing(CardView cardView, Boolean knowing) {
            // Refuses the knowing toggle on a card partly hidden at the top and scrolls that card
            // into place instead, so the user must tap again.
            Boolean should;
            if (mListView.isUpperDisplayedCard(cardView)) {
                mListView.scrollForUpperDisplayedCard();
                should = false;
            } else {
                should = true;
            }
            return should;
        }

        @Override
        public void pushedKnowing(CardView cardView, Boolean knowing, Long knowingCardId) {
            // Updates the icons on both faces and the set's knowing count, refreshes the result
            // summary, then sends the change with no callback.
            if (knowing) {
                cardView.getFrontView().setKnowingImageResource(R.drawable.symbol_check);
                cardView.getBackView().setKnowingImageResource(R.drawable.symbol_check);
                cardSetModel.incrementKnowingNum();
            } else {
                cardView.getFrontView().setKnowingImageResource(R.drawable.symbol_check_empty);
                cardView.getBackView().setKnowingImageResource(R.drawable.symbol_check_empty);
                cardSetModel.decrementKnowingNum();
            }
            resultView.configureResultView(cardSetModel);

            KnowingLogic logic = new KnowingLogic();
            GZDataAccessBaseModel.Callback callback = null;
            logic.pushedKnowing(FlashCardFragment.this, knowing, knowingCardId, callback);
        }

        @Override
        public Boolean shouldRotateCardView(CardView cardView) {
            // A tap on a partly visible card above or below the current one scrolls to that card
            // instead of flipping it.
            Boolean should;
            if (mListView.isUpperDisplayedCard(cardView)) {
                mListView.scrollForUpperDisplayedCard();
                should = false;
            } else if (mListView.isLowerDisplayedCard(cardView)) {
                mListView.scrollForLowerUpperDisplayedCard();
                should = false;
            } else {
                should = true;
            }
            return should;
        }

        @Override
        public void didRotateCardView(CardView cardView, boolean front) {
            // Each flip marks the card as learned for the session and speaks the side now shown,
            // since speak() reads the current face.
            final Long cardId = cardView.getCardModel().cardId;
            if (learningLogic != null) {
                learningLogic.addLearnedCardId(cardId);
            }

            speak();
        }

        private void showCardInfo(CardModel cardModel) {
            // Makes the info view visible and fills it with this card before showing it.
            CardInfoView v = (CardInfoView)getView().findViewById(R.id.card_info);
            v.setVisibility(View.VISIBLE);
            v.updateView(cardModel);
            v.show();
        }

        @Override
        public void handleCustomUrl(String url) {
            // Empty urls are ignored; otherwise speech and auto-play stop before MainActivity
            // handles the link with shouldPop set to true.
            if (!TextUtils.isEmpty(url)) {
                finishTts();
                finishAutoPlay();
                MainActivity activity = (MainActivity)getActivity();
                boolean shouldPop = true;
                activity.handleCustomUrl(url, shouldPop);
            }
        }

    };

    /**
     * Starts the specific-quiz flow: it shows the activity's progress dialog, fetches the set's
     * quiz progress, then requests quizzes for the collected card ids.
     */
    final void fetchQuizCardSetProgress() {
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        activity.showProgressDialog();
        final Long cardSetId = cardSetModel != null ? cardSetModel.cardSetId : null;
        QuizLogic quizLogic = new QuizLogic();
        boolean inQuery = false;
        final QuizLogicModel.QuizLogicModelCallback quizLogicModelCallback = new QuizLogicModel.QuizLogicModelCallback() {
            @Override
            public void showCallback(QuizCardSetProgressModel quizCardSetProgress, ArrayList<QuizModel> quizList, PushQuizSettingModel pushQuizSetting) {
                activity.dismissProgressDialog();
                fetchSpecificQuiz(quizCardSetProgress);
            }
        };
        quizLogic.selectQuizCardSetProgress(this, inQuery, cardSetId, quizLogicModelCallback);
    }

    /**
     * For a non-empty quiz list the fragment pops itself and opens QuizActivity; a null or empty
     * list only dismisses the dialog.
     */
    final void fetchSpecificQuiz(final QuizCardSetProgressModel quizCardSetProgress) {
        final ProgressDialog progressDialog = GZProgressDialogUtil.createLoadingProgressDialog(getActivity());
        QuizLogic quizLogic = new QuizLogic();
        final QuizLogicModel.QuizLogicModelCallback quizLogicModelCallback = new QuizLogicModel.QuizLogicModelCallback() {
            @Override
            public void showCallback(QuizCardSetProgressModel progress, ArrayList<QuizModel> quizList, PushQuizSettingModel pushQuizSetting) {
                progressDialog.dismiss();
                if (quizList != null && quizList.size() > 0) {
                    GZBaseActivity activity = (GZBaseActivity)getActivity();
                    activity.popContent();
                    startQuizActivity(quizCardSetProgress, quizList);
                }
            }
        };
        quizLogic.selectSpecificQuiz(this, quizTargetCardIds, quizLogicModelCallback);

    }

    final void startQuizActivity(QuizCardSetProgressModel quizCardSetProgress, ArrayList<QuizModel> quizList) {
        boolean isEndFromFlashCard = true;
        // Passes the same collected card ids along with the progress and quizzes, with
        // isEndFromFlashCard set to true.
        startActivity(QuizActivity.newIntentForSpecific(getActivity(), quizTargetCardIds, quizCardSetProgress, quizList, isEndFromFlashCard));
    }

    static class OnPlayButtonClickListener implements View.OnClickListener {

        final FlashCardFragment mFragment;

        OnPlayButtonClickListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        /**
         * Checking the toggle creates a fresh Timer and schedules steps at the configured speed;
         * unchecking cancels it and leaves the list where it is. Either way, a toast reports the
         * new state.
         */
        @Override
        public void onClick(View v) {
            ToggleButton button = (ToggleButton)v;
            int message;
            if (button.isChecked() == false) {
                if (mFragment.timer != null) {
                    mFragment.timer.cancel();
                    mFragment.timer = null;
                }
                message = R.string.flash_card_auto_play_end;
            } else {
                mFragment.timer = new Timer();
                mFragment.scheduleForAutoPlayWithTimeInterval();
                message = R.string.flash_card_auto_play_start;
            }
            Toast.makeText(mFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    static class OnResultViewClickListener implements View.OnClickListener {

        final FlashCardFragment mFragment;

        OnResultViewClickListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // A tap on the result page scrolls back to the card above it, but only when
            // isClickEvent accepts the tap.
            if (GZClickEventUtil.isClickEvent()) {
                mFragment.mListView.scrollForLowerUpperDisplayedCard();
            }
        }
    }

    static class OnReturnToSetButtonClickListener implements View.OnClickListener {

        final FlashCardFragment mFragment;

        OnReturnToSetButtonClickListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Reports learning before popping, so onDestroy later finds nothing left to send.
            mFragment.finishLearning();
            GZBaseActivity activity = (GZBaseActivity)mFragment.getActivity();
            activity.popContent();
        }
    }

    static class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        final FlashCardFragment mFragment;

        OnSeekBarChangeListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each progress change jumps the list to that page, and fromUser is not checked, so
            // programmatic changes move it too; updateProgress(true) refreshes the footer without
            // speaking.
            mFragment.mListView.setSelection(progress);
            mFragment.updateProgress(true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    static class OnShuffleButtonClickListener implements View.OnClickListener {

        final FlashCardFragment mFragment;

        OnShuffleButtonClickListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        /**
         * The toggle and toast change at once, while the reorder happens only after the fade-out
         * ends, so the list is never visibly rearranged.
         */
        @Override
        public void onClick(View v) {
            // When tapping a shuffle button, the voice will be stopped.
            mFragment.tts.stop();
            mFragment.isShuffle = !mFragment.isShuffle;
            int message = (mFragment.isShuffle) ?
                    R.string.flash_card_shuffle_start : R.string.flash_card_shuffle_end;
            Toast.makeText(mFragment.getActivity(), message, Toast.LENGTH_SHORT).show();

            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);  // Change alpha from fully visible to invisible
            anim.setDuration(FlashCardFragment.ANIMATION_FADE_OUT_DURATION);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(new AnimationListenerAdapter() { // animation listener
                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragment.shuffleCards();
                    // A new adapter is built because turning shuffle off assigns filteredCards a
                    // fresh list, which the old adapter would not see.
                    mFragment.adapter = new FlashCardListAdapter(mFragment.getActivity(), 0, mFragment.filteredCards, mFragment.defaultCellHeight);
                    mFragment.adapter.setCardViewCallBack(mFragment.cardViewCallback);
                    mFragment.adapter.setDisplayOrder(mFragment.displayOrder);
                    mFragment.mListView.setAdapter(mFragment.adapter);
                    mFragment.mListView.scrollToTop();

                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);  // Change alpha from invisible to fully visible
                    anim.setDuration(FlashCardFragment.ANIMATION_FADE_IN_DURATION);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    mFragment.mListView.startAnimation(anim);
                }
            });
            mFragment.mListView.startAnimation(anim);
        }
    }

    static class OnSpeakButtonClickListener implements View.OnClickListener {

        final FlashCardFragment mFragment;

        OnSpeakButtonClickListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onClick(View v) {
            ToggleButton button = (ToggleButton)v;
            mFragment.speakButtonChecked = button.isChecked();
            // Enabling speaks the current face at once, and disabling stops any speech in
            // progress.
            if (mFragment.speakButtonChecked) {
                mFragment.speak();
            } else {
                mFragment.tts.stop();
            }
            int message = (mFragment.speakButtonChecked) ?
                    R.string.flash_card_speak_start : R.string.flash_card_speak_end;
            Toast.makeText(mFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    static class OnStartSpecificQuizButtonClickListener implements View.OnClickListener {

        final FlashCardFragment mFragment;

        OnStartSpecificQuizButtonClickListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (GZClickEventUtil.isClickEvent()) {
                // The header quiz button starts the chain that fetches progress first and quizzes
                // after.
                mFragment.fetchQuizCardSetProgress();
            }
        }
    }

    static class OnStudyQuizButtonClickListener implements View.OnClickListener {

        final FlashCardFragment mFragment;

        OnStudyQuizButtonClickListener(FlashCardFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (GZClickEventUtil.isClickEvent()) {
                GZLog.d("OnQuizButtonClick");
                // Does nothing without a card set; otherwise it pops this fragment and pushes the
                // quiz screen for the whole set.
                if (mFragment.cardSetModel != null) {
                    GZBaseActivity activity = (GZBaseActivity)mFragment.getActivity();
                    activity.popContent();
                    mFragment.pushTakeQuizFragment();
                }
            }
        }
    }

}
