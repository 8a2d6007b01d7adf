/*
 * Adapts OkHttp's CookieJar to a java.net CookieHandler: response cookies are handed to the
 * handler as Set-Cookie headers, and request cookies are rebuilt from the Cookie headers the
 * handler returns for the URL. The handler holds all cookie storage; this class keeps nothing but
 * the handler.
 */
package network.sdk;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.network.SdkLog;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Lets OkHttp keep its cookies in a java.net CookieHandler (e.g. a CookieManager).
 */
public class CookieJarWrapper implements CookieJar {
    private final CookieHandler cookieHandler;

    public CookieJarWrapper(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each cookie is written back in Set-Cookie form and all of them go to the handler under
        // one Set-Cookie key, as if the response had carried them.
        List<String> values = new ArrayList<>();
        for (Cookie cookie : cookies) {
            values.add(cookie.toString());
        }
        try {
            cookieHandler.put(url.uri(), Collections.singletonMap("Set-Cookie", values));
        } catch (IOException e) {
            // The handler's IOException is only logged, so these cookies are not stored.
            SdkLog.logException(e);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        try {
            // The empty map stands for the request's own headers; only the handler's stored
            // cookies come back.
            Map<String, List<String>> headers = cookieHandler.get(url.uri(), Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (!"Cookie".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }
                for (String header : entry.getValue()) {
                    // A header such as "a=1; b=2" is split into "a=1" and "b=2", each parsed
                    // against the request URL; pairs that fail to parse are skipped.
                    for (String pair : header.split(";")) {
                        Cookie cookie = Cookie.parse(url, pair.trim());
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // After a failure the cookies parsed so far, possibly none, are still returned.
            SdkLog.logException(e);
        }
        return cookies;
    }
}
