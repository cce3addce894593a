/*
 * Application subclass that adds no behaviour, so the platform's default lifecycle applies.
 */
package com.ralsarix.transpro;

import android.app.Application;

public class TransApp extends Application {
}
