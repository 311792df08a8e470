/*
 * Keeps the API access token in sync between the shared OkHttp client's in-memory cookie store and
 * app preferences. A token cookie is one named MAL whose domain exactly equals the configured API
 * cookie domain. After responses the token is copied to preferences; before requests it is added
 * back from preferences when missing. removeCookieAndSession rewrites the token and session
 * cookies.
 */
package net.calrovex.android.common.api;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.common.GZPropertyListManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZUrlUtil;

public class GZCookieManager {

    private static final String JSESSIONID_KEY = "JSESSIONID";

    private static final String ACCESS_TOKEN_KEY = "MAL";
    /**
     * 60*60*24*30 = 2,592,000 seconds, used as the max age of restored token cookies.
     */
    private static final int EXPIRE_INTERVAL = 60 * 60 * 24 * 30;// 30日有効

    private static final GZCookieManager INSTANCE = new GZCookieManager();

    private GZCookieManager() {}

    public static GZCookieManager sharedManager() {
        return INSTANCE;
    }

    /**
     * Stores the value of the first matching cookie and stops; nothing happens when none matches
     * or no cookie handler is set.
     */
    public void setAccessTokenToPreference() {
        if (existsAccessToken()) {
            String domain = GZPropertyListManager.getApiCookieDomain();
            CookieManager manager = (CookieManager) GZDefaultOkHttpClient.getClient().getCookieHandler();
            if (manager != null) {
                List<HttpCookie> cookies = manager.getCookieStore()
                        .getCookies();
                for (HttpCookie cookie : cookies) {
                    String d = cookie.getDomain();
                    if (d != null && d.equals(domain)) {
                        if (cookie.getName().equals(ACCESS_TOKEN_KEY)) {
                            GZPreferenceManager.sharedManager().setAccessToken(cookie.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }

    public boolean existsAccessToken() {
        String domain = GZPropertyListManager.getApiCookieDomain();
        CookieManager manager = (CookieManager) GZDefaultOkHttpClient.getClient().getCookieHandler();
        if (manager != null) {
            List<HttpCookie> cookies = manager.getCookieStore()
                    .getCookies();
            for (HttpCookie cookie : cookies) {
                String d = cookie.getDomain();
                if (d != null && d.equals(domain)) {
                    if (cookie.getName().equals(ACCESS_TOKEN_KEY)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds the stored token with a null URI, the API domain, path "/", a 30-day max age and a
     * URL-escaped value. Nothing is added when preferences hold no token.
     */
    public void setAccessTokenToCookieStorage() {
        CookieManager manager = (CookieManager) GZDefaultOkHttpClient.getClient().getCookieHandler();
        if (manager != null) {
            String accessToken = GZPreferenceManager.sharedManager().getAccessToken();
            if (accessToken != null) {
                HttpCookie cookie = createCookie(ACCESS_TOKEN_KEY, accessToken, EXPIRE_INTERVAL);
                manager.getCookieStore()
                        .add(null, cookie);
            }
        }
    }

    private HttpCookie createCookie(String name, String value, int maxAge) {
        HttpCookie cookie = new HttpCookie(name, GZUrlUtil.escapedUrlString(value));
        cookie.setDomain(GZPropertyListManager.getApiCookieDomain());
        cookie.setMaxAge(maxAge);
        cookie.setPath("/");
        return cookie;
    }

    /**
     * Replaces each MAL and JSESSIONID cookie of the API domain with a copy whose max age is -1,
     * which HttpCookie treats as lasting until the session ends rather than expiring at a set
     * time. Other cookies are left as they are.
     */
    public void removeCookieAndSession() {
        String domain = GZPropertyListManager.getApiCookieDomain();
        CookieManager manager = (CookieManager) GZDefaultOkHttpClient.getClient().getCookieHandler();
        if (manager != null) {
            List<HttpCookie> cookies = manager.getCookieStore()
                    .getCookies();
            List<HttpCookie> newCookies = new ArrayList<HttpCookie>();
            for (HttpCookie cookie : cookies) {
                String d = cookie.getDomain();
                if (d != null && d.equals(domain)) {
                    String name = cookie.getName();
                    if (name.equals(ACCESS_TOKEN_KEY) || name.equals(JSESSIONID_KEY)) {
                        HttpCookie newCookie = createCookie(name, cookie.getValue(), -1);
                        newCookies.add(newCookie);
                    }
                }
            }

            CookieStore cookieStore = manager.getCookieStore();
            for (HttpCookie newCookie : newCookies) {
                cookieStore.add(null, newCookie);
            }
        }
    }
}
