package com.external.core;

import android.content.Context;

/**
 * Stand-in for the outside SDK's start (outside code): only records that it was started.
 */
public final class Initializer {
    public static boolean started;

    public static void init(Context context) {
        started = true;
    }
}
