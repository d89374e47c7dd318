/*
 * Every SDK log call funnels into one write path. The v, d and i methods drop the message before
 * it is formatted unless the debug flag is set, while w and both e methods always format and
 * write. format applies String.format only when arguments are given, and keeps the raw message
 * when they don't fit it. write prints to logcat first, then appends a timestamped line to the
 * service's stream when file saving is on and a stream is open.
 */
package com.meltara.wrapper.logging;

import android.util.Log;

import com.meltara.icignalmain.ICMainService;
import com.meltara.wrapper.configure.ICSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * SDK log. Messages may carry String.format arguments. Verbose, debug and info lines are written
 * only while debug logging is on (ICUtils.icignalSetDebugLog); warnings and errors always. With
 * ICSettings.SAVELOGFILE every written line is also appended to ICMainService's log file.
 */
public class ICLogManager {

    /**
     * volatile so a change made by setDebugLog on one thread is seen by logging calls on other
     * threads without a lock.
     */
    private static volatile boolean debugLog = false;

    public static void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public static void v(String tag, String msg, Object... args) {
        // The flag is checked before format, so a disabled debug call costs no formatting.
        if (debugLog) {
            write(Log.VERBOSE, tag, format(msg, args), null);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (debugLog) {
            write(Log.DEBUG, tag, format(msg, args), null);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (debugLog) {
            write(Log.INFO, tag, format(msg, args), null);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        write(Log.WARN, tag, format(msg, args), null);
    }

    public static void e(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, format(msg, args), null);
    }

    public static void e(Throwable t, String tag, String msg, Object... args) {
        write(Log.ERROR, tag, format(msg, args), t);
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is returned as it is, so a literal '%' in it is never read
        // as a format sign; a null message becomes "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (IllegalFormatException e) {
            // For example "count %d" with a String argument throws an
            // IllegalFormatConversionException, so the unformatted pattern is logged instead.
            return msg;
        }
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        // Logcat gets the stack trace, but the file line built below carries only the tag and the
        // message.
        Log.println(priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        // The field is read once into a local, so the null check and the write use the same
        // stream.
        FileOutputStream fos = ICMainService.fos;
        if (ICSettings.SAVELOGFILE && fos != null) {
            // A new SimpleDateFormat on each call, because one instance must not be shared between
            // threads.
            String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + ' ' + tag + ": " + msg + '\n';
            try {
                // The class lock keeps lines written by different threads from interleaving in the
                // file.
                synchronized (ICLogManager.class) {
                    fos.write(line.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // This goes straight to Log.e rather than e(), so a failing file can't loop back
                // into write; the failure is not rethrown.
                Log.e(tag, "[ICLogManager] log file: " + e.getMessage());
            }
        }
    }
}
