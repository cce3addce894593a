package com.ralsarix.transpro;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import service.TranslateService;

/**
 * Starts the app the way its host would: the service stand-in, then MainActivity under
 * Robolectric (AppLaunch). Ends the JVM, whose Robolectric main thread would keep it alive.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        TranslateService.start();
        Result result = new JUnitCore().run(AppLaunch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
