/*
 * Lifecycle states that a KeepConnection reports through getState().
 */
package com.cydetec.common.vr.net.keep;

/**
 * 实时连接状态
 */
public enum ConnectionState {
    Init, Open, Connecting, Connected, Closing, Closed, Failure
}
