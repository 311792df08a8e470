/*
 * Part of the stand-in for the app's backend API (see ApiStubServer): small helpers to build the
 * JSON answers with org.json without its checked exceptions.
 */
package net.calrovex.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

final class J {

    static final int PAGE_SIZE = 20;

    private J() {
    }

    /** An object from key, value pairs; null values are left out. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof Collection ? arr((Collection<?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray arr(Collection<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    /**
     * resultMap of a paged list: page p of the beans with currentPageNo and existsNextPage. Pages
     * count from 1, as the app asks for page currentPageNo + 1; no p (0) is the first page too.
     */
    static JSONObject page(List<?> all, int p) {
        int page = Math.max(1, p);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return o("beans", all.subList(from, to), "currentPageNo", page, "existsNextPage", to < all.size());
    }

    static JSONObject beans(List<?> all) {
        return o("beans", all);
    }
}
