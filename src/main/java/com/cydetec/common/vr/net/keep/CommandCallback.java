/*
 * Hooks that report the start and end of a sent command, and its success or failure with a
 * CommandResult.
 */
package com.cydetec.common.vr.net.keep;

public interface CommandCallback {

    void onStart();

    void onSuccess(CommandResult result);

    void onEnd();

    void onFailure(CommandResult result);

}
