/*
 * Serializable value object for a feature page, filled from the server's JSON by the JSONObject
 * constructor. Scalar fields are copied directly, and four optional arrays (contents, classrooms,
 * tests, links) are each turned into a list of their own model type. A missing array leaves its
 * list null rather than empty, so readers must check for null. The no-argument constructor leaves
 * every field null.
 */
package net.calrovex.android.logic.feature.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

// フィーチャーモデル
public class FeatureModel implements Serializable {
	
	/**
	 * Fixed version number so that serialized instances written with this field layout can be read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	// フィーチャーページID
	public Long featurePageId;

	// フィーチャーページタイトル
	public String featurePageTitle;
	
	// フィーチャーページの短い説明
	public String featurePageDescription;
	
	// サーバーの画像保存パス
	public String imagePath;
	
	// 画像のURL
	public String imageUrl;
	
	// フィーチャーページのタイプ
	public String featureTypeCd;
    
    /**
     * Each list is null when its key is absent from the JSON; otherwise it holds one entry per
     * array element, in array order.
     */
    public ArrayList<ContentModel> contentModels;
    public ArrayList<ClassRoomModel> classRoomModels;
    public ArrayList<ClassTestModel> classTestModels;
    public ArrayList<LinkModel> linkModels;
	
	// コンストラクタ
	public FeatureModel() {
	}

	public FeatureModel(JSONObject json) {
        featurePageId = GZJSONObjectUtil.getLong(json, "featurePageId");
        featurePageTitle = GZJSONObjectUtil.getString(json, "featurePageTitle");
        featurePageDescription = GZJSONObjectUtil.getString(json, "featurePageDescription");
        imagePath = GZJSONObjectUtil.getString(json, "imagePath");
        imageUrl = GZJSONObjectUtil.getString(json, "imageUrl");
        featureTypeCd = GZJSONObjectUtil.getString(json, "featureTypeCd");
        
        // The list is sized to the array length up front, so filling it does not regrow it.
        JSONArray contentList = GZJSONObjectUtil.getJSONArray(json, "contentWebBeans");
        if (contentList != null) {
        	// 配列確保
        	this.contentModels = new ArrayList<ContentModel>(contentList.length());
        	
        	// コンテンツリストを展開
        	for (int i = 0; i < contentList.length(); i++) {
        		// optJSONObject gives null for an element that is not an object, and that null
        		// goes to the element constructor as is.
        		ContentModel model = new ContentModel(contentList.optJSONObject(i));
        		this.contentModels.add(model);	
			}
        }
        
        JSONArray classRoomList = GZJSONObjectUtil.getJSONArray(json, "classRoomWebBeans");
        if (classRoomList != null) {
        	// 配列確保
        	this.classRoomModels = new ArrayList<ClassRoomModel>(classRoomList.length());
        	
        	// 教室リストを展開
        	for (int i = 0; i < classRoomList.length(); i++) {
        		// Classrooms and tests use static factory methods, while contents use a
        		// constructor taking the JSON object.
        		ClassRoomModel model = ClassRoomModel.initWithJSONObject(classRoomList.optJSONObject(i));
        		this.classRoomModels.add(model);	
			}
        }

        JSONArray testList = GZJSONObjectUtil.getJSONArray(json, "classTestWebBeans");
        if (testList != null) {
        	// 配列確保
        	this.classTestModels = new ArrayList<ClassTestModel>(testList.length());
        	
        	// テストリストを展開
        	for (int i = 0; i < testList.length(); i++) {
        		ClassTestModel model = ClassTestModel.initWithJSONObject(testList.optJSONObject(i));
        		this.classTestModels.add(model);	
			}
        }
        
        JSONArray linkList = GZJSONObjectUtil.getJSONArray(json, "linkWebBeans");
        if (linkList != null) {
        	// 配列確保
        	this.linkModels = new ArrayList<LinkModel>(linkList.length());
        	
        	// リンクリストを展開
        	for (int i = 0; i < linkList.length(); i++) {
        		LinkModel model = LinkModel.initWithJSONObject(linkList.optJSONObject(i));
        		this.linkModels.add(model);	
			}
        }
	}

    /**
     * Lists the four kinds of feature page, one for each list above; featureTypeCd stays a raw
     * string and is not converted to this enum here.
     */
    public enum FeatureTypeCd {
    	CONTENT, // コンテンツ
    	CLASS,   // 教室
    	TEST,    // テスト
    	LINK     // リンク
    };
}
