/*
 * Holds one piece of text to speak together with the Locale to speak it in, the form
 * GZTextToSpeechUtil.speakQuizReview reads item by item.
 */
package net.calrovex.android.common.tts;

import android.text.TextUtils;

import java.util.Locale;

public class GZSpeechModel {
    
    private Locale locale;
    
    private String speakText;
    
    /**
     * Returns null when either argument is null or empty; otherwise the locale comes from
     * GZTtsLangDef.getLocale, which yields null for a code not in its table, so a non-null result
     * can still carry a null locale.
     */
    public static GZSpeechModel newInstance(
            String langCd,
            String speakText) {
        
        if (TextUtils.isEmpty(langCd) ||
                TextUtils.isEmpty(speakText)) {
            return null;
        }
        
        return new GZSpeechModel(langCd, speakText);
    }
    
    public GZSpeechModel(){}
    
    public GZSpeechModel(
            Locale locale,
            String speakText) {
        this.locale = locale;
        this.speakText = speakText;
    }
    
    public GZSpeechModel(
            String langCd,
            String speakText) {
        this.locale = GZTtsLangDef.getLocale(langCd);
        this.speakText = speakText;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(
            Locale locale) {
        this.locale = locale;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(
            String speakText) {
        this.speakText = speakText;
    }
}
