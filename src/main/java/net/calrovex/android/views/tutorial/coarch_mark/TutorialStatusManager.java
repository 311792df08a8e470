/*
 * Stores one boolean per tutorial screen, plus a flag for the flashcard header view, as preference
 * entries keyed by the string constants below. Every getter reads its key through the inherited
 * boolForKey with false as the default. Every setter writes through setBool, and
 * removeAllTutorialFinishFlag clears all twenty-three keys at once. Callers reach the class only
 * through the instance from sharedInstance. Each call fetches its context from
 * GZApplication.getApplication() instead of holding one, so the object itself keeps no state.
 */
package net.calrovex.android.views.tutorial.coarch_mark;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.preference.GZBasePreferenceManager;

/**
 * Tutorial status manager to record if user finished the tutorial.
 */
public class TutorialStatusManager extends GZBasePreferenceManager {
  /**
   * The string values, not the constant names, are what the preference store holds, so changing a
   * value leaves previously saved flags under the old key where no getter reads them.
   */
  private final static String FINISHED_DASHBOARD_TUTORIAL_KEY = "FINISHED_DASHBOARD_TUTORIAL";
  private final static String FINISHED_NOTE_TUTORIAL_KEY = "FINISHED_NOTE_TUTORIAL";
  private final static String FINISHED_NOTE_DETAIL_TUTORIAL_KEY = "FINISHED_NOTE_DETAIL_TUTORIAL";
  private final static String FINISHED_CARD_SET_TUTORIAL_KEY = "FINISHED_CARD_SET_TUTORIAL";
  private final static String FINISHED_CARD_SET_DETAIL_TUTORIAL_KEY = "FINISHED_CARD_SET_DETAIL_TUTORIAL";
  private final static String FINISHED_CARD_SET_FLASHCARD_TUTORIAL_KEY = "FINISHED_CARD_SET_FLASHCARD_TUTORIAL";
  private final static String FINISHED_GROUP_LIST_TUTORIAL_KEY = "FINISHED_GROUP_LIST_TUTORIAL";
  private final static String FINISHED_GROUP_DETAIL_TUTORIAL_KEY = "FINISHED_GROUP_DETAIL_TUTORIAL";
  private final static String FINISHED_PROFILE_TUTORIAL_KEY = "FINISHED_PROFILE_TUTORIAL";
  private final static String FINISHED_BROWSE_TUTORIAL_KEY = "FINISHED_BROWSE_TUTORIAL";
  private final static String FINISHED_CREATE_CARD_SET_TUTORIAL_KEY = "FINISHED_CREATE_CARD_SET_TUTORIAL";
  private final static String FINISHED_CREATE_CARD_SET_DETAIL_TUTORIAL_KEY = "FINISHED_CREATE_CARD_SET_DETAIL_TUTORIAL";
  /**
   * Unlike most keys here, this value and the next carry no _TUTORIAL suffix; keep them as they
   * are so existing stored entries still match.
   */
  private final static String FINISHED_QUIZ_PROGRESS_TUTORIAL_KEY = "FINISHED_QUIZ_PROGRESS";
  private final static String FINISHED_EXPERIENTIAL_LEARNING_TUTORIAL_KEY = "FINISHED_EXPERIENTIAL_LEARNING";
  private final static String FINISHED_CARD_SET_FLASHCARD_GESTURE_TUTORIAL_KEY = "FINISHED_CARD_SET_FLASHCARD_GESTURE_TUTORIAL";
  /**
   * Not a completion flag: it records whether the flashcard header view should show, reads as
   * false until set, and is still cleared by removeAllTutorialFinishFlag.
   */
  private final static String SHOW_CARD_SET_FLASHCARD_HEADER_VIEW_KEY = "SHOW_CARD_SET_FLASHCARD_HEADER_VIEW";
  /**
   * The numbered keys split one screen's tutorial into two separately tracked flags, so step 1 and
   * step 2 can each be finished or reset on their own.
   */
  private final static String FINISHED_CARDSETLISTTABS_TUTORIAL_1 = "FINISHED_CARDSETLISTTABS_TUTORIAL_1";
  private final static String FINISHED_CARDSETLISTTABS_TUTORIAL_2 = "FINISHED_CARDSETLISTTABS_TUTORIAL_2";
  private final static String FINISHED_OFFCIALLISTTABS_TUTORIAL_1 = "FINISHED_OFFCIALLISTTABS_TUTORIAL_1";
  private final static String FINISHED_OFFCIALLISTTABS_TUTORIAL_2 = "FINISHED_OFFCIALLISTTABS_TUTORIAL_2";
  private final static String FINISHED_LEARNING_RECORD = "FINISHED_LEARNING_RECORD";
  /**
   * These two are separate from FINISHED_CARD_SET_DETAIL_TUTORIAL_KEY, so setting either one does
   * not change what finishedCardSetDetailTutorial() returns.
   */
  private final static String FINISHED_CARDSETDETAIL_TUTORIAL_1 = "FINISHED_CARDSETDETAIL_TUTORIAL_1";
  private final static String FINISHED_CARDSETDETAIL_TUTORIAL_2 = "FINISHED_CARDSETDETAIL_TUTORIAL_2";

  /**
   * Built eagerly when the class loads; together with the private constructor this makes it the
   * only instance, and it holds no fields of its own.
   */
  private final static TutorialStatusManager INSTANCE = new TutorialStatusManager();

  private TutorialStatusManager() {};

  /**
   * Returns the same object on every call; the flags themselves live in preferences, not in this
   * instance.
   */
  public static TutorialStatusManager sharedInstance() {
    return INSTANCE;
  }

  /**
   * Each getter follows this shape: read the key with false as the default, so a key never
   * written, or removed by removeAllTutorialFinishFlag, reads as not finished.
   */
  public boolean finishedDashboardTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_DASHBOARD_TUTORIAL_KEY, false);
  }

  /**
   * Each setter passes the value before the key, the reverse of boolForKey's order. A swapped pair
   * will not compile because the types differ, but a new setter must use the same key constant as
   * its matching getter.
   */
  public void setFinishedDashboardTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_DASHBOARD_TUTORIAL_KEY);
  }

  public boolean finishedNoteListTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_NOTE_TUTORIAL_KEY, false);
  }

  public void setFinishedNoteListTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_NOTE_TUTORIAL_KEY);
  }

  public boolean finishedNoteDetailTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_NOTE_DETAIL_TUTORIAL_KEY, false);
  }

  public void setFinishedNoteDetailTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_NOTE_DETAIL_TUTORIAL_KEY);
  }

  public boolean finishedCardSetTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARD_SET_TUTORIAL_KEY, false);
  }

  public void setFinishedCardSetTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARD_SET_TUTORIAL_KEY);
  }

  public boolean finishedCardSetDetailTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARD_SET_DETAIL_TUTORIAL_KEY, false);
  }

  public void setFinishedCardSetDetailTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARD_SET_DETAIL_TUTORIAL_KEY);
  }

  public boolean finishedCardSetFlashCardTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARD_SET_FLASHCARD_TUTORIAL_KEY, false);
  }

  public void setFinishedCardSetFlashCardTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARD_SET_FLASHCARD_TUTORIAL_KEY);
  }

  public boolean finishedGroupListTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_GROUP_LIST_TUTORIAL_KEY, false);
  }

  public void setFinishedGroupListTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_GROUP_LIST_TUTORIAL_KEY);
  }

  public boolean finishedGroupDetailTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_GROUP_DETAIL_TUTORIAL_KEY, false);
  }

  public void setFinishedGroupDetailTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_GROUP_DETAIL_TUTORIAL_KEY);
  }

  public boolean finishedProfileTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_PROFILE_TUTORIAL_KEY, false);
  }

  public void setFinishedProfileTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_PROFILE_TUTORIAL_KEY);
  }

  public boolean finishedBrowseTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_BROWSE_TUTORIAL_KEY, false);
  }

  public void setFinishedBrowseTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_BROWSE_TUTORIAL_KEY);
  }

  public boolean finishedCreateCardSetTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CREATE_CARD_SET_TUTORIAL_KEY, false);
  }

  public void setFinishedCreateCardSetTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CREATE_CARD_SET_TUTORIAL_KEY);
  }

  public boolean finishedCreateCardSetDetailTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CREATE_CARD_SET_DETAIL_TUTORIAL_KEY, false);
  }

  public void setFinishedCreateCardSetDetailTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CREATE_CARD_SET_DETAIL_TUTORIAL_KEY);
  }

  public boolean finishedQuizProgressTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_QUIZ_PROGRESS_TUTORIAL_KEY, false);
  }

  public void setFinishedQuizProgressTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_QUIZ_PROGRESS_TUTORIAL_KEY);
  }

  public boolean finishedExperientialLearningTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_EXPERIENTIAL_LEARNING_TUTORIAL_KEY, false);
  }

  public void setFinishedExperientialLearningTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_EXPERIENTIAL_LEARNING_TUTORIAL_KEY);
  }

  public boolean finishedCardSetFlashCardGestureTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARD_SET_FLASHCARD_GESTURE_TUTORIAL_KEY, false);
  }

  public void setFinishedCardSetFlashCardGestureTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARD_SET_FLASHCARD_GESTURE_TUTORIAL_KEY);
  }

  /**
   * Reads false until setShowCardSetFlashcardHeaderView(true) has been called, and reads false
   * again after removeAllTutorialFinishFlag.
   */
  public boolean showCardSetFlashCardHeaderView() {
    return boolForKey(GZApplication.getApplication(), SHOW_CARD_SET_FLASHCARD_HEADER_VIEW_KEY, false);
  }

  /**
   * The name spells Flashcard with a lower-case c, unlike the getter, but both use
   * SHOW_CARD_SET_FLASHCARD_HEADER_VIEW_KEY.
   */
  public void setShowCardSetFlashcardHeaderView(boolean show) {
    setBool(GZApplication.getApplication(), show, SHOW_CARD_SET_FLASHCARD_HEADER_VIEW_KEY);
  }

  public boolean finishedCardsetListTabsTutorial1() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARDSETLISTTABS_TUTORIAL_1, false);
  }

  public void setFinishedCardsetListTabsTutorial1(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARDSETLISTTABS_TUTORIAL_1);
  }

  /**
   * Step 2 has its own key, so it can read true while step 1 reads false; nothing here enforces
   * that step 1 is finished first.
   */
  public boolean finishedCardsetListTabsTutorial2() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARDSETLISTTABS_TUTORIAL_2, false);
  }

  public void setFinishedCardsetListTabsTutorial2(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARDSETLISTTABS_TUTORIAL_2);
  }

  /**
   * Offcial is spelled this way in both the method names and the stored key values; changing the
   * key values would leave existing entries unread.
   */
  public boolean finishedOffcialListTabsTutorial1() {
    return boolForKey(GZApplication.getApplication(), FINISHED_OFFCIALLISTTABS_TUTORIAL_1, false);
  }

  public void setFinishedOffcialListTabsTutorial1(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_OFFCIALLISTTABS_TUTORIAL_1);
  }
  
  public boolean finishedOffcialListTabsTutorial2() {
    return boolForKey(GZApplication.getApplication(), FINISHED_OFFCIALLISTTABS_TUTORIAL_2, false);
  }

  public void setFinishedOffcialListTabsTutorial2(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_OFFCIALLISTTABS_TUTORIAL_2);
  }
  
  public boolean finishedLearningRecordTutorial() {
    return boolForKey(GZApplication.getApplication(), FINISHED_LEARNING_RECORD, false);
  }

  public void setFinishedLearningRecordTutorial(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_LEARNING_RECORD);
  }
  
  /**
   * Reads the first of the two numbered card-set-detail steps. Step 2 below is tracked by its own
   * key, so finishing one does not mark the other.
   */
  public boolean finishedCardSetDetailTutorial1() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARDSETDETAIL_TUTORIAL_1, false);
  }

  public void setFinishedCardSetDetailTutorial1(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARDSETDETAIL_TUTORIAL_1);
  }
  
  public boolean finishedCardSetDetailTutorial2() {
    return boolForKey(GZApplication.getApplication(), FINISHED_CARDSETDETAIL_TUTORIAL_2, false);
  }

  public void setFinishedCardSetDetailTutorial2(boolean finished) {
    setBool(GZApplication.getApplication(), finished, FINISHED_CARDSETDETAIL_TUTORIAL_2);
  }


  /**
   * Removes every key declared above, including the header-view flag, rather than writing false,
   * so afterwards each getter returns its false default. A key added to the class must also be
   * listed here, or it survives the reset.
   */
  public void removeAllTutorialFinishFlag() {
    removeForKey(GZApplication.getApplication(), FINISHED_DASHBOARD_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_NOTE_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_NOTE_DETAIL_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_CARD_SET_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_CARD_SET_DETAIL_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_CARD_SET_FLASHCARD_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_GROUP_LIST_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_GROUP_DETAIL_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_PROFILE_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_BROWSE_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_CREATE_CARD_SET_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_CREATE_CARD_SET_DETAIL_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_EXPERIENTIAL_LEARNING_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_QUIZ_PROGRESS_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_CARD_SET_FLASHCARD_GESTURE_TUTORIAL_KEY);
    removeForKey(GZApplication.getApplication(), SHOW_CARD_SET_FLASHCARD_HEADER_VIEW_KEY);
    removeForKey(GZApplication.getApplication(), FINISHED_LEARNING_RECORD);
    removeForKey(GZApplication.getApplication(), FINISHED_CARDSETLISTTABS_TUTORIAL_1);
    removeForKey(GZApplication.getApplication(), FINISHED_CARDSETLISTTABS_TUTORIAL_2);
    removeForKey(GZApplication.getApplication(), FINISHED_OFFCIALLISTTABS_TUTORIAL_1);
    removeForKey(GZApplication.getApplication(), FINISHED_OFFCIALLISTTABS_TUTORIAL_2);
    removeForKey(GZApplication.getApplication(), FINISHED_CARDSETDETAIL_TUTORIAL_1);
    // The removal order does not follow the declaration order and does not matter, because each
    // removeForKey call touches only its own key.
    removeForKey(GZApplication.getApplication(), FINISHED_CARDSETDETAIL_TUTORIAL_2);
  }
}
