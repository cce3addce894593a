package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics hit builder (outside code): collects hit parameters in a map. App-view
 * builders are kept in appViews so that what a start recorded can be read back.
 */
public class Q {
    public static final List<Q> appViews = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();

    /** An app-view hit. */
    public static Q b() {
        Q q = new Q().a("&t", "appview");
        appViews.add(q);
        return q;
    }

    /** An event hit. */
    public static Q a(String category, String action, String label, Long value) {
        Q q = new Q().a("&t", "event").a("&ec", category).a("&ea", action).a("&el", label);
        return value == null ? q : q.a("&ev", String.valueOf(value));
    }

    public Q a(String key, String value) {
        if (value != null) params.put(key, value);
        return this;
    }

    /** Campaign parameters from a URL's utm_ query. */
    public Q a(String url) {
        Uri uri = Uri.parse(url);
        a("&cs", uri.getQueryParameter("utm_source"));
        a("&cm", uri.getQueryParameter("utm_medium"));
        a("&cn", uri.getQueryParameter("utm_campaign"));
        a("&ck", uri.getQueryParameter("utm_term"));
        return a("&cc", uri.getQueryParameter("utm_content"));
    }

    public Q a(Map<String, String> all) {
        params.putAll(all);
        return this;
    }

    /** The built hit. */
    public Map<String, String> a() {
        return new HashMap<>(params);
    }
}
