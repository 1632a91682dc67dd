package com.cydetec.common.vr.log2.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the device log (logcat, threadtime format) as a LogSource.
 */
public class LogSourceFactory {

    private final boolean newOnly;

    private LogSourceFactory(boolean newOnly) {
        this.newOnly = newOnly;
    }

    /**
     * @param newOnly true to follow only lines written from now on, false to start with the
     *                buffered log
     */
    public static LogSourceFactory create(boolean newOnly) {
        return new LogSourceFactory(newOnly);
    }

    public LogSource open() throws IOException {
        List<String> command = new ArrayList<>();
        // the device's logcat; the setting vr.logcat names another reader of the same format
        command.add(System.getProperty("vr.logcat", "logcat"));
        command.add("-v");
        command.add("threadtime");
        if (newOnly) {
            command.add("-T");
            command.add("1");
        }
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        return new LogSource() {
            @Override
            public String readLine() throws IOException {
                return reader.readLine();
            }

            @Override
            public boolean isDrained() throws IOException {
                return !reader.ready();
            }

            @Override
            public void close() {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        };
    }
}
