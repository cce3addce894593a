package com.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporter (outside code): logs each reported exception and keeps it in
 * memory instead of uploading it.
 */
public final class d_2 {
    public static final List<Throwable> reported = new ArrayList<>();

    public static void a(Throwable t) {
        Log.e("CrashReport", "reported", t);
        reported.add(t);
    }
}
