/*
 * Routes log calls at five Android log levels through LogWriter. Each level method swaps a blank
 * tag for one fixed default tag. It then passes the Log priority constant, tag and message to
 * writeLog when writeToFile is set, or to printLog otherwise. DEFAULT is a writer shared by
 * callers. logWithDefaults lets callers omit tag and writeToFile through a bit mask and always
 * ends in debug.
 */
package app.common.util;

import kotlin.text.StringsKt;

import android.util.Log;

/**
 * 统一的日志输出出口
 */
public final class Logger {

    public static final LogWriter DEFAULT = new LogWriter();

    public static final class LogWriter {

        public LogWriter() {
        }

        public void verbose(String tag, String msg, boolean writeToFile) {
            // Falls back to the default tag when StringsKt.isBlank(tag) is true.
            if (StringsKt.isBlank(tag)) {
                tag = "WccLogger";
            }
            if (writeToFile) {
                writeLog(Log.VERBOSE, tag, msg);
            } else {
                printLog(Log.VERBOSE, tag, msg);
            }
        }

        public void debug(String tag, String msg, boolean writeToFile) {
            if (StringsKt.isBlank(tag)) {
                tag = "WccLogger";
            }
            if (writeToFile) {
                writeLog(Log.DEBUG, tag, msg);
            } else {
                printLog(Log.DEBUG, tag, msg);
            }
        }

        public void warn(String tag, String msg, boolean writeToFile) {
            if (StringsKt.isBlank(tag)) {
                tag = "WccLogger";
            }
            if (writeToFile) {
                writeLog(Log.WARN, tag, msg);
            } else {
                printLog(Log.WARN, tag, msg);
            }
        }

        public void info(String tag, String msg, boolean writeToFile) {
            if (StringsKt.isBlank(tag)) {
                tag = "WccLogger";
            }
            if (writeToFile) {
                writeLog(Log.INFO, tag, msg);
            } else {
                printLog(Log.INFO, tag, msg);
            }
        }

        public void error(String tag, String msg, boolean writeToFile) {
            if (StringsKt.isBlank(tag)) {
                tag = "WccLogger";
            }
            if (writeToFile) {
                writeLog(Log.ERROR, tag, msg);
            } else {
                printLog(Log.ERROR, tag, msg);
            }
        }

        /**
         * Default-argument bridge of debug: mask bit 1 drops tag, bit 4 sets writeToFile to false.
         */
        public static void logWithDefaults(LogWriter writer, String tag, String msg, boolean writeToFile, int mask, Object marker) {
            // Mask 1 or a null tag sends an empty tag, which debug swaps for the default tag. Mask
            // 5 also forces writeToFile to false, so the message goes to printLog whatever was
            // passed.
            writer.debug((mask & 1) != 0 || tag == null ? "" : tag, msg, (mask & 4) == 0 && writeToFile);
        }

        /**
         * type receives one of the android.util.Log priority constants, VERBOSE through ERROR,
         * from the level methods above.
         */
        public void printLog(int type, String tag, String msg) {
            // no output
        }

        public void writeLog(int type, String tag, String msg) {
            // no output
        }
    }
}
