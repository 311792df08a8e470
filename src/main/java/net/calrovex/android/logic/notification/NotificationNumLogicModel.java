/*
 * Parses the notification count response into an unread count, a push quiz flag and a push quiz
 * message, and passes them to a callback. NotificationLogic.refreshNotificationNum creates it,
 * sets the callback and starts the request. The constructor turns on silentGeneralErrors for every
 * instance.
 */
package net.calrovex.android.logic.notification;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class NotificationNumLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

    private NotificationNumLogicModelCallback mShowCallback = null;

    public void setShowCallback(NotificationNumLogicModelCallback showCallback) {
        mShowCallback = showCallback;
    }

    /**
     * silentGeneralErrors is set here after super(), so each instance carries it without the
     * caller setting it.
     */
    public NotificationNumLogicModel() {
        super();

        //-設定
        this.silentGeneralErrors = true;
    }

    @Override
    public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
        //-パースと後処理
        int notificationNum = 0;
        // These defaults reach the callback when the result map or the bean object is missing:
        // count 0, no push quiz and a null message.
        boolean existsPushQuizNotificationExists = false;
        String pushQuizMessage = null;

        //-パース
        JSONObject jsonMap = jsonResultModel.resultMap;
        if (jsonMap != null) {

            // A single bean object is read here, not a beans array as in the list models.
            JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(jsonMap, "bean");
            if (jsonObject != null) {
                notificationNum = GZJSONObjectUtil.getInt(jsonObject, "notificationNum");
                // hasPushQuizNotification arrives as a string and is converted with
                // GZBooleanUtil.parseBoolean.
                existsPushQuizNotificationExists = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "hasPushQuizNotification"));
                pushQuizMessage = GZJSONObjectUtil.getString(jsonObject, "pushQuizMessage");
            }
        }

        //-コールバック
        mShowCallback.showCallback(notificationNum, existsPushQuizNotificationExists, pushQuizMessage);
    }

    /**
     * Empty, so the count is never read from a local database.
     */
    @Override
    public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
    }

    /**
     * The count and flag are primitives, so pushQuizMessage is the only argument that can be null.
     */
    public interface NotificationNumLogicModelCallback {
        void showCallback(int notificationNum, boolean hasPushQuizNotification, String pushQuizMessage);
    }
}
