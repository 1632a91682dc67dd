// Stand-in for the uplus plugin core: pushes a message from native code to a front end.
package com.galdarix.uhome.uplus.plugin.basecore.call;

public interface MessageChannel {
    <Data> void sendMessage(Data data);
}
