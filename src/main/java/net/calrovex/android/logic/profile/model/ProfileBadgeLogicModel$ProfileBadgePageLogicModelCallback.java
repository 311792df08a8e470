package net.calrovex.android.logic.profile.model;

import java.util.ArrayList;

import net.calrovex.android.logic.badge.model.BadgeModel;

/**
 * ProfileBadgePageLogicModelCallbackインターフェイス。
 * 
 */
public interface ProfileBadgeLogicModel$ProfileBadgePageLogicModelCallback {
	/**
	 * Receives the parsed badges in server order, possibly empty.
	 */
	void showCallback(ArrayList<BadgeModel> badgeModels);
}
