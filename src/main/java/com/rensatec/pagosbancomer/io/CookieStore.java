/*
 * Holds in memory, per exact host name, the cookies that responses set, and gives each request
 * back those still valid that match its URL. Storing replaces any kept cookie with the same name
 * and path. Loading first prunes expired ones. Both methods lock the instance, so concurrent calls
 * work on one consistent map.
 */
package com.rensatec.pagosbancomer.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookie jar of ConnectionManager's OkHttp client: keeps in memory the cookies each host
 * sets and sends back those that match a request and have not expired.
 */
public class CookieStore implements CookieJar {

    /**
     * Keyed by url.host() alone, so a cookie stored for one host is never offered to another host,
     * even within the same domain.
     */
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> stored = cookies.get(url.host());
        if (stored == null) {
            stored = new ArrayList<>();
            cookies.put(url.host(), stored);
        }
        for (Cookie cookie : received) {
            for (Iterator<Cookie> it = stored.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                // Only name and path decide a replacement. A new id at / drops the stored id at /,
                // but keeps a stored id at /a.
                if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            stored.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        List<Cookie> stored = cookies.get(url.host());
        if (stored != null) {
            long now = System.currentTimeMillis();
            for (Iterator<Cookie> it = stored.iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
        }
        return matching;
    }
}
