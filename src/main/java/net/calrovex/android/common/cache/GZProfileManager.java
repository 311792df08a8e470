/*
 * Process-wide singleton that caches profile-screen data per member id in four LongSparseArrays:
 * the member, created sets, mastered sets and my sets. Each cache has its own get, set,
 * remove-by-id and clear. Getters return null on a miss, and setters replace any earlier value.
 * removeMyAllCaches drops the logged-in member's entry from all four at once, using the member id
 * stored in preferences.
 */
package net.calrovex.android.common.cache;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;

import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.logic.myset.model.MySetModel;

/**
 * プロフィール画面マネージャー
 */
public class GZProfileManager {

    private static final GZProfileManager INSTANCE = new GZProfileManager();

    private final LongSparseArray<MemberModel> memberCache ;
    private final LongSparseArray<ArrayList<ContentModel>> createdSetsCache ;
    private final LongSparseArray<ArrayList<ContentModel>> masteredSetsCache ;
    private final LongSparseArray<ArrayList<MySetModel>> mySetsCache ;

    private GZProfileManager() {
        this.memberCache = new LongSparseArray<>();
        this.createdSetsCache = new LongSparseArray<>();
        this.masteredSetsCache = new LongSparseArray<>();
        this.mySetsCache = new LongSparseArray<>();

    }

    public static GZProfileManager sharedInstance() {
        return INSTANCE;
    }


    public MemberModel getMemberForId(Long id) {
            // The id is unboxed to long, so a null id throws NullPointerException.
            return memberCache.get(id);
    }

    /**
     * The arguments come value first, then key, unlike LongSparseArray.put; the other setters here
     * use the same order.
     */
    public void setMember(MemberModel member,Long id) {
            memberCache.put(id,member);
    }

    public void removeProfile(Long id){
        memberCache.remove(id);
    }

    /**
     * Clears only the member cache; the three set caches keep their entries.
     */
    public void removeAllProfile(){
        memberCache.clear();
    }



    public ArrayList<ContentModel> getCreatedSetsForId(Long id) {
        return createdSetsCache.get(id);
    }

    public void setCreatedSets(ArrayList<ContentModel> cardSets,Long id) {
        createdSetsCache.put(id, cardSets);
    }

    public void removeCreatedSets(Long id) {
        createdSetsCache.remove(id);
    }

    public void removeAllCreatedSets() {
        createdSetsCache.clear();
    }


    public ArrayList<ContentModel> getMasteredSetsForId(Long id) {
            return masteredSetsCache.get(id);
    }

    public void setMasteredSets(ArrayList<ContentModel> cardSets,Long id) {
            masteredSetsCache.put(id, cardSets);
    }

    public void removeMasteredSets(Long id) {
        masteredSetsCache.remove(id);
    }

    public void removeAllMasteredSets() {
        masteredSetsCache.clear();
    }

    public ArrayList<MySetModel> getMySetsForId(Long id) {
        return mySetsCache.get(id);
    }

    public void setMySets(ArrayList<MySetModel> mySets,Long id) {
        mySetsCache.put(id, mySets);
    }

    public void removeMySets(Long id) {
        mySetsCache.remove(id);
    }

    public void removeAllMySets() {
        mySetsCache.clear();
    }

    /**
     * Removes one id from every cache, unlike removeAllProfile, which clears only members; it does
     * nothing when no member id is stored.
     */
    public void removeMyAllCaches(){
        Long id = GZPreferenceManager.sharedManager().getMemberId();
        if(id == null){
            return;
        }
        memberCache.remove(id);
        createdSetsCache.remove(id);
        masteredSetsCache.remove(id);
        mySetsCache.remove(id);
    }


}
