package cn.valririo.www.manager;

import cn.valririo.www.log.AppLogger;

/**
 * Records faults found in the local data, with a code, in the app's log.
 */
public class ErrorReporter {
    public static void report(String msg, String code, Object data, String extra) {
        AppLogger.log("error ", code, ": ", msg, data == null ? "" : " " + data, extra);
    }
}
