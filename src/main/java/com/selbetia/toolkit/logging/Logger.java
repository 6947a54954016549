/*
 * Static wrapper over android.util.Log. The public level methods funnel into log, which drops the
 * call when logging is off or the tag is null, filters by a per-tag minimum level, then writes
 * through writeSplit or write. Tags may be classes, strings or any object, and tagOf turns them
 * into tag strings. Calls without a tag use the Logger class. All settings are static and shared
 * by every caller.
 */
package com.selbetia.toolkit.logging;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class Logger
{
    public enum Level {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        WTF(Log.ASSERT),
        /**
         * SILENT sits above every android.util.Log priority, so a tag mapped to it suppresses all
         * levels, and write emits nothing for it.
         */
        SILENT(8);


        final int priority;


        Level(int priority)
        {
            this.priority = priority;
        }
    }

    protected Logger() {}

    private static boolean enabled = true;
    private static boolean separatorEnabled = false;
    private static boolean splitLong = true;
    private static boolean fullClassName = false;


    /**
     * Minimum level per tag, keyed by the tag object itself, so a Class key and its name string
     * are separate entries. A missing or null entry means VERBOSE.
     */
    private static final Map<Object, Level> levels = new HashMap<>();
    private static Object defaultTag = Logger.class;


    /**
     * A Class tag becomes its simple name, or its canonical name when fullClassName is set; a null
     * tag becomes the text null.
     */
    private static String tagOf(Object tag) {
        if (tag instanceof Class) {
            if (fullClassName)
                return ((Class<?>)tag).getCanonicalName();
            else
                return ((Class<?>)tag).getSimpleName();
        }
        if (tag instanceof String)
            return ((String)tag);

        return tag != null ? tag.toString() : "null";
    }


    @SuppressWarnings("unused")
    public static void printSeparator() {
        char[] fill = new char[80];
        Arrays.fill(fill, '-');
        String str = new String(fill);
        Log.d(tagOf(defaultTag), str);
    }

    private static void log(Level level, Object tag, String msg) {
        if (! enabled)
            return;
        if (tag == null)
            return;

        Level effective = Level.VERBOSE;
        if (levels.containsKey(tag))
            effective = levels.get(tag);

        if (effective == null)
            effective = Level.VERBOSE;

        // Example: with a tag mapped to WARN, a debug call (priority 3 against 5) is dropped,
        // while an error call (6) passes.
        if (level.priority < effective.priority)
            return;

        // The separator is logged at debug priority under the default tag, not under this call's
        // tag or level.
        if (separatorEnabled)
            printSeparator();

        // A null message skips splitting and is written as the text null in one piece.
        if (msg == null)
            msg = "null";
        else if (splitLong) {
            writeSplit(level, tag, msg);
            return;
        }

        write(level, tag, msg);
    }

    public static void debug(Object tag, String msg) {
        log(Level.DEBUG, tag, msg);
    }

    /**
     * The throwable is rendered as its stack trace text and logged like any message, so long
     * traces are split too.
     */
    public static void debug(Object tag, Throwable error) {
        debug(tag, Log.getStackTraceString(error));
    }

    public static void debug(String msg) {
        debug(defaultTag, msg);
    }

    public static void debug(Throwable error) {
        debug(defaultTag, error);
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    private static void write(Level level, Object tag, String msg) {
        String tagName = tagOf(tag);

        switch (level) {
        case VERBOSE:
            Log.v(tagName, msg);
            break;
        case DEBUG:
            Log.d(tagName, msg);
            break;
        case INFO:
            Log.i(tagName, msg);
            break;
        case WARN:
            Log.w(tagName, msg);
            break;
        case ERROR:
            Log.e(tagName, msg);
            break;
        // WTF has no break and falls into the empty SILENT case, which ends the switch without
        // writing anything more.
        case WTF:
            Log.wtf(tagName, msg);
        case SILENT:
            break;
        }
    }

    public static void info(Object tag, String msg) {
        log(Level.INFO, tag, msg);
    }

    public static void info(String msg) {
        info(defaultTag, msg);
    }

    // Writes the message in chunks of at most 4000 characters.
    private static void writeSplit(Level level, Object tag, String msg) {
        // The tag is resolved to a string once; the later write calls pass that string, which
        // tagOf returns unchanged.
        tag = tagOf(tag);

        int idx = 0;
        int max = 4000;

        // Example: a 9000-character message is written as 0–4000 and 4000–8000 inside the loop,
        // then the last 1000 after it. A message of exactly 4000 characters, or an empty one,
        // skips the loop and is written once.
        while (msg.length() > idx + max) {
            write(level, tag, msg.substring(idx, idx+max));
            idx += max;
        }

        write(level, tag, msg.substring(idx));
    }

    public static void warn(Object tag, String msg) {
        log(Level.WARN, tag, msg);
    }

    public static void warn(String msg) {
        warn(defaultTag, msg);
    }

    public static void error(Object tag, String msg){
        log(Level.ERROR, tag, msg);
    }

    public static void error(String msg) {
        error(defaultTag, msg);
    }
}
