package net.calrovex.android.logic.classroom;

import java.util.List;

import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * Edit ClassRoom
 * 
 * <br /><div lang="ja">編集用クラスルームロジックモデル
 */
public class ClassRoomEditLogicModel extends
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

	// クラスルームID
	public Long classRoomId;
	
	/*-- リクエストパラメータ(create, update) --*/
	// クラス名
	public String classTitle;
	// クラス説明文
	public String classDescription;
	
	// メンバーID
	public List<Long> memberIds;
	
	/*-- アップロードファイル関連 --*/
	public String fileName;
	// クラスアイコン(JPG)
	public byte[] classImage;
	// カードセットID(addcontents)
	public List<Long> cardSetIds;
}
