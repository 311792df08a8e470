/*
 * Maps one classroom content record from a server JSON object into a serializable model. It copies
 * the record's ids and status code, and builds nested card set and content models when those
 * sub-objects are present.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONObject;

public class ClassContentsModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public Long classContentsId;
	public Long classRoomId;
	public Long cardSetId;
	public String classContentsStatusCd;
	// その他
	public CardSetModel cardSetModel;
	public ContentModel contentModel;
	
	/**
	 * The id is read from the key classContentId, and the other scalar fields from keys named like
	 * their fields. A nested model stays null when its sub-object is absent, so callers must check
	 * cardSetModel and contentModel before use.
	 */
	public static ClassContentsModel initWithJSONObject(JSONObject jsonObject) {
		ClassContentsModel classContentsModel = new ClassContentsModel();
		
		classContentsModel.classContentsId = GZJSONObjectUtil.getLong(jsonObject, "classContentId");
		classContentsModel.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
		classContentsModel.cardSetId = GZJSONObjectUtil.getLong(jsonObject, "cardSetId");
		classContentsModel.classContentsStatusCd = GZJSONObjectUtil.getString(jsonObject, "classContentsStatusCd");
		
		JSONObject cardSetJSON = GZJSONObjectUtil.getJSONObject(jsonObject, "cardSetWebBean");
		if (cardSetJSON != null) {
			classContentsModel.cardSetModel = CardSetModel.initWithJSONObject(cardSetJSON);
		}
		
		JSONObject contentJSON = GZJSONObjectUtil.getJSONObject(jsonObject, "contentWebBean");
		if (contentJSON != null) {
			classContentsModel.contentModel = ContentModel.initWithJSONObject(contentJSON);
		}
		
		return classContentsModel;
	}
	
}
