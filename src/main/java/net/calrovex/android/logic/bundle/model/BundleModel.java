package net.calrovex.android.logic.bundle.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONObject;

/**
 * A bundle: a named group of card sets with a banner and a description.
 */
public class BundleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String bannerImageUrl;
	public String bundleName;
	public String bundleDescription;
	/** The card sets of the bundle; empty when the reply lists none. */
	public ArrayList<ContentModel> contentWebBeans;

	public static BundleModel initWithJSONObject(JSONObject obj) {
		BundleModel bundleModel = new BundleModel();
		bundleModel.bannerImageUrl = GZJSONObjectUtil.getString(obj, "bannerImageUrl");
		bundleModel.bundleName = GZJSONObjectUtil.getString(obj, "bundleName");
		bundleModel.bundleDescription = GZJSONObjectUtil.getString(obj, "bundleDescription");
		bundleModel.contentWebBeans = ContentModel.arrayWithJSONArray(GZJSONObjectUtil.getJSONArray(obj, "contentWebBeans"));
		return bundleModel;
	}
}
