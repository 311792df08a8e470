package net.calrovex.android.logic.notification;

import java.util.ArrayList;

import net.calrovex.android.logic.notification.model.NotificationModel;

/**
 * existsNextPage is false and currentPageNo is 0 when the response had no list.
 */
public interface NotificationLogicModel$NotificationLogicModelCallback {
    void showCallback(ArrayList<NotificationModel> notificationModelList, Integer currentPageNo, Boolean existsNextPage);
}
