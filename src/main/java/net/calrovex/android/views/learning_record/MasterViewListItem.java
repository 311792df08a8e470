package net.calrovex.android.views.learning_record;

/**
 * Row model of the learning record list: the member's total learning time and the numbers of
 * mastered cards and card sets.
 */
public class MasterViewListItem {
    private Integer totalTime;
    private Integer totalMasterCardsNum;
    private Integer totalMasterCardSetsNum;

    /**
     * The adapter splits the value by 60 into its two parts.
     */
    public Integer getTotalTime() {
        return totalTime;
    }
    public void setTotalTime(Integer value) {
        this.totalTime = value;
    }
    public Integer getTotalMasterCardsNum() {
        return totalMasterCardsNum;
    }
    public void setTotalMasterCardsNum(Integer value) {
        this.totalMasterCardsNum = value;
    }
    public Integer getTotalMasterCardSetsNum() {
        return totalMasterCardSetsNum;
    }
    public void setTotalMasterCardSetsNum(Integer value) {
        this.totalMasterCardSetsNum = value;
    }
}
