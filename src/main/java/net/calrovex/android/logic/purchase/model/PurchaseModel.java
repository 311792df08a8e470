/*
 * Represents one purchased item as content data, built from the "cardSetWebBean" object nested in
 * a purchase list entry rather than from the entry itself.
 */
package net.calrovex.android.logic.purchase.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONObject;

public class PurchaseModel extends ContentModel implements Serializable {

	/** Serialize用 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * JSONから生成用コンストラクタ
	 * @param json
	 */
	public PurchaseModel(JSONObject json) {
		super(GZJSONObjectUtil.getJSONObject(json, "cardSetWebBean"));
	}
	
	/**
	 * デフォルトコンストラクタ
	 */
	public PurchaseModel() {
		super();
	}
	
	/**
	 * JSONから生成用のinit
	 * @param json
	 * @return このクラス
	 */
	public static PurchaseModel initWithJSONObject(JSONObject json) {
		// Factory used by PurchaseListLogicModel for each list element.
		return new PurchaseModel(json);
	}
	
}
