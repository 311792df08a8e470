/*
 * Serializable record of one learning-feed entry, built from a single JSON object by
 * initWithJSONObject. The ids, the type code and the start time are read from the top level.
 * Content details come from the nested contentWebBean object through ContentModel, and
 * posting-member details from memberWebBean through MemberModel.
 */
package net.calrovex.android.logic.learningfeed.model;

import java.io.Serializable;
import java.util.Date;

import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.member.model.MemberModel;

import org.json.JSONObject;

public class LearningLogModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long learningLogId;
    public Long memberId;
    public Long cardSetId;
    public Date learningStartTm;
    public String learningTypeCd;
    public ContentModel contentModel;
    public MemberModel memberModel;
    public String lastName;
    public String firstName;
    public String nickName;
    public String genderCd;
    public String iconImagePath;
    public String introduction;
    public String learningTarget;
    public Date updDatetime;
    public Date memberInsDatetime;


    /**
     * 1件のJSONObjectを {@link LearningLogModel} のインスタンスに変換する
     *
     * @param resultObject 1件分の変換元JSONObject
     *
     * @return 変換後のインスタンス
     */
    public static LearningLogModel initWithJSONObject(JSONObject resultObject) {

        // A new instance is created even when keys are missing, so absent values show up as
        // whatever the GZJSONObjectUtil getters return, not as a null model.
        LearningLogModel item = new LearningLogModel();

        item.learningLogId = GZJSONObjectUtil.getLong(resultObject, "learningLogId");
        item.memberId      = GZJSONObjectUtil.getLong(resultObject, "memberId");
        item.cardSetId     = GZJSONObjectUtil.getLong(resultObject, "cardSetId");

        item.learningTypeCd = GZStringUtil.stringFromJsonStr(GZJSONObjectUtil.getString(resultObject, "learningTypeCd"));

        // The start time arrives as a string and goes through GZStringUtil.stringFromJsonStr, as
        // learningTypeCd does. Only then does GZDateUtil parse it into a Date.
        String learningStartTmByStr = GZStringUtil.stringFromJsonStr(GZJSONObjectUtil.getString(resultObject, "learningStartTm"));
        item.learningStartTm = GZDateUtil.dateFromString(learningStartTmByStr);

        // 「コンテンツ情報」を変換する
        JSONObject contentWebBeanJSONObject = GZJSONObjectUtil.getJSONObject(resultObject, "contentWebBean");
        // Each nested model is built only when its sub-object is present. Otherwise contentModel
        // or memberModel stays null, so consumers must check before use.
        if (contentWebBeanJSONObject != null) {
            item.contentModel = ContentModel.initWithJSONObject(contentWebBeanJSONObject);
        }
        // 「投稿ユーザ情報」を変換する
        JSONObject memberWebBeanJSONObject = GZJSONObjectUtil.getJSONObject(resultObject, "memberWebBean");
        if (memberWebBeanJSONObject != null) {
            item.memberModel    =   MemberModel.initWithWebBean(memberWebBeanJSONObject);
        }

        return item;
    }
}
