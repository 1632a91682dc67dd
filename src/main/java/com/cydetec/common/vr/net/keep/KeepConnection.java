/*
 * A long-lived connection that sends command strings, optionally with a CommandCallback, and
 * reports its ConnectionState.
 */
package com.cydetec.common.vr.net.keep;

public interface KeepConnection {

    void connect();

    void send(String command);

    void sendWithCallback(String command, CommandCallback callback);

    ConnectionState getState();

    void cancel();

    void close();

}
