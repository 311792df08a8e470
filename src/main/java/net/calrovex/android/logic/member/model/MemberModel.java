/*
 * Builds a serializable member profile from JSON. initWithWebBean fills the basic fields from a
 * member bean through configureWebBean and adds the official partner profile when one is present.
 * initWithJSONObject runs that on the response's "bean" and then adds the created and studied card
 * set lists, the activity counts and the friend flags from the wider response. Dates are parsed
 * through dateFromJsonStr, and the friend status string is mapped onto the FriendStatusTypeCd
 * enum.
 */
package net.calrovex.android.logic.member.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberModel implements Serializable {

    private static final long     serialVersionUID          = 1L;

    public Long                   memberId;
    public String                 memberStatusCd;
    public String                 firstName;
    public String                 lastName;
    public String                 genderCd;
    public String                 iconUrl;
    public String                 introduction;
    public String                 learningGoal;
    public String                 nickName;
    public Date                   insDatetime;
    public Date                   updDatetime;
    public boolean                officialPartnerFlg;
    public OfficialPartnerProfileModel officialPartnerProfileModel;
    public Integer                cardSetNum;
    public Integer                likedNum;
    public Integer                studiedNum;
    public Integer                masteredNum;
    public Integer                badgeNum;
    public Integer                friendNum;

    /**
     * Stays null when the bean has no "friendStatusType" string.
     */
    public FriendStatusTypeCd friendStatusTypeCd;

    public boolean                friendAlready;
    public boolean                isFriendFriend;
    public ArrayList<CardSetModel> createdSets;
    public ArrayList<CardSetModel> studiedSets;

    /**
     * These constant names must match the server's "friendStatusType" strings exactly, because
     * configureWebBean maps a string onto them with valueOf.
     */
    public enum FriendStatusTypeCd {
        FRD,
        SFR,
        RFR,
    }

    /**
     * Expects a full profile response: the member bean under "bean", and the studied sets,
     * activity summary and friend flags at the top level.
     */
    public static MemberModel initWithJSONObject(JSONObject json) {
        JSONObject bean = GZJSONObjectUtil
                .getJSONObject(json, "bean");
        // initWithWebBean always creates a new model, so the fields below can be assigned without
        // a null check.
        final MemberModel retMemberModel = initWithWebBean(bean);

        // The list is always created, so it is empty rather than null when the array is missing.
        retMemberModel.createdSets = new ArrayList<CardSetModel>();
        // Created sets are read from inside bean, unlike the studied sets below.
        JSONArray createdWebBeans = GZJSONObjectUtil.getJSONArray(bean, "createdWebBeans");
        if (createdWebBeans != null) {
            for (int i = 0; i < createdWebBeans.length(); i++) {
                // optJSONObject yields null for an entry that is not an object, and that null is
                // passed on to CardSetModel as is.
                final CardSetModel returnAuthorModel = CardSetModel.initWithJSONObject(createdWebBeans.optJSONObject(i));
                retMemberModel.createdSets.add(returnAuthorModel);
            }
        }

        retMemberModel.studiedSets = new ArrayList<CardSetModel>();
        // Studied sets, the activity summary and both flags are read from the top-level json, not
        // from bean.
        JSONArray studiedWebBeans = GZJSONObjectUtil.getJSONArray(json, "studiedWebBeans");
        if (studiedWebBeans != null) {
            for (int i = 0; i < studiedWebBeans.length(); i++) {
                final CardSetModel returnAuthorModel = CardSetModel.initWithJSONObject(studiedWebBeans.optJSONObject(i));
                retMemberModel.studiedSets.add(returnAuthorModel);
            }
        }

        // When present, these values overwrite the counts configureWebBean read from bean.
        // cardSetNum is taken from the "createdNum" key here.
        JSONObject activitySummaryWebBean = GZJSONObjectUtil.getJSONObject(json, "activitySummaryWebBean");
        if (activitySummaryWebBean != null) {
            retMemberModel.cardSetNum = GZJSONObjectUtil.getInt(activitySummaryWebBean, "createdNum");
            retMemberModel.likedNum = GZJSONObjectUtil.getInt(activitySummaryWebBean, "likedNum");
            retMemberModel.studiedNum = GZJSONObjectUtil.getInt(activitySummaryWebBean, "studiedNum");
            retMemberModel.masteredNum = GZJSONObjectUtil.getInt(activitySummaryWebBean, "masteredNum");
            retMemberModel.badgeNum = GZJSONObjectUtil.getInt(activitySummaryWebBean, "badgeNum");
            retMemberModel.friendNum = GZJSONObjectUtil.getInt(activitySummaryWebBean, "friendNum");
        }

        retMemberModel.friendAlready = GZJSONObjectUtil.getBoolean(json, "friendAlready");
        retMemberModel.isFriendFriend = GZJSONObjectUtil.getBoolean(json, "isFriendFriend");

        return retMemberModel;
    }

    /**
     * Fills a new model from a single member bean. officialPartnerProfileModel is left null unless
     * the bean holds an "officialPartnerProfileWebBean" object.
     */
    public static MemberModel initWithWebBean(JSONObject json) {
        MemberModel retMemberModel = new MemberModel();
        // configureWebBean fills and returns the same instance it is given.
        retMemberModel = MemberModel.configureWebBean(retMemberModel, json);
        final JSONObject jopsonPartnerProfile = GZJSONObjectUtil.getJSONObject(json, "officialPartnerProfileWebBean");
        if(jopsonPartnerProfile != null) {
            retMemberModel.officialPartnerProfileModel = OfficialPartnerProfileModel.initWithJSONObject(jopsonPartnerProfile);
        }

        return retMemberModel;
    }

    /**
     * Copies the scalar member fields from srcJson into targetMemberModel and returns that same
     * object so calls can be chained.
     */
    private static MemberModel configureWebBean(MemberModel targetMemberModel, JSONObject srcJson) {
        targetMemberModel.memberId = GZJSONObjectUtil.getLong(srcJson, "memberId");
        targetMemberModel.memberStatusCd = GZJSONObjectUtil.getString(srcJson, "memberStatusCd");
        targetMemberModel.firstName = GZJSONObjectUtil.getString(srcJson, "firstName");
        targetMemberModel.lastName = GZJSONObjectUtil.getString(srcJson, "lastName");
        targetMemberModel.genderCd = GZJSONObjectUtil.getString(srcJson, "genderCd");
        targetMemberModel.iconUrl = GZJSONObjectUtil.getString(srcJson, "iconUrl");
        targetMemberModel.introduction = GZJSONObjectUtil.getString(srcJson, "introduction");
        targetMemberModel.learningGoal = GZJSONObjectUtil.getString(srcJson, "learningGoal");
        targetMemberModel.nickName = GZJSONObjectUtil.getString(srcJson, "nickName");
        targetMemberModel.insDatetime = dateFromJsonStr(GZJSONObjectUtil.getString(srcJson, "insDatetime"));
        targetMemberModel.updDatetime = dateFromJsonStr(GZJSONObjectUtil.getString(srcJson, "updDatetime"));
        // The flag is read as a string and converted by GZBooleanUtil instead of being read as a
        // JSON boolean.
        targetMemberModel.officialPartnerFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(srcJson, "officialPartnerFlg"));
        targetMemberModel.cardSetNum = GZJSONObjectUtil.getInt(srcJson, "cardSetNum");
        targetMemberModel.likedNum = GZJSONObjectUtil.getInt(srcJson, "likedNum");
        targetMemberModel.studiedNum = GZJSONObjectUtil.getInt(srcJson, "studiedNum");
        targetMemberModel.masteredNum = GZJSONObjectUtil.getInt(srcJson, "masteredNum");
        targetMemberModel.badgeNum = GZJSONObjectUtil.getInt(srcJson, "badgeNum");
        targetMemberModel.friendNum = GZJSONObjectUtil.getInt(srcJson, "friendNum");

        // The key is "friendStatusType", without the "Cd" suffix used by the field.
        String friendStatusTypeCdStr = GZJSONObjectUtil.getString(srcJson, "friendStatusType");

        // A null or empty string gives null. Any other string that is not exactly FRD, SFR or RFR
        // makes valueOf throw IllegalArgumentException.
        targetMemberModel.friendStatusTypeCd = TextUtils
                .isEmpty(friendStatusTypeCdStr) ? null
                : FriendStatusTypeCd.valueOf(friendStatusTypeCdStr);

        return targetMemberModel;
    }

    /**
     * Passes the raw JSON string through GZStringUtil.stringFromJsonStr before GZDateUtil parses
     * it into a Date.
     */
    private static Date dateFromJsonStr(String src) {
        String str = GZStringUtil.stringFromJsonStr(src);
        return GZDateUtil.dateFromString(str);
    }

}
