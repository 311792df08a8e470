package net.calrovex.android.logic.classroom;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * Edit ClassRoom Logic
 * <br /><div lang="ja">
 * 	クラスルーム編集ロジック
 * </div>
 */
public class ClassRoomEditLogic {
	
	/**
	 * create classroom.
	 * 
	 * @param fragment the fragment
	 * @param model the model
	 * @param callback the callback
	 */
	public void createClassRoom(Fragment fragment, ClassRoomEditLogicModel model, GZDataAccessBaseModel.Callback callback) {
		// The callback is set before the model is queued so that the async result has a handler
		// when it arrives.
		model.callback = callback;
		
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "classroom/create/";
		
		// Null or empty fields are left out of the map rather than sent as empty values.
		apiRequestModel.params = this.configureParamsWithModel(model);
		model.apiRequestModel = apiRequestModel;

		
		// This runs after the params are set and only adds the upload fields, so the form params
		// go out with or without an image.
		this.configureApiRequestModelForImageUpload(apiRequestModel, model.fileName, model.classImage);
		
		// The model carries both the request and the callback, so both must be set before this
		// call.
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * update classroom.
	 * 
	 * <br /><div lang="ja">クラスルームの更新
	 * 
	 * @param fragment the fragment
	 * @param model the model
	 * @param callback the callback
	 */
	public void updateClassRoom(Fragment fragment, ClassRoomEditLogicModel model, GZDataAccessBaseModel.Callback callback) {
		// The callback is set before the model is queued so that the async result has a handler
		// when it arrives.
		model.callback = callback;
		
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		// This uses the same parameter building as createClassRoom; only the path differs.
		apiRequestModel.accessPath = "classroom/edit/";
		
		apiRequestModel.params = this.configureParamsWithModel(model);
		model.apiRequestModel = apiRequestModel;
		
		this.configureApiRequestModelForImageUpload(apiRequestModel, model.fileName, model.classImage);
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/** 
	 * configure params with model.
	 * 
	 * <br /><div lang="ja">リクエストパラメータを作成する。
	 * 
	 * @param model the model
	 * @return Map<String,String>
	 */
	public Map<String, String> configureParamsWithModel(ClassRoomEditLogicModel model) {
		// Keys whose value is null or empty are omitted, so a model with no id, title or
		// description yields an empty map.
		Map<String, String> params = new HashMap<String, String>();
		
		if (null != model.classRoomId) {
			params.put("classRoomId", String.valueOf(model.classRoomId));
		}
		if (!TextUtils.isEmpty(model.classTitle)) {
			params.put("classTitle", model.classTitle);
		}
		if (!TextUtils.isEmpty(model.classDescription)) {
			params.put("classDescription", model.classDescription);
		}
		
		return params;
	}
	
	/**
	 * configure api request model for image upload.
	 * 
	 * <br /><div lang="ja">画像アップロードの設定
	 * 
	 * @param apiRequestModel the api request model
	 * @param fileName the file name
	 * @param file the file
	 * @return void
	 */
	public void configureApiRequestModelForImageUpload(GZApiRequestModel apiRequestModel, String fileName, byte[] file) {
		// Upload is enabled only when image bytes are present. The part name, file name and
		// extension are fixed, and the bytes are sent as a JPEG icon.
		if (file != null) {
			apiRequestModel.fileUpload = true;
			apiRequestModel.fileParamName = "iconFile";
			apiRequestModel.fileName = "icon.jpg";
			
			apiRequestModel.file = file;
			apiRequestModel.fileExt = "jpg";
		}
	}
	
	/**
	 * Select Addable Cardset
	 * 
	 * <br /><div lang="ja">追加可能なカードセットの取得
	 * 
	 * @param fragment the fragment
	 * @param classRoomId the class room id
	 * @param p the p
	 * @param callback the callback
	 * @return void
	 */
	public void selectAddableContent(Fragment fragment, Long classRoomId, int p, GZDataAccessBaseModel.Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// The id appears both in the path and, when non-null, as a query param.
		apiRequestModel.accessPath = String.format("classroom/edit/%d", classRoomId);
		
		Map<String, String> params = new HashMap<String, String>();
		if (null != classRoomId) {
			params.put("classRoomId", String.valueOf(classRoomId));
		}
		// A page of 0 or less sends no "p" param.
		if (p > 0) {
			params.put("p", String.valueOf(p));
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * add contents to classroom.
	 * 
	 * <br /><div lang="ja">クラスルームへのカードセットの追加
	 * 
	 * @param fragment the fragment
	 * @param classId the class id
	 * @param cardIds the card ids
	 * @param callback the callback
	 * @return void
	 */
	public void addContentsToClassRoom(Fragment fragment, Long classId, ArrayList<Long> cardIds, GZDataAccessBaseModel.Callback callback) {
		ClassRoomEditLogicModel model = new ClassRoomEditLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "classroom/edit/addcontents/";
		
		// classRoomId is added only when non-null here. The remove methods send it
		// unconditionally.
		Map<String, String> params = new HashMap<String, String>();
		if (null != classId) {
			params.put("classRoomId", String.valueOf(classId));
		}
		
		Long cardId;
		// Each id gets its own indexed key because map keys must be unique. For example, [12, 34]
		// becomes cardSetIds[0]=12 and cardSetIds[1]=34. cardIds must not be null; an empty list
		// sends only classRoomId.
		for (int i=0; i<cardIds.size(); i++) {
			cardId = cardIds.get(i);
			params.put(String.format("cardSetIds[%d]", i), String.valueOf(cardId));
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Remove CardSet to ClassRoom
	 * 
	 * <br /><div lang="ja">クラスルームからのカードセットの削除
	 * 
	 * @param fragment the fragment
	 * @param classRoomId the class room id
	 * @param cardSetIds the card sets ids
	 * @param callback the callback
	 * @return void
	 */
	public void removeCardSetToClassRoom(
			Fragment fragment, Long classRoomId, List<Long> cardSetIds,
			GZDataAccessBaseModel.Callback callback) {
		ClassRoomEditLogicModel model = new ClassRoomEditLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "classroom/edit/removecontents/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classRoomId", String.valueOf(classRoomId));
		
		
		Long id;
		// The keys are built the same way as in addContentsToClassRoom, so the server sees the
		// same cardSetIds[i] form for add and remove.
		for (int i=0; i<cardSetIds.size(); i++) {
			id =  cardSetIds.get(i);
			params.put("cardSetIds[" + i + "]", String.valueOf(id));
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Remove selected user from classroom members
	 * 
	 * @param fragment
	 * @param classRoomId
	 * @param memberIds
	 * @param callback
	 */
	public void removeMembers(
			Fragment fragment, Long classRoomId, List<Long> memberIds,
			GZDataAccessBaseModel.Callback callback) {
		ClassRoomEditLogicModel model = new ClassRoomEditLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "classroom/edit/removemembers/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classRoomId", String.valueOf(classRoomId));
		
		Long id;
		// memberIds[i] follows list order. For example, [7, 9] becomes memberIds[0]=7 and
		// memberIds[1]=9.
		for (int i=0; i<memberIds.size(); i++) {
			id =  memberIds.get(i);
			params.put("memberIds[" + i + "]", String.valueOf(id));
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Posts a new group nickname for the classroom. Both values are sent as given, with no empty
	 * check.
	 */
	public void editGroupNickName(Fragment fragment, Long classRoomId, String groupNickName, GZDataAccessBaseModel.Callback callback) {
		ClassRoomEditLogicModel model = new ClassRoomEditLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "classroom/edit/nickname/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classRoomId", String.valueOf(classRoomId));
		params.put("groupNickName", groupNickName);
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * join to class room with invitation.
	 * 
	 * @param fragment the fragment
	 * @param token the token
	 * @param callback the callback
	 */
	public void joinToClassRoom(Fragment fragment, Long token, GZDataAccessBaseModel.Callback callback) {
		ClassRoomEditLogicModel model = new ClassRoomEditLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "classroom/invitation/join/";
		
		Map<String, String> params = new HashMap<String, String>();
		// The token argument is sent under the classRoomId key.
		params.put("classRoomId", String.valueOf(token));
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
}
