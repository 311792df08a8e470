/*
 * Turns a server JSON object describing a feed entry into a serializable FeedModel, reading each
 * scalar field through GZJSONObjectUtil under a JSON key equal to the field name. An optional
 * nested object becomes a FeedAttachedModel. An optional array of further feed entries goes
 * through arrayWithJSONArray, which calls initWithJSONObject again for each element, so the
 * nesting of the result mirrors the nesting of the JSON.
 */
package net.calrovex.android.logic.feed.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Display time.
	 */
	public String showFeedTm;

	/**
	 * feedType.
	 */
	public String feedType;

	/**
	 * feedFormatType.
	 */
	public String feedFormatType;

	/**
	 * customUrl.
	 */
	public String customUrl;

	/**
	 * Profile URL.
	 */
	public String profileCustomUrl;

	/**
	 * Image url.
	 */
	public String imageUrl;

	/**
	 * memberFeedId.
	 */
	public Long memberFeedId;

	/**
	 * feedShareFormatType.
	 */
	public String feedShareFormatType;

	/**
	 * likeNum.
	 */
	public Integer likeNum;

	/**
	 * Whether already liked.
	 */
	public Boolean likedAlready;

	/**
	 * Feed thumbnail url.
	 */
	public String thumbnailUrl;

	/**
	 * Feed thumbnail path.
	 */
	public String thumbnailPath;

	/**
	 * Feed text.
	 */
	public String feed;

	/**
	 * friendFeedAttachedWebBean.
	 */
	public FeedAttachedModel friendFeedAttachedWebBean;

	/**
	 * friendFeedWebBeans.
	 */
	public ArrayList<FeedModel> friendFeedWebBeans = new ArrayList<FeedModel>();
	

	/**
	 * JSONObject to model
	 * @param jsonObj JSON value
	 * @return FeedModel
	 */
	public static FeedModel initWithJSONObject(JSONObject jsonObj){
		FeedModel model = new FeedModel();
		
		// Each key must match the server's spelling exactly. A mistyped key leaves the field at
		// whatever GZJSONObjectUtil returns for an absent key.
		model.thumbnailPath = GZJSONObjectUtil.getString(jsonObj, "thumbnailPath");
		model.thumbnailUrl = GZJSONObjectUtil.getString(jsonObj, "thumbnailUrl");
		model.feed = GZJSONObjectUtil.getString(jsonObj, "feed");
		model.showFeedTm = GZJSONObjectUtil.getString(jsonObj, "showFeedTm");
		model.feedType = GZJSONObjectUtil.getString(jsonObj, "feedType");
		model.feedFormatType = GZJSONObjectUtil.getString(jsonObj, "feedFormatType");
		model.customUrl = GZJSONObjectUtil.getString(jsonObj, "customUrl");
		model.profileCustomUrl = GZJSONObjectUtil.getString(jsonObj, "profileCustomUrl");
		model.imageUrl = GZJSONObjectUtil.getString(jsonObj, "imageUrl");
		// memberFeedId, likeNum and likedAlready are boxed types assigned straight from the
		// helper, so code that unboxes them depends on what the helper yields for absent keys.
		model.memberFeedId = GZJSONObjectUtil.getLong(jsonObj, "memberFeedId");
		model.feedShareFormatType = GZJSONObjectUtil.getString(jsonObj, "feedShareFormatType");
		model.likeNum = GZJSONObjectUtil.getInt(jsonObj, "likeNum");
		model.likedAlready = GZJSONObjectUtil.getBoolean(jsonObj, "likedAlready");
		
		// The attachment is built only when the key yields an object; otherwise
		// friendFeedAttachedWebBean stays null.
		JSONObject fafwb = GZJSONObjectUtil.getJSONObject(jsonObj, "friendFeedAttachedWebBean");
		if(fafwb != null) model.friendFeedAttachedWebBean = FeedAttachedModel.initWithJSONObject(fafwb);
		
		// When the array is absent, the field keeps the empty list from its initializer.
		// arrayWithJSONArray always returns a new list, so friendFeedWebBeans is non-null after
		// parsing.
		JSONArray fiwbArray = GZJSONObjectUtil.getJSONArray(jsonObj, "friendFeedWebBeans");
		if(fiwbArray!= null) {
			model.friendFeedWebBeans = arrayWithJSONArray(fiwbArray);
		}

		return model;
	}

	/**
	 * JSONArray to model
	 * @param jSONArray JSONArray value
	 * @return ArrayList<FeedModel>
	 */
		public static ArrayList<FeedModel> arrayWithJSONArray(JSONArray jSONArray){
		// The list is presized to the array length, and jSONArray must be non-null because
		// length() is called on it.
		ArrayList<FeedModel> array = new ArrayList<FeedModel>(jSONArray.length());

		for (int i = 0; i < jSONArray.length(); i++) {
			// Elements keep their JSON order and each one adds one model, so a three-element array
			// gives a three-entry list. An element that is not an object reaches
			// initWithJSONObject as null, via optJSONObject.
			FeedModel model = initWithJSONObject(jSONArray.optJSONObject(i));
			array.add(model);
		}

		return array;
	}

}
