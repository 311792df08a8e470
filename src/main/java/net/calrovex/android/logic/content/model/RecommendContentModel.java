/*
 * Holds one recommended content item read from a JSON object. initWithJSONObject copies each key
 * into a public field, and isBundleType tests the parsed type code. The boxed field types let any
 * value be null.
 */
package net.calrovex.android.logic.content.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel.ContentTypeCd;

import org.json.JSONObject;

/**
 * おすすめコンテンツを保持するモデル
 */
public class RecommendContentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long cardSetId;

    public String mainContentsImageUrl;

    public String name;

    public Integer cardNum;

    public Integer studiedNum;

    public ContentTypeCd contentTypeCd;

    public Boolean productFlg;

    public Boolean endorsedFlg;

    /**
     * Builds a new model on each call by reading every key with GZJSONObjectUtil, in a fixed order
     * and with no checks, so what an absent key leaves in a field depends on that utility.
     */
    public static RecommendContentModel initWithJSONObject(JSONObject jsonObject) {
        RecommendContentModel model = new RecommendContentModel();

        model.cardSetId = GZJSONObjectUtil.getLong(jsonObject, "cardSetId");
        model.mainContentsImageUrl = GZJSONObjectUtil.getString(jsonObject, "mainContentsImageUrl");
        model.name = GZJSONObjectUtil.getString(jsonObject, "name");
        model.cardNum = GZJSONObjectUtil.getInt(jsonObject, "cardNum");
        model.studiedNum = GZJSONObjectUtil.getInt(jsonObject, "studiedNum");

        // A missing, empty or unknown contentTypeCd defaults to CARD.
        model.contentTypeCd = ContentTypeCd.fromCode(GZJSONObjectUtil.getString(jsonObject, "contentTypeCd"));

        model.productFlg = GZJSONObjectUtil.getBoolean(jsonObject, "productFlg");
        model.endorsedFlg = GZJSONObjectUtil.getBoolean(jsonObject, "endorsedFlg");

        return model;
    }

    /**
     * True only when contentTypeCd is BNDL. A null contentTypeCd gives false, because the enum is
     * compared by reference.
     */
    public boolean isBundleType() {
        return contentTypeCd == ContentTypeCd.BNDL;
    }
}
