/*
 * Builds a serializable holder of four friend counts from a JSON response, reading every count
 * from the response's nested "bean" object.
 */
package net.calrovex.android.logic.member.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class FriendNumModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public Integer friendRequestNum;

    public Integer unreadfriendRequestNum;

    public Integer recommendedFriendNum;

    public Integer friendNum;

    /**
     * Returns null when json is null or has no "bean" object, so callers must check the result.
     * Otherwise each count is whatever GZJSONObjectUtil.getInt returns for its key on the bean.
     */
    public static FriendNumModel initWithJSONObject(JSONObject json) {
        FriendNumModel returnObj = null;

        if (json != null) {
            JSONObject friendNumWebBeanJson = GZJSONObjectUtil
                    .getJSONObject(json, "bean");
            if (friendNumWebBeanJson != null) {
                returnObj = new FriendNumModel();
                returnObj.friendRequestNum = GZJSONObjectUtil.getInt(
                        friendNumWebBeanJson, "friendRequestNum");
                returnObj.unreadfriendRequestNum = GZJSONObjectUtil.getInt(
                        friendNumWebBeanJson, "unreadfriendRequestNum");
                returnObj.recommendedFriendNum = GZJSONObjectUtil.getInt(
                        friendNumWebBeanJson, "recommendedFriendNum");
                returnObj.friendNum = GZJSONObjectUtil.getInt(
                        friendNumWebBeanJson, "friendNum");
            }
        }

        return returnObj;
    }
}
