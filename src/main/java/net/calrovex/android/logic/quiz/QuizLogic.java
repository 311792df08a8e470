/*
 * Builds and issues the asynchronous GET requests for quiz data: card set progress, quiz
 * questions, quizzes made from chosen cards, and class tests. Each method creates a fresh
 * QuizLogicModel and registers the QuizLogicModelCallback that will receive the parsed progress,
 * quizzes and push quiz settings. It then sets the path and parameters and passes the model to the
 * shared data access manager. The Fragment and Activity overloads are the same except for the
 * context given to GZApiRequestModel.
 */
package net.calrovex.android.logic.quiz;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class QuizLogic {
	
	/**
	 * コンストラクタ
	 */
	public QuizLogic() {}
	
	/**
	 * Content進捗情報を取得する
	 * @param fragment
	 * @param isPushQuiz
	 * @param cardSetId
	 * @param logicModelCallback
	 */
	public void selectQuizCardSetProgress(Fragment fragment, boolean isPushQuiz, Long cardSetId,
			QuizLogicModel.QuizLogicModelCallback logicModelCallback) {
		// リクエスト情報の作成
		QuizLogicModel model = new QuizLogicModel();
		model.setShowCallback(logicModelCallback);
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// A push quiz has its own path with no card set id, so cardSetId is ignored in that case;
		// otherwise, for id 42, the path becomes "quiz/42/".
		if(!isPushQuiz) {
			apiRequestModel.accessPath = String.format("quiz/%d/", cardSetId);
		} else {
			apiRequestModel.accessPath = "quiz/pushquizstart/";
		}
		// No parameters are set for the progress request; only the path selects the card set.
		model.apiRequestModel = apiRequestModel;
		// リクエスト発行
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Content進捗情報を取得する
	 * @param activity
	 * @param isPushQuiz
	 * @param cardSetId
	 * @param logicModelCallback
	 */
	public void selectQuizCardSetProgress(Activity activity, boolean isPushQuiz, Long cardSetId,
			QuizLogicModel.QuizLogicModelCallback logicModelCallback) {
		// リクエスト情報の作成
		QuizLogicModel model = new QuizLogicModel();
		model.setShowCallback(logicModelCallback);
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(activity);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// Same branching as the Fragment overload; keep the two in step when changing paths.
		if(!isPushQuiz) {
			apiRequestModel.accessPath = String.format("quiz/%d/", cardSetId);
		} else {
			apiRequestModel.accessPath = "quiz/pushquizstart/";
		}
		model.apiRequestModel = apiRequestModel;
		// リクエスト発行
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * クイズデータを取得しにいく
	 * @param fragment
	 * @param isPushQuiz
	 * @param cardSetId
	 * @param quizNum
	 * @param logicModelCallback
	 * @param callback
	 */
	public void selectQuiz(Fragment fragment, boolean isPushQuiz, Long cardSetId, Integer quizNum,
			QuizLogicModel.QuizLogicModelCallback logicModelCallback, GZDataAccessBaseModel.Callback callback) {
		// リクエスト情報の作成
		QuizLogicModel model = new QuizLogicModel();
		model.setShowCallback(logicModelCallback);
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// As with progress, the push quiz path ignores cardSetId; for card set 42 the normal path
		// is "quiz/42/quizzes/".
		if(!isPushQuiz) {
			apiRequestModel.accessPath = String.format("quiz/%d/quizzes/", cardSetId);
		} else {
			apiRequestModel.accessPath = "quiz/pushquiz/";
		}
		// パラメータの作成
		Map<String, String> params = new HashMap<String, String>();
		// Without quizNum the request carries an empty parameter map.
		if(quizNum != null) {
			params.put("quizNum", String.valueOf(quizNum));
		}
		apiRequestModel.params = params;
		// Unlike the progress and specific-card requests, this one also sets the data access
		// callback alongside the view callback.
		model.callback = callback;
		model.apiRequestModel = apiRequestModel;
		// リクエスト発行
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * 指定カード情報からクイズを生成し取得する
	 * @param fragment
	 * @param cardIds
	 * @param logicModelCallback
	 */
	public void selectSpecificQuiz(Fragment fragment, Set<Long> cardIds,
			QuizLogicModel.QuizLogicModelCallback logicModelCallback) {
		// リクエスト情報の作成
		QuizLogicModel model = new QuizLogicModel();
		model.setShowCallback(logicModelCallback);
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// There is no push quiz variant for specific cards; the path is always the same.
		apiRequestModel.accessPath = "quiz/specific/";
		// パラメータの作成
		Map<String, String> params = new HashMap<String, String>();
		// Copying the set into a list gives each id an index, in the set's iteration order. For a
		// set iterating 7 then 9 the parameters are cardIds[0]=7 and cardIds[1]=9, and an empty
		// set sends no card ids.
		List<Long> cardIdList = new ArrayList<Long>(cardIds);
		for(int i = 0; i < cardIdList.size(); i++) {
			Long cardId = cardIdList.get(i);
			params.put(String.format("cardIds[%d]", i), String.valueOf(cardId));
		}
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;
		// リクエスト発行
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * 指定カード情報からクイズを生成し取得する
	 * @param activity
	 * @param cardIds
	 * @param logicModelCallback
	 */
	public void selectSpecificQuiz(Activity activity, Set<Long> cardIds,
			QuizLogicModel.QuizLogicModelCallback logicModelCallback) {
		// リクエスト情報の作成
		QuizLogicModel model = new QuizLogicModel();
		model.setShowCallback(logicModelCallback);
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(activity);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "quiz/specific/";
		// パラメータの作成
		Map<String, String> params = new HashMap<String, String>();
		// Same index encoding as the Fragment overload.
		List<Long> cardIdList = new ArrayList<Long>(cardIds);
		for(int i = 0; i < cardIdList.size(); i++) {
			Long cardId = cardIdList.get(i);
			params.put(String.format("cardIds[%d]", i), String.valueOf(cardId));
		}
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;
		// リクエスト発行
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * 指定IDのテストのクイズを取得する
	 * @param fragment
	 * @param classTestId
	 * @param logicModelCallback
	 * @param callback
	 */
	public void selectTest(Fragment fragment, Long classTestId,
			QuizLogicModel.QuizLogicModelCallback logicModelCallback, GZDataAccessBaseModel.Callback callback) {
		// リクエスト情報の作成
		QuizLogicModel model = new QuizLogicModel();
		model.setShowCallback(logicModelCallback);
		// Both callbacks are set here, as in selectQuiz.
		model.callback = callback;
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "quiz/test";
		// パラメータの作成
		Map<String, String> params = new HashMap<String, String>();
		// The test is chosen only by this query parameter; the path is fixed.
		params.put("classTestId", String.valueOf(classTestId));
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;
		// リクエスト発行
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
}
