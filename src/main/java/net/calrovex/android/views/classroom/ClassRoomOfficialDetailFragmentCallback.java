/*
 * Single-method callback interface for reacting when the user's membership changes.
 */
package net.calrovex.android.views.classroom;

public interface ClassRoomOfficialDetailFragmentCallback {
	/**
	 * ユーザーがグループを抜けた、または登録したときに呼ばれます。
	 */
	public void classRoomLeaveOrRegisterMe();
}
