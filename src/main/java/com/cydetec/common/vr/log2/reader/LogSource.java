package com.cydetec.common.vr.log2.reader;

import java.io.IOException;

/**
 * A stream of log lines.
 */
public interface LogSource {

    /**
     * The next line, blocking until one comes; null at the end of the stream.
     */
    String readLine() throws IOException;

    /**
     * True when no further line is waiting right now, so the line just read is the last of a
     * burst.
     */
    boolean isDrained() throws IOException;

    void close();
}
