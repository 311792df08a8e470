/*
 * Holds one class test as read from a server JSON object and adds two time-based values.
 * initWithJSONObject copies the ids, names, counts and flags field by field. It turns the start
 * and end strings into dates and compares the start with the device clock to set isStarted. It
 * also builds one ContentModel for each entry of the target content array. getCalculateFinishTm
 * then works out a later time from endTm.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassTestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    // テストID
    public Long classTestId;

    // クラスID
    public Long classRoomId;

    // テスト名
    public String testName;
    // クラスのタイトル
    public String classTitle;

    // 開始時間
    public Date startTm;
    // 終了時間
    public Date endTm;

    // ページ形式
    public String classTestPageType;  // BEFORE:開始待ち　DURING:テスト中　AFTER:終了済み（結果待ち） DONE:終了済み（結果でた）

    // レーティングが計算済みかどうか
    public boolean ratingCalculatedFlg;

    // 公式テストかどうか
    public boolean officialFlg;

    // オーナーかどうか
    public boolean ownerFlg;

    // 問題数
    public Integer testQuizNum;

    // 参加しているメンバー数
    public Integer entryMemberNum;

    // 参加済みかどうか
    public boolean entryAlready;

    // 開始しているかどうか
    public boolean isStarted;

    // 自分のテストが終わっているかどうか
    public boolean tookTestAlready;

    // 対象コンテンツ
    public List<ContentModel> targetContentModels;

    /**
     * The constant names match the values listed for classTestPageType, but the parser stores that
     * field as the raw string and does not convert it to this enum.
     */
    public enum ClassTestPageType
    {
        BEFORE, DURING, AFTER, DONE
    };

    public static ClassTestModel initWithJSONObject(JSONObject jsonObject)
    {
        ClassTestModel classTestModel = new ClassTestModel();
        classTestModel.classTestId = GZJSONObjectUtil.getLong(jsonObject, "classTestId");
        classTestModel.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
        classTestModel.testName = GZJSONObjectUtil.getString(jsonObject, "testName");
        classTestModel.classTitle = GZJSONObjectUtil.getString(jsonObject, "classTitle");
        // Start and end times arrive as strings and pass through two helpers before they become
        // Date values; isStarted below depends on startTm.
        classTestModel.startTm = GZDateUtil.dateFromString(GZStringUtil.stringFromJsonStr(GZJSONObjectUtil
                .getString(jsonObject, "startTm")));
        classTestModel.endTm = GZDateUtil.dateFromString(GZStringUtil.stringFromJsonStr(GZJSONObjectUtil
                .getString(jsonObject, "endTm")));
        classTestModel.classTestPageType = GZJSONObjectUtil.getString(jsonObject, "classTestPageType");
        // Flags arrive as strings and are converted by parseBoolean rather than read as JSON
        // booleans; this holds for each boolean field in this method.
        classTestModel.ratingCalculatedFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(
                jsonObject, "ratingCalculatedFlg"));
        classTestModel.officialFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(
                jsonObject, "officialFlg"));
        classTestModel.ownerFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(
                jsonObject, "ownerFlg"));
        classTestModel.testQuizNum = GZJSONObjectUtil.getInt(jsonObject, "testQuizNum");
        classTestModel.entryMemberNum = GZJSONObjectUtil.getInt(jsonObject, "entryMemberNum");
        classTestModel.entryAlready = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(
                jsonObject, "entryAlready"));
        
        // The current time is taken once here, so isStarted is fixed when the object is parsed and
        // does not change as the clock moves on.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
		Date currentTime = calendar.getTime();
		
        // True only when the start is strictly before now: a start of 10:00 with now at 10:05
        // gives a negative compareTo and true, while a start equal to now gives false. startTm
        // must be non-null, since compareTo is called on it.
        classTestModel.isStarted = classTestModel.startTm.compareTo(currentTime) < 0;
        classTestModel.tookTestAlready = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject,
                "tookTestAlready"));

        // The list is created before the array check, so it is empty rather than null when
        // targetContentWebBeans is absent.
        classTestModel.targetContentModels = new ArrayList<ContentModel>();
        JSONArray targetContentArray = GZJSONObjectUtil.getJSONArray(jsonObject, "targetContentWebBeans");
        if (targetContentArray != null)
        {
            for (int i = 0; i < targetContentArray.length(); i++)
            {
                // optJSONObject yields null for an element that is not an object, and that null is
                // handed to ContentModel.initWithJSONObject as is.
                JSONObject object = targetContentArray.optJSONObject(i);
                ContentModel contentModel = ContentModel.initWithJSONObject(object);
                classTestModel.targetContentModels.add(contentModel);
            }
        }

        return classTestModel;
    }
    
    /**
     * テスト終了時間の10分後に集計終了
     */
    public Date getCalculateFinishTm()
    {
		// Without an end time there is nothing to add to, so null is returned before
		// Calendar.setTime is reached.
		if(endTm==null)
		{
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endTm);
		// Adding through Calendar carries over hours and days: an end of 23:55 gives 00:05 on the
		// next day.
		calendar.add(Calendar.MINUTE, 10);
		Date finishTime = calendar.getTime();
		
		return finishTime;
    }
}
