/*
 * Holds one badge's data read from a JSON object, and the static factory fills each of its fields
 * from the JSON property of the same name through the GZJSONObjectUtil getters. Instances are
 * Serializable, with a fixed serialVersionUID of 1.
 */
package net.calrovex.android.logic.badge.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class BadgeModel implements Serializable {
    
    /**
     * Fixed version id: if the fields change while this value stays the same, badges serialized
     * before the change can fail to read back.
     */
    private static final long serialVersionUID = 1L;
    
    public static final String ACQUIRED_BADGE_JSON_NAME = "badgeWebBean";
    
    /**
     * Boxed types let these fields hold null, unlike the primitive acquired flag below.
     */
    public Long mstBadgeId;
    public String badgeName;
    public String badgeTypeCd;
    public Integer acquisitionConditionNum;
    public Integer acquisitionOrder;
    public String badgeImagePath;
    public String badgeImageUrl;
    public String blankBadgeImagePath;
    public String blankBadgeImageUrl;
    
    public String showBadgeName;
    public String showAcquisitionCondition;
    /**
     * Primitive boolean, so it always holds true or false; the factory derives it from the JSON
     * value read as text.
     */
    public boolean acquired;
    public String shareUrl;
    public String shareMessage;
    
    /**
     * Builds a new badge from dataJson using a type-specific getter for each key; no value is
     * validated, so each field holds whatever its getter returns.
     */
    public static BadgeModel initWithJSONObject(JSONObject dataJson) {
        BadgeModel badge = new BadgeModel();
        badge.mstBadgeId = GZJSONObjectUtil.getLong(dataJson, "mstBadgeId");
        badge.badgeName = GZJSONObjectUtil.getString(dataJson, "badgeName");
        badge.badgeTypeCd = GZJSONObjectUtil.getString(dataJson,
                "badgeTypeCd");
        badge.acquisitionConditionNum = GZJSONObjectUtil.getInt(dataJson, "acquisitionConditionNum");
        badge.acquisitionOrder = GZJSONObjectUtil.getInt(dataJson, "acquisitionOrder");
        badge.badgeImagePath = GZJSONObjectUtil.getString(dataJson, "badgeImagePath");
        badge.badgeImageUrl = GZJSONObjectUtil.getString(dataJson, "badgeImageUrl");
        badge.blankBadgeImagePath = GZJSONObjectUtil.getString(dataJson, "blankBadgeImagePath");
        badge.blankBadgeImageUrl = GZJSONObjectUtil.getString(dataJson, "blankBadgeImageUrl");
        badge.showBadgeName = GZJSONObjectUtil.getString(dataJson, "showBadgeName");
        badge.showAcquisitionCondition = GZJSONObjectUtil.getString(
                dataJson, "showAcquisitionCondition");
        // The flag is read as a string and converted by GZBooleanUtil rather than read as a JSON
        // boolean, so that utility's rules decide the value.
        String acquried = GZJSONObjectUtil.getString(dataJson, "acquired");
        badge.acquired = GZBooleanUtil.parseBoolean(acquried);
        badge.shareUrl = GZJSONObjectUtil.getString(dataJson, "shareUrl");
        badge.shareMessage = GZJSONObjectUtil.getString(dataJson, "shareMessage");
        return badge;
    }
    
}
