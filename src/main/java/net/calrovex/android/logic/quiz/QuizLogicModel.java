/*
 * Parses the reply of every quiz request made by QuizLogic into a progress model, a list of
 * QuizModel and optional push quiz settings. It then hands all three to the registered
 * QuizLogicModelCallback.
 */
package net.calrovex.android.logic.quiz;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizLogicModel extends
		GZSelectModelWithNetworkApiAsyncAccess {
	
	/** コールバック登録用 */
	private QuizLogicModelCallback mShowCallback = null;
	public void setShowCallback(QuizLogicModelCallback callback) {
		this.mShowCallback = callback;
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel resultJsonModel) {
		
		// These are the defaults when the reply lacks a section: an empty progress model, an empty
		// quiz list and null push settings. Each section below is read independently, so a reply
		// may fill any subset.
		QuizCardSetProgressModel progress = new QuizCardSetProgressModel();
		ArrayList<QuizModel> quizzes = new ArrayList<QuizModel>();
		PushQuizSettingModel pushQuizSettingModel = null;
		
		JSONObject json = resultJsonModel.resultMap;
		if(json != null) {
			// 進捗状態情報の作成
			JSONObject progressJson = GZJSONObjectUtil.getJSONObject(json, "cardSetProgressWebBean");
			if(progressJson != null) {
				progress = QuizCardSetProgressModel.initWithJSONObject(progressJson);
			}
			
			// クイズ一覧の作成
			JSONArray beansJson = GZJSONObjectUtil.getJSONArray(json, "beans");
			if(beansJson != null) {
				for(int i = 0; i < beansJson.length(); i++) {
					JSONObject quizJson = beansJson.optJSONObject(i);
					quizzes.add(QuizModel.initWithJSONObject(quizJson));
				}
			}
			
			// プッシュクイズ設定
			JSONObject pushQuizSettingsJson = GZJSONObjectUtil.getJSONObject(json, "pushQuizSettingsWebBean");
			if(pushQuizSettingsJson != null) {
				pushQuizSettingModel = PushQuizSettingModel.initWithJSONObject(pushQuizSettingsJson);
			}
		}
		// コールバックでデータ返却
		mShowCallback.showCallback(progress, quizzes, pushQuizSettingModel);
	}

	/**
	 * quizzes is never null, while pushQuizSettingModel is null when the reply has no push
	 * settings.
	 */
	public interface QuizLogicModelCallback {
		void showCallback(QuizCardSetProgressModel progress, ArrayList<QuizModel> quizzes, PushQuizSettingModel pushQuizSettingModel);
	}
}
