package net.calrovex.android.logic.cardset.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.content.model.RecommendContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content related to a card set: other sets by the same creator and official class rooms that
 * hold the set.
 */
public class CardSetDetailRelatedModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<RecommendContentModel> contents;
	public ArrayList<ClassRoomModel> classRoomModels;

	/**
	 * Reads sameCreatorCardSetBeans and officialClassRoomBeans of the related reply.
	 */
	public static CardSetDetailRelatedModel initWithJSONObject(JSONObject obj) {
		CardSetDetailRelatedModel model = new CardSetDetailRelatedModel();
		JSONArray contentArray = GZJSONObjectUtil.getJSONArray(obj, "sameCreatorCardSetBeans");
		model.contents = new ArrayList<RecommendContentModel>(contentArray.length());
		for (int i = 0; i < contentArray.length(); i++) {
			model.contents.add(RecommendContentModel.initWithJSONObject(contentArray.optJSONObject(i)));
		}
		JSONArray classRoomArray = GZJSONObjectUtil.getJSONArray(obj, "officialClassRoomBeans");
		model.classRoomModels = new ArrayList<ClassRoomModel>(classRoomArray.length());
		for (int i = 0; i < classRoomArray.length(); i++) {
			model.classRoomModels.add(ClassRoomModel.initWithJSONObject(classRoomArray.optJSONObject(i)));
		}
		return model;
	}
}
