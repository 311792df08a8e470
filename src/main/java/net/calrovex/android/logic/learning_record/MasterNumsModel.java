/*
 * Value object for daily and cumulative card counts, learning time and a daily target type code,
 * built from one JSON response by initWithJSONObject. The values are read from a nested "bean"
 * object, not from the top level of the response.
 */
package net.calrovex.android.logic.learning_record;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class MasterNumsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer dailyMasterTargetCardNum;
    public Integer currentDailyMasteredCardNum;
    public Integer currentDailyCheckedCardNum;
    public Integer currentDailyFlippedCardNum;
    public Integer totalMasteredCardNum;
    public Integer masteredCardSetNum;
    public Integer learningTime;
    public String  dailyTargetTypeCd;

    /**
     * 1件のJSONObjectを {@link MasterNumsModel} のインスタンスに変換する
     *
     * @param dataObject 1件分の変換元JSONObject
     *
     * @return 変換後のインスタンス
     */
    public static MasterNumsModel initWithJSONObject(JSONObject dataObject) {

        // A null input, or a response without a "bean" object, yields null rather than an empty
        // model, so callers must null-check the result.
        if (dataObject == null) {
            return null;
        }

        JSONObject beanObject = GZJSONObjectUtil.getJSONObject(dataObject, "bean");
        if (beanObject == null) {
            return null;
        }

        MasterNumsModel masterNumsModel = new MasterNumsModel();
        // Each count is copied from the key of the same name inside "bean". The fields are boxed
        // Integer, so unboxing one into an int throws NullPointerException if it holds null.
        masterNumsModel.dailyMasterTargetCardNum = GZJSONObjectUtil.getInt(beanObject, "dailyMasterTargetCardNum");
        masterNumsModel.currentDailyMasteredCardNum = GZJSONObjectUtil.getInt(beanObject, "currentDailyMasteredCardNum");
        masterNumsModel.currentDailyCheckedCardNum = GZJSONObjectUtil.getInt(beanObject, "currentDailyCheckedCardNum");
        masterNumsModel.currentDailyFlippedCardNum = GZJSONObjectUtil.getInt(beanObject, "currentDailyFlippedCardNum");
        masterNumsModel.totalMasteredCardNum = GZJSONObjectUtil.getInt(beanObject, "totalMasteredCardNum");
        masterNumsModel.masteredCardSetNum = GZJSONObjectUtil.getInt(beanObject, "masteredCardSetNum");
        masterNumsModel.learningTime = GZJSONObjectUtil.getInt(beanObject, "learningTime");
        masterNumsModel.dailyTargetTypeCd = GZJSONObjectUtil.getString(beanObject, "dailyTargetTypeCd");

        return masterNumsModel;
    }
}
