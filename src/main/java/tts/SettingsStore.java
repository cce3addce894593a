/*
 * Process-wide wrapper around the private "prefs" preference file, with commit-based writes and
 * plain reads of strings and booleans.
 */
package tts;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore {
    private SharedPreferences prefs;
    private static SettingsStore instance = null;
    private static Object lock = new Object();

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public final void putString(String key, String value) {
        // commit blocks until the value is written, unlike apply.
        prefs.edit().putString(key, value).commit();
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Creation is lazy and lock-guarded, and only the first caller's context is used; contexts
     * from later calls are ignored.
     */
    public static SettingsStore getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new SettingsStore(context);
            }
            return instance;
        }
    }

    public final boolean getBoolean(String prefName, boolean prefDefault) {
        return prefs.getBoolean(prefName, prefDefault);
    }

    public final String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
