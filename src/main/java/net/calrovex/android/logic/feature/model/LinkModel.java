/*
 * Serializable title and url pair for a feature link, built from one JSON item by
 * initWithJSONObject.
 */
package net.calrovex.android.logic.feature.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

// リンクモデル
public class LinkModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String title;
	public String url;
	
	// コンストラクタ
	public LinkModel() {
	}
	
	// 上記フィールドを付与した上で、LinkModelのインスタンスを作成
	public static LinkModel initWithJSONObject(JSONObject item) {
		// Each field keeps whatever GZJSONObjectUtil.getString returns for its key, including for
		// a missing key.
		LinkModel model = new LinkModel();
		
		model.title = GZJSONObjectUtil.getString(item, "title");
		model.url     = GZJSONObjectUtil.getString(item, "url");
		
		return model;
	}
}
