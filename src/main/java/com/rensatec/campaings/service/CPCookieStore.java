/*
 * Keeps the cookies each host set, replacing them by name. On every request it joins them with the
 * cookies parsed from the session's JSON text. Both methods are synchronized on the store. The
 * session is read again on each request, so a later login's cookies apply without rebuilding the
 * client.
 */
package com.rensatec.campaings.service;

import com.rensatec.campaings.session.CPSession;
import com.rensatec.campaings.utils.CPPrintConsole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookies of the campaign client: the login session's cookies, which the session holds as
 * {"cookie":[{"name":..,"value":..,"domain":..}]}, go with every request, together with the
 * cookies the campaign services set (kept by host).
 */
public class CPCookieStore implements CookieJar {

    private final Map<String, List<Cookie>> cookiesByHost = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A new cookie replaces a stored one with the same name and the rest stay. For example,
        // stored a and b plus an incoming b' gives a and b'.
        List<Cookie> kept = new ArrayList<>();
        List<Cookie> old = cookiesByHost.get(url.host());
        if (old != null) {
            for (Cookie cookie : old) {
                if (!containsName(cookies, cookie.name())) {
                    kept.add(cookie);
                }
            }
        }
        kept.addAll(cookies);
        cookiesByHost.put(url.host(), kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        List<Cookie> stored = cookiesByHost.get(url.host());
        if (stored != null) {
            cookies.addAll(stored);
        }
        // Host cookies come first and win on a name clash; a session cookie is added only when no
        // stored cookie has its name.
        for (Cookie cookie : sessionCookies(url)) {
            if (!containsName(cookies, cookie.name())) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private static List<Cookie> sessionCookies(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String text = CPSession.getInstance().getCookie();
        if (text == null || text.isEmpty()) {
            return cookies;
        }
        try {
            JSONArray array = new JSONObject(text).getJSONArray("cookie");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The domain in the JSON is ignored: each cookie gets the request's own host, so
                // session cookies go to every host this client calls.
                cookies.add(new Cookie.Builder()
                        .name(item.getString("name"))
                        .value(item.getString("value"))
                        .domain(url.host())
                        .build());
            }
        } catch (JSONException | IllegalArgumentException e) {
            // An entry that fails to parse or build stops the loop, but the cookies built before
            // it are still returned.
            CPPrintConsole.e("CPCookieStore", "Cookie de sesion no valida");
        }
        return cookies;
    }

    private static boolean containsName(List<Cookie> cookies, String name) {
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
