/*
 * Keeps the flash-card settings as one shared singleton on top of the base preference helpers:
 * auto-play speed, display order, three on/off flags and a resume position for each card set.
 * Speed is written inverted against 5.5, and the slider getter inverts it back. A stored value
 * under 0.5, including the 0.0 read when nothing is stored, is replaced by the default 2.5.
 * Positions live in a single JSON object string keyed by card set id, so each change reads the
 * whole map, edits it and writes all of it back.
 */
package net.calrovex.android.common.preference;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GZFlashCardSettingManager extends GZBasePreferenceManager {

    /**
     * The stored value is a JSON object mapping id strings to positions, for example {"42":7}.
     */
    private static final String FC_INTERRUPTION_POSITION_KEY = "GZ_FC_INTERRUPTION_POSITION";

    private static final String FC_AUTO_PLAY_SPEED_KEY = "GZ_FC_AUTO_PLAY_SPEED";
    private static final String FC_DISPLAY_ORDER_KEY = "GZ_FC_DISPLAY_ORDER";
    private static final String FC_INVISIBLE_CHECKED_KEY = "GZ_FC_INVISIBLE_CHECKED";
    private static final String FC_INVISIBLE_MASTERED_KEY = "GZ_FC_INVISIBLE_MASTERED";
    private static final String FC_SPEAK_EXPLAIN_KEY = "GZ_FC_SPEAK_EXPLAIN";
    /**
     * Used to invert the speed in both directions: stored value = 5.5 minus slider value.
     */
    private static final float AUTO_PLAY_SPEED_MAX = 5.5f;
    private static final float AUTO_PLAY_SPEED_DEFAULT = 2.5f;

    /**
     * Created eagerly; the private constructor makes sharedInstance the only way to get it.
     */
    private static final GZFlashCardSettingManager INSTANCE = new GZFlashCardSettingManager();
    private GZFlashCardSettingManager() {}

    public static GZFlashCardSettingManager sharedInstance() {
        return INSTANCE;
    }

    public float getAutoPlaySpeed(Context context) {
        float autoPlaySpeed = floatForKey(context, FC_AUTO_PLAY_SPEED_KEY, 0.0f);

        // Returns the stored (inverted) number as it is, unless it is under 0.5, including the
        // unset 0.0.
        if (autoPlaySpeed < 0.5) {
            autoPlaySpeed = AUTO_PLAY_SPEED_DEFAULT;
        }

        return autoPlaySpeed;
    }

    public float getAutoPlaySpeedForSliderValue(Context context) {

        float autoPlaySpeed = floatForKey(context, FC_AUTO_PLAY_SPEED_KEY, 0.0f);

        if (autoPlaySpeed < 0.5) {
            autoPlaySpeed = AUTO_PLAY_SPEED_DEFAULT;
        } else {
            // Example: a slider value of 1.5 is stored as 4.0, and 5.5 - 4.0 gives 1.5 back; a
            // slider value above 5.0 stores less than 0.5 and comes back as 2.5.
            autoPlaySpeed = AUTO_PLAY_SPEED_MAX - autoPlaySpeed;
        }

        return autoPlaySpeed;
    }

    public void setAutoPlaySpeed(Context context, float autoPlaySpeed) {
        // The slider value is stored inverted against the maximum.
        autoPlaySpeed = AUTO_PLAY_SPEED_MAX - autoPlaySpeed;
        setFloat(context, autoPlaySpeed, FC_AUTO_PLAY_SPEED_KEY);
    }


    public Integer getDisplayOrder(Context context) {
        return integerForKey(context, FC_DISPLAY_ORDER_KEY, 0);
    }

    public void setDisplayOrder(Context context, Integer order) {
        setInteger(context, order, FC_DISPLAY_ORDER_KEY);
    }

    public boolean isInvisibleChecked(Context context) {
        return boolForKey(context, FC_INVISIBLE_CHECKED_KEY, false);
    }

    public void setInvisibleChecked(Context context, boolean isInvisibleChecked) {
        setBool(context, isInvisibleChecked, FC_INVISIBLE_CHECKED_KEY);
    }

    public boolean isInvisibleMastered(Context context) {
        return boolForKey(context, FC_INVISIBLE_MASTERED_KEY, false);
    }

    public void setInvisibleMastered(Context context, boolean isInvisibleMastered) {
        setBool(context, isInvisibleMastered, FC_INVISIBLE_MASTERED_KEY);
    }

    public boolean isSpeakExplain(Context context) {
        return boolForKey(context, FC_SPEAK_EXPLAIN_KEY, false);
    }

    public void setSpeakExplain(Context context, boolean isSpeakExplain) {
        setBool(context, isSpeakExplain, FC_SPEAK_EXPLAIN_KEY);
    }

    public void setPosition(Context context, Integer position, Long cardSetId) {
        // A null position or id is ignored and leaves the stored map unchanged.
        if (null == position || null == cardSetId) {
            return;
        }

        Map<String, Integer> positionMap = getInterruptionPositions(context);
        // Null means nothing is stored or the JSON could not be read; starting from an empty map
        // then replaces whatever was stored.
        if (null == positionMap) {
            positionMap = new HashMap<>();
        }
        // The id is turned into a decimal string, so saving the same set again replaces its
        // earlier position.
        positionMap.put(cardSetId.toString(), position);

        JSONObject jsonObject = new JSONObject(positionMap);
        String result = jsonObject.toString();
        // The map holds at least one entry here, so the string is never empty and setString always
        // stores it.
        setString(context, result, FC_INTERRUPTION_POSITION_KEY);

    }

    public Integer positionForCardSetId(Context context, Long cardSetId) {
        Integer position = null;
        if (null == cardSetId) {
            return position;
        }

        Map<String, Integer> positions = getInterruptionPositions(context);
        if (null != positions) {
            // Yields null when no position was saved for this set.
            position = positions.get(cardSetId.toString());
        }

        return position;
    }

    public Map<String, Integer> getInterruptionPositions(Context context) {
        Map<String, Integer> positions = new HashMap<String, Integer>();
        String positionString = stringForKey(context, FC_INTERRUPTION_POSITION_KEY);
        // Returns null rather than an empty map when nothing is stored, so callers test for null.
        if (TextUtils.isEmpty(positionString)) {
            positions = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(positionString);
                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // Numbers that fit in an int come back from the parser as Integer, which is
                    // how setPosition writes them.
                    Integer value = (Integer) jsonObject.get(key);
                    positions.put(key, value);
                }
            } catch (JSONException e) {
                // Text that does not parse is treated as having no saved positions.
                positions = null;
            }
        }

        return positions;
    }

    public void clearPositionForCardSetId(Context context, Long cardSetId) {
        if (null == cardSetId) {
            return;
        }
        Map<String, Integer> positions = getInterruptionPositions(context);
        // Removing the last id writes "{}", which is not empty, so the key stays stored with an
        // empty object.
        if (null != positions) {
            positions.remove(cardSetId.toString());
            JSONObject jsonObject = new JSONObject(positions);
            setString(context, jsonObject.toString(), FC_INTERRUPTION_POSITION_KEY);
        }
    }



}
