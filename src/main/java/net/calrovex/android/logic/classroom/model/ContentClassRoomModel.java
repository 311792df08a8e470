/*
 * Holds a classroom as read from JSON: its id, title, description, icon path and URL, status code
 * and an added flag. initWithJSONObject copies each key into the field of the same name as read.
 * isAdded turns the stored flag string into a boolean.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class ContentClassRoomModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long classRoomId;

    public String classTitle;

    public String classDescription;

    public String classIconImagePath;

    public String classStatusCd;

    public String classIconImageUrl;

    /**
     * Kept as raw text; isAdded does the conversion each time it is called.
     */
    public String addedFlg;

    public static ContentClassRoomModel initWithJSONObject(JSONObject jsonObject) {
        ContentClassRoomModel classRoomModel = new ContentClassRoomModel();
        classRoomModel.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
        classRoomModel.classTitle = GZJSONObjectUtil.getString(jsonObject, "classTitle");
        classRoomModel.classDescription = GZJSONObjectUtil.getString(jsonObject, "classDescription");
        classRoomModel.classIconImagePath = GZJSONObjectUtil.getString(jsonObject, "classIconImagePath");
        classRoomModel.classStatusCd = GZJSONObjectUtil.getString(jsonObject, "classStatusCd");
        classRoomModel.classIconImageUrl = GZJSONObjectUtil.getString(jsonObject, "classIconImageUrl");
        classRoomModel.addedFlg = GZJSONObjectUtil.getString(jsonObject, "addedFlg");
        return classRoomModel;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case: "TRUE" gives true, while "1",
     * "yes" or null give false.
     */
    public boolean isAdded() {
        return Boolean.valueOf(addedFlg);
    }
}
