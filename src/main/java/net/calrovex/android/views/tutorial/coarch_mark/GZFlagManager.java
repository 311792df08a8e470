/*
 * Keeps two stored boolean flags: one records whether content has been created, the other whether
 * the email-input prompt has been shown. Callers get them through a single eagerly built instance
 * that reads, writes and clears them with the inherited preference helpers, and false is passed as
 * the default when reading.
 */
package net.calrovex.android.views.tutorial.coarch_mark;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.preference.GZBasePreferenceManager;

public class GZFlagManager extends GZBasePreferenceManager {
    private final static String CREATED_CONTENT_KEY = "CREATED_CONTENT_KEY";
    private final static String SHOW_PROMPT_INPUT_EMAIL_KEY = "SHOW_PROMPT_INPUT_EMAIL_KEY";
    private final static GZFlagManager INSTANCE = new GZFlagManager(); 
    
    private GZFlagManager() {};
    
    public static GZFlagManager sharedInstance() {
        return INSTANCE;
    }
    
    public boolean isCreatedContents() {
        return boolForKey(GZApplication.getApplication(), CREATED_CONTENT_KEY, false);
    }
    
    public void setCreatedContents(boolean created) {
        // setBool takes the value before the key, the reverse of boolForKey's key-then-default
        // order, so copy this shape when adding a flag.
        setBool(GZApplication.getApplication(), created, CREATED_CONTENT_KEY);
    }
    
    public boolean isShownPromptInputEmail() {
        return boolForKey(GZApplication.getApplication(), SHOW_PROMPT_INPUT_EMAIL_KEY, false);
    }
    
    public void setShownPromptInputEmail(boolean prompted) {
        setBool(GZApplication.getApplication(), prompted, SHOW_PROMPT_INPUT_EMAIL_KEY);
    }
    
    public void removeAllFlag() {
        removeForKey(GZApplication.getApplication(), CREATED_CONTENT_KEY);
        removeForKey(GZApplication.getApplication(), SHOW_PROMPT_INPUT_EMAIL_KEY);
    }
}
