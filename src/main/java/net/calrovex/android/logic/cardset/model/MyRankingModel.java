/*
 * Holds a member's ranking figures parsed from one JSON object by initWithJSONObject: the rank,
 * whether a rank exists, and the friend total.
 */
package net.calrovex.android.logic.cardset.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * ランキングメタ情報Model
 */
public class MyRankingModel implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * JSON key names for a current and a previous ranking object; this class does not read them
     * itself.
     */
    public static final String MY_RANKING_JSON_NAME = "myRankingWebBean";
    public static final String LAST_MY_RANKING_JSON_NAME = "lastMyRankingWebBean";
    
    public Integer myRank;
    public boolean hasMyRank;
    public Integer totalFriendNum;
    
    /**
     * JSONObjectから、MyRankingModelを生成する
     * 
     * @param obj JSONObject
     * 
     * @return MyRankingModel
     */
    public static MyRankingModel initWithJSONObject(JSONObject obj) {
        MyRankingModel myRankingModel = new MyRankingModel();
        
        myRankingModel.myRank = GZJSONObjectUtil.getInt(obj, "myRank");
        // hasMyRank is a separate flag, so check it before using myRank.
        myRankingModel.hasMyRank = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(obj, "hasMyRank"));
        myRankingModel.totalFriendNum = GZJSONObjectUtil.getInt(obj, "totalFriendNum");
        
        return myRankingModel;
    }
    
}
