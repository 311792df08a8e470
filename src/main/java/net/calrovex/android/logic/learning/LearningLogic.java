/*
 * Records one learning session and reports it to the server as a learning log. A factory fills in
 * the card set or class test identity and picks the session type. startLearning stamps the start
 * and opens a timing segment, and stopLearningTrace and startLearningTrace close and reopen
 * segments so that paused time is not counted. finishLearning closes the last segment and posts to
 * a type-specific path, using parameters that convertToParams builds from the shared fields; each
 * report also raises the stored learning count. Finish does nothing unless startLearning ran
 * first.
 */
package net.calrovex.android.logic.learning;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.sns_connection.GZStudyRecordPostRequest;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.quiz.model.AnswerResultModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;

/**
 * For record the results of learning.<br />
 * <br />
 * begin( {@link #startLearning()} ), pause \/ resume( {@link #stopLearningTrace()} \/ {@link #startLearningTrace()} ), finish( {@link #finishLearning(Activity, boolean)} ).<br />
 * On finish, the collected data is reported as a learning log.<br />
 *
 */
public class LearningLogic {

	// Kind of learning being recorded.
	public enum LearningLogicType {
		/**
		 * The type selects which finish path runs; only the Activity overload of finishLearning
		 * handles all four types.
		 */
		CARD,
		QUIZ,
		PUSH_QUIZ,
		CLASS_TEST,
	}

	/**
	 * This field is read only when the finish request is queued, so it must be set before
	 * finishLearning.
	 */
	private GZDataAccessBaseModel.Callback callback;

	/**
	 * Stays null for class tests, so no cardSetId parameter is sent unless setCardSetId is called.
	 */
	private Long cardSetId;
	private String cardSetName;
	private ContentModel.VisibilityCd cardSetVisibilityCd;
	/**
	 * A study record is posted at finish only when this is true and the visibility is PBL.
	 */
	private boolean mySetsFolder;
	/**
	 * Set only by initWithClassTest; when it is non-null it is sent as classTestId.
	 */
	private Long classTestId;
	private List<Long> learnedCardIds;
	/**
	 * The sum of whole seconds over closed segments. Nothing here resets it, so reusing an
	 * instance adds the new session to the earlier total.
	 */
	private long learningTime;	// 開始から終了までの期間に経過した秒数
	/**
	 * A non-null value marks a session in progress; finishLearning clears it, so a second finish
	 * does nothing.
	 */
	private Date learningStartDate;
	/**
	 * Start of the open timing segment; it is null while the session is paused.
	 */
	private Date learningResumeDate;
	/**
	 * getAnswerResults hands this list to callers, and each entry they add becomes three
	 * learningLogQuizEditBeans parameters.
	 */
	private List<AnswerResultModel> answerResults;
	private boolean initialNotificationConfirmed;
	private LearningLogicType learningLogicType;

	// Initializes for card set learning.
	public static LearningLogic initWithCardSet(CardSetModel cardSetModel) {
		// Each factory creates empty lists, so addLearnedCardId and the learnedCardIds loop never
		// meet null.
		LearningLogic m = new LearningLogic();

		m.cardSetId = cardSetModel.cardSetId;
		m.cardSetName = cardSetModel.cardSetName;
		m.cardSetVisibilityCd = cardSetModel.cardSetVisibilityCd;
		m.mySetsFolder = cardSetModel.mySetsFolder;
		m.learnedCardIds = new ArrayList<Long>();
		m.answerResults = new ArrayList<AnswerResultModel>();
		m.learningLogicType = LearningLogicType.CARD;

		return m;
	}

	/**
	 * Same as initWithCardSet but built from quiz progress and typed QUIZ, so finish posts to
	 * learning/log/quiz/.
	 */
	public static LearningLogic initWithQuiz(QuizCardSetProgressModel quizCardSetProgressModel) {
		LearningLogic m = new LearningLogic();

		m.cardSetId = quizCardSetProgressModel.cardSetId;
		m.cardSetName = quizCardSetProgressModel.cardSetName;
		m.cardSetVisibilityCd = quizCardSetProgressModel.cardSetVisibilityCd;
		m.mySetsFolder = quizCardSetProgressModel.mySetsFolder;
		m.learnedCardIds = new ArrayList<Long>();
		m.answerResults = new ArrayList<AnswerResultModel>();
		m.learningLogicType = LearningLogicType.QUIZ;

		return m;
	}

	/**
	 * Typed PUSH_QUIZ, so finish posts to learning/log/pushquiz/ and tracks a separate event.
	 */
	public static LearningLogic initWithPushQuiz(QuizCardSetProgressModel quizCardSetProgressModel) {
		LearningLogic m = new LearningLogic();

		m.cardSetId = quizCardSetProgressModel.cardSetId;
		m.cardSetName = quizCardSetProgressModel.cardSetName;
		m.cardSetVisibilityCd = quizCardSetProgressModel.cardSetVisibilityCd;
		m.mySetsFolder = quizCardSetProgressModel.mySetsFolder;
		m.learnedCardIds = new ArrayList<Long>();
		m.answerResults = new ArrayList<AnswerResultModel>();
		m.learningLogicType = LearningLogicType.PUSH_QUIZ;

		return m;
	}

	// Initializes for class test learning.
	public static LearningLogic initWithClassTest(ClassTestModel classTestModel) {
		LearningLogic m = new LearningLogic();

		// Card set name, visibility and mySetsFolder stay unset, so isPostStudyplus would return
		// false.
		m.classTestId = classTestModel.classTestId;
		m.learnedCardIds = new ArrayList<Long>();
		m.answerResults = new ArrayList<AnswerResultModel>();
		m.learningLogicType = LearningLogicType.CLASS_TEST;

		return m;
	}

	/**
	 * Overrides the cardSetId that convertToParams reports; it affects only reports built after
	 * this call.
	 */
	public void setCardSetId(long cardSetId) {
		this.cardSetId = cardSetId;
	}

	// Called when begins learning.
	public void startLearning() {
		// Only the start stamp is reset; learningTime and the collected card ids are kept.
		learningStartDate = new Date();

		startLearningTrace();
	}

	/**
	 * Called when finishes Fragment learning.
	 * Only card learning is reported here.
	 *
	 * @param fragment
	 * @param notConfirmed true if the initial notification has not been confirmed
	 */
	public void finishLearning(Fragment fragment, boolean notConfirmed) {
		// Without a prior startLearning, or after a finish, nothing is stopped or reported.
		if (learningStartDate != null) {
			initialNotificationConfirmed = !notConfirmed;
			// The open segment is closed first, so learningTime includes it before the parameters
			// are built.
			stopLearningTrace();
			switch (learningLogicType) {
			case CARD:
				finishFlashCardLearning(fragment);
				break;
			// Quiz, push quiz and class test sessions end here without any report, but
			// learningStartDate is still cleared.
			default:
				break;
			}

			learningStartDate = null;
		}
	}

	/**
	 * Called when finishes Activity learning.
	 *
	 * @param activity
	 * @param notConfirmed true if the initial notification has not been confirmed
	 */
	public void finishLearning(Activity activity, boolean notConfirmed) {
		if (learningStartDate != null) {
			initialNotificationConfirmed = !notConfirmed;

			stopLearningTrace();
			switch (learningLogicType) {
				case CARD:
					finishFlashCardLearning(activity);
					break;
				case QUIZ:
					finishQuizLearning(activity);
					break;
				case PUSH_QUIZ:
					finishPushQuizLearning(activity);
					break;
				case CLASS_TEST:
					finishClassTestLearning(activity);
					break;
				default:
					break;
			}

			learningStartDate = null;
		}
	}

	public void startLearningTrace() {
		// Opening a segment while one is already open discards the earlier segment's time, because
		// only the latest resume date is kept.
		learningResumeDate = new Date();
		GZLog.d("learningResumeDate" + GZDateUtil.stringFromDate(learningResumeDate));
	}

	public void stopLearningTrace() {
		// A stop while paused or before start adds nothing, so a paused interval is never counted.
		if (learningResumeDate == null) {
			GZLog.d("learningResumeDate is nil.");
			return;
		}

		// Whole seconds are truncated per segment: resuming at 10.0 s and stopping at 12.7 s adds
		// 2, and the 0.7 s is lost.
		long s = (new Date().getTime() - learningResumeDate.getTime()) / 1000;
		learningTime += s;
		GZLog.d(" = " + s);

		// Marks the session as paused, so a later stop cannot count the same interval twice.
		learningResumeDate = null;
	}

	private void finishFlashCardLearning(Fragment fragment) {
		GZMixpanelManager.track(GZMixpanelManager.Event.LEARNING_CARD);

		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "learning/log/card/";
		apiRequest.params = convertToParams();

		// The study record is posted only when isPostStudyplus holds; the server log below is sent
		// either way.
		if (isPostStudyplus()) {
			// Uses the fragment's host Activity, which is null if the fragment is detached.
			GZStudyRecordPostRequest studyRecordRequester = new GZStudyRecordPostRequest(fragment.getActivity());
			studyRecordRequester.postComment(cardSetId, cardSetName, learningTime, learningLogicType);
		}
		finishLearningAndReport(apiRequest, fragment.getActivity());
	}

	private void finishFlashCardLearning(Activity activity) {
		GZMixpanelManager.track(GZMixpanelManager.Event.LEARNING_CARD);

		GZApiRequestModel apiRequest = new GZApiRequestModel(activity);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "learning/log/card/";
		apiRequest.params = convertToParams();

		if(isPostStudyplus()) {
			GZStudyRecordPostRequest studyRecordRequester = new GZStudyRecordPostRequest(activity);
			studyRecordRequester.postComment(cardSetId, cardSetName, learningTime, learningLogicType);
		}
		finishLearningAndReport(apiRequest, activity);
	}

	/**
	 * Same steps as the card path, with the quiz event and the quiz endpoint.
	 */
	private void finishQuizLearning(Activity activity) {
		GZMixpanelManager.track(GZMixpanelManager.Event.LEARNING_QUIZ);

		GZApiRequestModel apiRequest = new GZApiRequestModel(activity);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "learning/log/quiz/";
		apiRequest.params = convertToParams();

		if(isPostStudyplus()) {
			GZStudyRecordPostRequest studyRecordRequester = new GZStudyRecordPostRequest(activity);
			studyRecordRequester.postComment(cardSetId, cardSetName, learningTime, learningLogicType);
		}
		finishLearningAndReport(apiRequest, activity);
	}

	private void finishPushQuizLearning(Activity activity) {
		GZMixpanelManager.track(GZMixpanelManager.Event.LEARNING_PUSH_QUIZ);

		GZApiRequestModel apiRequest = new GZApiRequestModel(activity);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "learning/log/pushquiz/";
		apiRequest.params = convertToParams();

		if(isPostStudyplus()) {
			GZStudyRecordPostRequest studyRecordRequester = new GZStudyRecordPostRequest(activity);
			studyRecordRequester.postComment(cardSetId, cardSetName, learningTime, learningLogicType);
		}
		finishLearningAndReport(apiRequest, activity);
	}

	/**
	 * Class tests send only the log, with no tracking event and no study record post.
	 */
	private void finishClassTestLearning(Activity activity) {
		GZApiRequestModel apiRequest = new GZApiRequestModel(activity);
		apiRequest.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "learning/log/test/";
		apiRequest.params = convertToParams();

		finishLearningAndReport(apiRequest, activity);
	}

	private boolean isPostStudyplus(){
		// Post only when the visibility is PBL and the card set belongs to the user's own sets
		if(cardSetVisibilityCd != null && cardSetVisibilityCd.equals(ContentModel.VisibilityCd.PBL) && mySetsFolder){
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The end time is taken now, at finish, and learningMillSec comes from whole seconds: for
	 * example, 95 s gives 95000.
	 */
	private Map<String, String> convertToParams() {
		Map<String, String> params = new HashMap<String, String>();

		// Only the ids that are present are sent: a card set session sends cardSetId, and a class
		// test sends classTestId.
		if (cardSetId != null) {
			params.put("cardSetId", String.valueOf(cardSetId));
		}
		if (classTestId != null) {
			params.put("classTestId", String.valueOf(classTestId));
		}
		// learningStartDate is non-null here, because the finish paths run only after
		// startLearning.
		params.put("learningStartTm", GZDateUtil.stringFromDate(learningStartDate));
		params.put("learningEndTm", GZDateUtil.stringFromDate(new Date()));
		params.put("learningMillSec", String.valueOf(learningTime * 1000));
		params.put("initialNotificationConfirmed", GZBooleanUtil.stringFromBool(initialNotificationConfirmed));

		// 1件の場合でも[]付きの連番にする
		for (int i = 0; i < learnedCardIds.size(); i++) {
			// Keys run learnedCardIds[0], learnedCardIds[1], and so on, in insertion order; a
			// repeated id is sent as a separate entry.
			long learnedCardId = learnedCardIds.get(i);
			params.put(String.format("learnedCardIds[%d]", i), String.valueOf(learnedCardId));
		}

		if (answerResults != null) {
			for (int i = 0; i < answerResults.size(); i++) {
				AnswerResultModel result = answerResults.get(i);

				// Each answer adds three keys at its index, for example
				// learningLogQuizEditBeans[0].cardId, .quizType and .correct.
				params.put(String.format("learningLogQuizEditBeans[%d].cardId", i), String.valueOf(result.quizOptionModel.cardId));
				params.put(String.format("learningLogQuizEditBeans[%d].quizType", i), result.quizTypeCd.toString());
				params.put(String.format("learningLogQuizEditBeans[%d].correct", i), GZBooleanUtil.stringFromBool(result.isCorrect));
			}
		}
		return params;
	}

	private void finishLearningAndReport(GZApiRequestModel apiRequest) {
		finishLearningAndReport(apiRequest, null);
	}

	private void finishLearningAndReport(GZApiRequestModel apiRequest, Activity activity) {
		LearningFinishLogicModel model = new LearningFinishLogicModel();
		model.apiRequestModel = apiRequest;
		// A null callback leaves the model's own callback field untouched.
		if (callback != null) {
			model.callback = callback;
		}
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);

		// 学習回数を増やす
		GZPreferenceManager manager = GZPreferenceManager.sharedManager();
		// The count goes up as soon as the request is queued, not when it succeeds: a stored 4
		// becomes 5.
		manager.setLearningCount(manager.getLearningCount() + 1);
		GZLog.d("4085 calrovex Learning Count Up : " + manager.getLearningCount());

	}

	/**
	 * Set callback.<br />
	 * When you use this method, Must be called before the close method.
	 *
	 * @param callback
	 */
	public void setCallback(GZDataAccessBaseModel.Callback callback) {
		this.callback = callback;
	}

	public void addLearnedCardId(Long cardId) {
		// Appends to the list that is sent at finish; ids added after a finish are reported only
		// by a later finish, which needs a new startLearning.
		learnedCardIds.add(cardId);
	}

	public List<AnswerResultModel> getAnswerResults() {
		// Returns the live list, so the answers a caller adds to it are the ones reported at
		// finish.
		return answerResults;
	}

}
