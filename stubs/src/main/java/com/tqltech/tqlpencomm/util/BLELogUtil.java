// Stand-in for the TQL pen SDK's BLELogUtil (com.tqltech.tqlpencomm), which is not served: the SDK's
// log settings, which the app assigns. The stand-in writes no log of its own.
package com.tqltech.tqlpencomm.util;

public class BLELogUtil {
    public static String LOG_FILEPATH;
    public static boolean LOG_WRITE_TO_FILE;
}
