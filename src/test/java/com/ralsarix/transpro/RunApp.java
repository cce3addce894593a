/*
 * main runs AppLaunch's one test through JUnitCore, prints each failure's stack trace to standard
 * error and exits with 0 on success or 1 otherwise.
 */
package com.ralsarix.transpro;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app the way its host would: MainActivity under Robolectric (AppLaunch, which starts
 * the service stand-in). Ends the JVM, whose Robolectric main thread would keep it alive.
 */
public class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLaunch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
