/*
 * Log lines from any thread are queued to one background HandlerThread, which formats them and
 * appends them to a daily file in the directory set by setLogDir. log runs on the calling thread
 * and records the time, the thread name and the calling frame. LogHandler does all formatting and
 * file work later, so SimpleDateFormat and the files are touched only by that one thread. logDir
 * and tag are read when a line is written, not when it is logged.
 */
package com.cydetec.common.vr.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * 日志框架
 */
public class VrLogger {
    private static boolean enabled = true;
    private static File logDir;
    private static String tag;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    private static Handler handler;
    static {
        // The thread is started once, when the class loads, and is never quit, so every later call
        // posts to the same looper in call order.
        HandlerThread thread = new HandlerThread("Rogger2");
        thread.start();
        handler = new LogHandler(thread.getLooper());
    }

    /**
     * Walks the current stack from the top and returns the first frame that is not native, not in
     * Thread and not in VrLogger. A call made through VrLog therefore records the VrLog method,
     * not the caller of VrLog.
     */
    private static StackTraceElement findCaller() {
        StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
        if (callStack == null) {
            return null;
        }
        for (StackTraceElement element : callStack) {
            if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) &&
                    !element.getClassName().equals(VrLogger.class.getName())) {
                return element;
            }
        }
        return null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setLogDir(File logDir) {
        VrLogger.logDir = logDir;
    }

    public static void setTag(String tag) {
        VrLogger.tag = tag;
    }

    static String getTag() {
        return VrLogger.tag;
    }

    public static void setEnabled(boolean enabled) {
        VrLogger.enabled = enabled;
    }

    public static void log(final String format, Object... objects) {
        // This is checked when the line is logged, so lines already queued are still written after
        // setEnabled(false).
        if (!enabled) {
            return;
        }
        Message message = new Message();
        message.what = 10010;
        StackTraceElement caller = findCaller();
        LogData logData = new LogData()
                .setTime(System.currentTimeMillis())
                .setThreadName(Thread.currentThread().getName())
                .setFormat(format)
                .setParams(objects);
        if (caller != null) {
            // Without a caller frame these fields stay null, and the line reads "thread
            // (null:null)null: text".
            logData
                    .setClassName(caller.getFileName())
                    .setLineNum(String.valueOf(caller.getLineNumber()))
                    .setMethodName(caller.getMethodName());
        }
        // Only a reference to the argument array is kept, and formatting happens later on the log
        // thread. An argument changed after this call therefore shows its later state.
        message.obj = logData;
        handler.sendMessage(message);
    }

    private static class LogHandler extends Handler {

        private void writeLine(String file, String log) throws Exception {
            File logFile = new File(logDir, file);
            // A missing directory is created one level deep. When logDir was never set, this line
            // throws, handleMessage's catch prints the trace, and the line is dropped.
            if (!logDir.exists()) {
                logDir.mkdir();
            }
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            if (logFile.exists()) {
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
                    writer.write(log);
                    writer.newLine();
                    writer.flush();
                }
            }
        }

        private LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10010) {
                String formatter = "";
                Formatter format = new Formatter();
                try {
                    LogData logData = (LogData) msg.obj;
                    formatter = format.format(logData.getFormat(), logData.getParams()).toString();
                    String log = String.format("%s (%s:%s)%s: %s", logData.getThreadName(), logData.getClassName(), logData.getLineNum(), logData.getMethodName(), formatter);
                    String date = dateFormat.format(new Date(logData.getTime()));
                    // The date part before the first space names the file. All lines of one local
                    // day go to one file named after the pattern yyyy-MM-dd.log.
                    String fileName = date.substring(0, date.indexOf(" ")) + ".log";
                    String content = date + " " + VrLogger.getTag() + " " + log;
                    writeLine(fileName, content);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    format.flush();
                    format.close();
                }
            }
        }
    }

    /**
     * Value holder passed from log to LogHandler through Message.obj; its setters return this so
     * they can be chained.
     */
    private static class LogData {
        private long time;
        private String threadName;
        private String format;
        private String className;
        private String methodName;
        private String lineNum;
        private Object[] params;

        public String getMethodName() {
            return methodName;
        }


        public LogData setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public String getThreadName() {
            return threadName;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "LogData{" +
                    "time=" + time +
                    ", threadName='" + threadName + '\'' +
                    ", format='" + format + '\'' +
                    ", className='" + className + '\'' +
                    ", methodName='" + methodName + '\'' +
                    ", lineNum='" + lineNum + '\'' +
                    ", params=" + Arrays.toString(params) +
                    '}';
        }

        public LogData setTime(long time) {
            this.time = time;
            return this;
        }

        public String getFormat() {
            return format;
        }

        public LogData setFormat(String format) {
            this.format = format;
            return this;
        }

        public String getLineNum() {
            return lineNum;
        }

        public LogData setLineNum(String lineNum) {
            this.lineNum = lineNum;
            return this;
        }

        public LogData setMethodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public Object[] getParams() {
            return params;
        }

        public String getClassName() {
            return className;
        }

        public LogData setClassName(String className) {
            this.className = className;
            return this;
        }

        public LogData setParams(Object[] params) {
            this.params = params;
            return this;
        }
    }

}
