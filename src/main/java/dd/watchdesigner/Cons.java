/*
 * Holds app-wide settings that the activities read (title, designer line, preview page count) and
 * a logging helper that writes only while DEBUG is true.
 */
package dd.watchdesigner;

import android.util.Log;

public class Cons {
    public static boolean DEBUG = false;
    public static String PACKAGE_NAME = "dd.watchdesigner.zodiac";
    public static String TITLE = "Zodiac";
    public static String DESIGNER = "by Jane Doe";

    public static int PREVIEW_COUNT = 3;

    public static void log(String s) {
        if (DEBUG) {
            Log.v("lgogg", s);
        }
    }
}
