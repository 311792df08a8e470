/*
 * Holds the figures for one daily-goal circle graph row: a goal type code and four card counts,
 * all filled in by the learning record fragment. The count getters return strings for display, and
 * the type getter turns the stored code into a small number.
 */
package net.calrovex.android.views.learning_record;

public class CircleGraphListItem {
    private String dailyMasterTargetType;
    public Integer dailyMasterTargetCardNum;
    public Integer currentDailyMasteredCardNum;
    public Integer currentDailyCheckedCardNum;
    public Integer currentDailyFlippedCardNum;

    public void setDailyMasterTargetType(String value) {
        this.dailyMasterTargetType = value;
    }

    /**
     * Maps "MST" to 0, "CHK" to 1 and "FLP" to 2; any other code also gives 0. Switching on a
     * String throws NullPointerException if no type was set.
     */
    public Integer getDailyMasterTargetType() {
        Integer targetTypeValue = 0;
        switch (dailyMasterTargetType) {
            case "MST":
                targetTypeValue = 0;
                break;
            case "CHK":
                targetTypeValue = 1;
                break;
            case "FLP":
                targetTypeValue = 2;
                break;
        }
        return targetTypeValue;
    }

    /**
     * Integer.toString throws if the count was never set, which is why the fragment sets every
     * count to 0 first.
     */
    public String getDailyMasterTargetCardNum() {
        return dailyMasterTargetCardNum.toString();
    }
    public void setDailyMasterTargetCardNum(Integer value) {
        this.dailyMasterTargetCardNum = value;
    }
    public String getCurrentDailyMasteredCardNum() {
        return currentDailyMasteredCardNum.toString();
    }
    public void setCurrentDailyMasteredCardNum(Integer value) {
        this.currentDailyMasteredCardNum = value;
    }
    public String getCurrentDailyCheckedCardNum() {
        return currentDailyCheckedCardNum.toString();
    }
    public void setCurrentDailyCheckedCardNum(Integer value) {
        this.currentDailyCheckedCardNum = value;
    }
    public String getCurrentDailyFlippedCardNum() {
        // Unlike the other count getters, String.valueOf returns the text "null" rather than
        // throwing when the count is unset.
        return String.valueOf(currentDailyFlippedCardNum);
    }
    public void setCurrentDailyFlippedCardNum(Integer value) {
        this.currentDailyFlippedCardNum = value;
    }
}
