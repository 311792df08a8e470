package net.calrovex.android.logic.feed.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * Attachment of a share feed, filled from the friendFeedAttachedWebBean object that FeedModel
 * parses.
 */
public class FeedAttachedModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * URL of the share feed thumbnail.
	 */
	public String thumbnailUrl;

	/**
	 * Thumbnail path of the share feed.
	 */
	public String thumbnailPath;

	/**
	 * The title of the share feed.
	 */
	public String title;
	
	/**
	 * JSONObject to model
	 * @param jsonObject JSON value
	 * @return FeedAttachedModel
	 */
	public static FeedAttachedModel initWithJSONObject(JSONObject jsonObject){
		// Each field takes whatever GZJSONObjectUtil returns for its key, so absent keys are
		// handled by that helper, not here.
		FeedAttachedModel model = new FeedAttachedModel();
		
		model.thumbnailPath = GZJSONObjectUtil.getString(jsonObject, "thumbnailPath");
		model.thumbnailUrl = GZJSONObjectUtil.getString(jsonObject, "thumbnailUrl");
		model.title = GZJSONObjectUtil.getString(jsonObject, "title");
		
		return model;
	}
}
