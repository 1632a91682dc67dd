/*
 * Parses one logcat line into time, pid, thread id, level letter, tag and message. Entries are
 * immutable, and toString gives back the raw line.
 */
package com.cydetec.common.vr.log2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One logcat line in "threadtime" format: "MM-DD HH:MM:SS.mmm  PID  TID L TAG: message".
 */
public class LogEntry {

    /**
     * The tag group is lazy and the spaces before the colon are dropped, so "MyTag   : hi" gives
     * tag "MyTag" and message "hi". A tag that itself holds ": " is cut at the first one.
     */
    private static final Pattern THREADTIME = Pattern.compile(
            "^(\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d)\\s+(\\d+)\\s+(\\d+)\\s+([VDIWEFA])\\s+(.*?)\\s*: (.*)$");

    private final String raw;
    private final String time;
    private final int pid;
    private final int tid;
    private final char level;
    private final String tag;
    private final String message;

    private LogEntry(String raw, String time, int pid, int tid, char level, String tag, String message) {
        this.raw = raw;
        this.time = time;
        this.pid = pid;
        this.tid = tid;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    /**
     * A line that is not in threadtime format gives null when strict, else an entry with pid -1
     * whose message is the whole line.
     */
    public static LogEntry parse(String line, boolean strict) {
        if (line == null) {
            // A null line is handled like a non-matching one, but its raw text and message are
            // empty. Time and tag stay null, pid and tid are -1, and the level is '?'.
            return strict ? null : new LogEntry("", null, -1, -1, '?', null, "");
        }
        Matcher matcher = THREADTIME.matcher(line);
        if (!matcher.matches()) {
            return strict ? null : new LogEntry(line, null, -1, -1, '?', null, line);
        }
        // Pid or tid digits beyond the int range make parseInt throw NumberFormatException.
        return new LogEntry(line, matcher.group(1), Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)), matcher.group(4).charAt(0), matcher.group(5), matcher.group(6));
    }

    public String getRaw() {
        return raw;
    }

    public String getTime() {
        return time;
    }

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public char getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return raw;
    }
}
