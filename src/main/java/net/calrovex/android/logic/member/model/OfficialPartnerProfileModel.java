/*
 * Copies an official partner's profile id, member id, main image path and URL, and description
 * from a JSON object into a serializable model.
 */
package net.calrovex.android.logic.member.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class OfficialPartnerProfileModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public Integer officialPartnerProfileId;
    public Integer memberId;
    public String mainImagePath;
    public String mainImageUrl;
    public String officialPartnerDescription;

    /**
     * Always returns a new model. Every field is read straight from json's top-level keys with no
     * presence check, so the caller decides whether a profile exists, as
     * MemberModel.initWithWebBean does.
     */
    public static OfficialPartnerProfileModel initWithJSONObject(JSONObject json) {
        final OfficialPartnerProfileModel retModel = new OfficialPartnerProfileModel();

        retModel.officialPartnerProfileId = GZJSONObjectUtil.getInt(json, "officialPartnerProfileId");
        retModel.memberId = GZJSONObjectUtil.getInt(json, "memberId");
        retModel.mainImagePath = GZJSONObjectUtil.getString(json, "mainImagePath");
        retModel.mainImageUrl = GZJSONObjectUtil.getString(json, "mainImageUrl");
        retModel.officialPartnerDescription = GZJSONObjectUtil.getString(json, "officialPartnerDescription");

        return retModel;
    }
}
