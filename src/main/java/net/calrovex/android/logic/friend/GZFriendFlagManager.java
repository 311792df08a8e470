/*
 * Persists a pending add-friend flag and a friend token in preferences through the base manager's
 * helpers, always using the application context. A single eagerly created instance is shared, and
 * removeAllFlag clears both keys together.
 */
package net.calrovex.android.logic.friend;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.preference.GZBasePreferenceManager;

public class GZFriendFlagManager extends GZBasePreferenceManager {
    private static final String NEED_ADD_FRIEND_KEY = "NEED_ADD_FRIEND";
    /**
     * The stored key text is what saved preferences are read by, so changing it orphans tokens
     * already stored.
     */
    private static final String FRIEND_TOKEN_KEY = "FRIEND_MEMBER_ID";

    private static final GZFriendFlagManager INSTANCE = new GZFriendFlagManager();

    private GZFriendFlagManager() {
    }

    public static GZFriendFlagManager sharedInstance() {
        return INSTANCE;
    }

    public boolean needAddFriend() {
        // Returns false when nothing has been stored yet.
        return boolForKey(GZApplication.getApplication(), NEED_ADD_FRIEND_KEY, false);
    }

    public void setNeedAddFriend(boolean needAddFriend) {
        setBool(GZApplication.getApplication(), needAddFriend, NEED_ADD_FRIEND_KEY);
    }
    
    public String getFriendToken() {
        return stringForKey(GZApplication.getApplication(), FRIEND_TOKEN_KEY);
    }

    public void setFriendToken(String friendToken) {
        setString(GZApplication.getApplication(), friendToken, FRIEND_TOKEN_KEY);
    }

    public void removeAllFlag() {
        GZApplication application = GZApplication.getApplication();
        removeForKey(application, NEED_ADD_FRIEND_KEY);
        removeForKey(application, FRIEND_TOKEN_KEY);
    }

}
