package net.calrovex.android.logic.notification;

/**
 * pushQuizMessage may be null when the response had no "bean" object.
 */
public interface NotificationNumLogicModel$NotificationNumLogicModelCallback {
    void showCallback(int notificationNum, boolean hasPushQuizNotification, String pushQuizMessage);
}
