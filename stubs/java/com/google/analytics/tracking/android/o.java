package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics tracker (outside code): keeps the hits it is sent in memory instead of
 * sending them anywhere. Only the members the app calls.
 */
public class o {
    private static o instance;
    /** Every hit sent through a(Map), oldest first. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    /** The tracker of the process. */
    public static o a(Context context) {
        if (instance == null) instance = new o();
        return instance;
    }

    /** Activity start. */
    public void a(Activity activity) {
    }

    /** Activity stop. */
    public void a() {
    }

    /** Sends one hit. */
    public void a(Map<String, String> hit) {
        hits.add(hit);
    }
}
