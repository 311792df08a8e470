/*
 * Fixed table mapping short language codes to the Locale used for speech and the string resource
 * that names the language. Lookups by code go through getLangDef, which getLocale and
 * getStringResId wrap with null and 0 fallbacks. getLangCds and getStrings build arrays in table
 * order, so index i in one matches index i in the other, for example to fill a picker and map a
 * chosen position back to a code.
 */
package net.calrovex.android.common.tts;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calrovex.android.R;

public class GZTtsLangDef {
    
    /**
     * Filled once in the static block below and only read afterwards; its order is the order
     * callers see from getLangCds and getStrings.
     */
    private static final GZTtsLangDef[] LANG_DEFS;
    static {
        List<GZTtsLangDef> list = new ArrayList<GZTtsLangDef>();
        list.add(new GZTtsLangDef("en", new Locale("en", "US"), R.string.language_en));
        list.add(new GZTtsLangDef("es", new Locale("es", "ES"), R.string.language_es));
        list.add(new GZTtsLangDef("fr", new Locale("fr", "FR"), R.string.language_fr));
        list.add(new GZTtsLangDef("de", new Locale("de", "DE"), R.string.language_de));
        list.add(new GZTtsLangDef("ja", new Locale("ja", "JP"), R.string.language_ja));
        list.add(new GZTtsLangDef("ko", new Locale("ko", "KR"), R.string.language_ko));
        // The two Chinese entries share the language zh and are told apart only by the region
        // suffix in their codes.
        list.add(new GZTtsLangDef("zh-cn", new Locale("zh", "CN"), R.string.language_zh_CN));
        list.add(new GZTtsLangDef("zh-tw", new Locale("zh", "TW"), R.string.language_zh_TW));
        list.add(new GZTtsLangDef("ar", new Locale("ar", "SA"), R.string.language_ar));
        list.add(new GZTtsLangDef("cs", new Locale("cs", "CZ"), R.string.language_cs));
        list.add(new GZTtsLangDef("da", new Locale("da", "DK"), R.string.language_da));
        list.add(new GZTtsLangDef("el", new Locale("el", "GR"), R.string.language_el));
        list.add(new GZTtsLangDef("fi", new Locale("fi", "FI"), R.string.language_fi));
        list.add(new GZTtsLangDef("hi", new Locale("hi", "IN"), R.string.language_hi));
        list.add(new GZTtsLangDef("hu", new Locale("hu", "HU"), R.string.language_hu));
        list.add(new GZTtsLangDef("id", new Locale("id", "ID"), R.string.language_id));
        list.add(new GZTtsLangDef("it", new Locale("it", "IT"), R.string.language_it));
        list.add(new GZTtsLangDef("nl", new Locale("nl", "NL"), R.string.language_nl));
        list.add(new GZTtsLangDef("no", new Locale("no", "NO"), R.string.language_no));
        list.add(new GZTtsLangDef("pl", new Locale("pl", "PL"), R.string.language_pl));
        list.add(new GZTtsLangDef("pt", new Locale("pt", "PT"), R.string.language_pt));
        list.add(new GZTtsLangDef("ro", new Locale("ro", "RO"), R.string.language_ro));
        list.add(new GZTtsLangDef("ru", new Locale("ru", "RU"), R.string.language_ru));
        list.add(new GZTtsLangDef("sk", new Locale("sk", "SK"), R.string.language_sk));
        list.add(new GZTtsLangDef("sv", new Locale("sv", "SE"), R.string.language_sv));
        list.add(new GZTtsLangDef("th", new Locale("th", "TH"), R.string.language_th));
        list.add(new GZTtsLangDef("tr", new Locale("tr", "TR"), R.string.language_tr));
        LANG_DEFS = list.toArray(new GZTtsLangDef[list.size()]);
    }
    
    public final String langCd;
    
    public final Locale locale;
    
    public final int stringResId;
    
    private GZTtsLangDef(
            String langCd,
            Locale locale,
            int stringResId) {
        this.langCd = langCd;
        this.locale = locale;
        this.stringResId = stringResId;
    }
    
    /**
     * Linear, case-sensitive scan: "zh-cn" matches but "zh-CN" or "en-US" do not, and null or
     * empty input returns null without scanning.
     */
    public static GZTtsLangDef getLangDef(
            String langCd) {
        if (!TextUtils.isEmpty(langCd)) {
            for (GZTtsLangDef def : LANG_DEFS) {
                if (langCd.equals(def.langCd)) {
                    return def;
                }
            }
        }
        return null;
    }
    
    public static Locale getLocale(
            String langCd) {
        GZTtsLangDef def = getLangDef(langCd);
        if (def != null) {
            return def.locale;
        }
        return null;
    }
    
    /**
     * Returns 0 for an unknown code; 0 is never a valid resource id, so passing it on to getString
     * would throw.
     */
    public static int getStringResId(
            String langCd) {
        GZTtsLangDef def = getLangDef(langCd);
        if (def != null) {
            return def.stringResId;
        }
        return 0;
    }
    
    /**
     * Builds a fresh array on each call, so callers may change it without touching the table.
     */
    public static String[] getLangCds(){
        String[] langCds = new String[LANG_DEFS.length];
        for (int i = 0; i < LANG_DEFS.length; i++) {
            langCds[i] = LANG_DEFS[i].langCd;
        }
        return langCds;
    }
    
    /**
     * Each name is resolved through the given context, so the labels follow that context's
     * language configuration; there is one entry per table row.
     */
    public static String[] getStrings(
            Context context) {
        String[] strings = new String[LANG_DEFS.length];
        for (int i = 0; i < LANG_DEFS.length; i++) {
            strings[i] = context.getString(LANG_DEFS[i].stringResId);
        }
        return strings;
    }
}
