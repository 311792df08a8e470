/*
 * Holds one poke entry (a type code and a message) read from JSON, and turns a JSON array into a
 * list of such entries in array order. It is Serializable with a fixed version id.
 */
package net.calrovex.android.logic.friend.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * フレンド：ポークモデル
 */
public class FriendPokeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pokeTypeCd; // ポーク種別コード
	public String message; // メッセージ

	public FriendPokeModel() {
	}

	public FriendPokeModel(JSONObject json) {
		this.pokeTypeCd = GZJSONObjectUtil.getString(json, "pokeTypeCd");
		this.message = GZJSONObjectUtil.getString(json, "message");
	}

	/**
	 * リスト取得
	 */
	public static ArrayList<FriendPokeModel> toList(JSONArray jsonArray) {
		// Presizes the list to the array length; an empty array yields an empty list.
		ArrayList<FriendPokeModel> list = new ArrayList<FriendPokeModel>(
				jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject returns null for an element that is not a JSON object, and that null
			// is passed to the constructor as is.
			list.add(new FriendPokeModel(jsonArray.optJSONObject(i)));
		}
		return list;
	}

}
