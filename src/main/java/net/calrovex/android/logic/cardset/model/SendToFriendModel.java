package net.calrovex.android.logic.cardset.model;

import net.calrovex.android.logic.member.model.MemberModel;

/**
 * フレンドに送る用モデル
 *
 */
public class SendToFriendModel {

    /** メンバー */
    public MemberModel member;
    /** 送った */
    public boolean done;
    
}
