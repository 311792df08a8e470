/*
 * Holds one my-set entry, built from one JSON object by initWithJSONObject. The entry has its
 * folder, member and card set ids, a registration time and the nested content. Because it
 * implements Serializable, its ContentModel field must also be serializable for an instance to
 * serialize.
 */
package net.calrovex.android.logic.myset.model;

import java.io.Serializable;
import java.util.Date;

import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONObject;

/**
 * マイセットのデータ
 *
 */
public class MySetModel implements Serializable {

	public Long memberMySetsFolderId;
	public Long memberId;
	public Long cardSetId;
	/**
	 * Built from the nested contentWebBean object rather than from top-level fields.
	 */
	public ContentModel contentModel;
	public Date  insDatetime;

	public static MySetModel initWithJSONObject(JSONObject jsonObject) {
		MySetModel self = new MySetModel();
		self.memberMySetsFolderId = GZJSONObjectUtil.getLong(jsonObject, "memberMySetsFolderId");
		self.memberId = GZJSONObjectUtil.getLong(jsonObject, "memberId");
		self.cardSetId = GZJSONObjectUtil.getLong(jsonObject, "cardSetId");
		// insDatetime arrives as a string and is turned into a Date by GZDateUtil.dateFromString.
		self.insDatetime = GZDateUtil.dateFromString(GZJSONObjectUtil.getString(jsonObject, "insDatetime"));
		self.contentModel = ContentModel.initWithJSONObject(GZJSONObjectUtil.getJSONObject(jsonObject, "contentWebBean"));
		return self;
	}

	/**
	 * Stream version identifier that Java serialization compares when reading back saved
	 * instances.
	 */
	private static final long serialVersionUID = 1L;
}
