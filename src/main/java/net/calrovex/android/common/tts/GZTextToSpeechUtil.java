/*
 * Queues text on an Android TextToSpeech engine: speak reads a list of strings in one locale,
 * while speakQuizReview reads a list of GZSpeechModel items, each in its own locale. Both replace
 * whatever the engine was playing with the first item, then append the rest with a 500 ms pause
 * before each. An empty list just stops playback.
 */
package net.calrovex.android.common.tts;

import android.speech.tts.TextToSpeech;

import java.util.List;
import java.util.Locale;

import net.calrovex.android.common.util.GZHashMapBuilder;

public class GZTextToSpeechUtil {
    
    private GZTextToSpeechUtil(){}
    
    public static boolean isLanguageAvailable(
            TextToSpeech tts,
            Locale locale) {
        
        // Only the three AVAILABLE result codes count as supported; any other code, such as
        // missing data or not supported, yields false.
        int result = tts.isLanguageAvailable(locale);
        if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE ||
                result == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                result == TextToSpeech.LANG_AVAILABLE) {
            return true;
        }
        return false;
    }
    
    public static void speak(
            TextToSpeech tts,
            Locale locale,
            List<String> textList) {
        tts.setLanguage(locale);
        if (textList.isEmpty()) {
            tts.stop();
        } else {
            // One counter numbers both pauses and texts, so three texts get ids 0 (text), 1
            // (pause), 2 (text), 3 (pause), 4 (text).
            int utteranceId = 0;
            for (int index = 0; index < textList.size(); index++) {
                // QUEUE_FLUSH on the first item drops anything still queued from an earlier call;
                // later items use QUEUE_ADD so they play in list order after it.
                int queueMode = TextToSpeech.QUEUE_FLUSH;
                if (index != 0) {
                    queueMode = TextToSpeech.QUEUE_ADD;
                    tts.playSilence(500, TextToSpeech.QUEUE_ADD, new GZHashMapBuilder<String, String>()
                            .put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(utteranceId++))
                            .build());
                }
                
                tts.speak(
                        textList.get(index),
                        queueMode,
                        new GZHashMapBuilder<String, String>()
                                .put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(utteranceId++))
                                .build());
            }
        }
    }
    
    public static void speakQuizReview(
            TextToSpeech tts,
            List<GZSpeechModel> speechModelList){
        // An empty list stops current speech without setting any language, unlike speak, which
        // sets the locale before checking the list.
        if (speechModelList.isEmpty()) {
            tts.stop();
        } else {
            int utteranceId = 0;
            for (int index = 0; index < speechModelList.size(); index++) {
                GZSpeechModel langDef = speechModelList.get(index);
                Locale locale = langDef.getLocale();
                String speakText = langDef.getSpeakText();
                // The language is set per item before that item is queued, so one list can mix
                // languages.
                tts.setLanguage(locale);
                
                int queueMode = TextToSpeech.QUEUE_FLUSH;
                if (index != 0) {
                    queueMode = TextToSpeech.QUEUE_ADD;
                    tts.playSilence(
                            500,
                            TextToSpeech.QUEUE_ADD,
                            new GZHashMapBuilder<String, String>()
                                    .put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(utteranceId++))
                                    .build());
                }
                
                tts.speak(
                        speakText,
                        queueMode, new GZHashMapBuilder<String, String>()
                        .put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(utteranceId++))
                        .build());
            }
        }
    }

}
