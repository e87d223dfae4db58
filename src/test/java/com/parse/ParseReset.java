/*
 * Undoes Parse's initialisation between tests; when destroy throws a NullPointerException, it
 * clears Parse's plugin singletons directly instead.
 */
package com.parse;

/**
 * Robolectric makes the Application, which initialises Parse, anew for every test; Parse allows
 * one initialisation a JVM unless it is undone in between.
 */
public class ParseReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException noConnectivityNotifier) {
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
