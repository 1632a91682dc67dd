// Stand-in for the PictureSelector 2.x fork (not served here): a one-value result callback.
package com.luck.picture.lib.listener;

public interface OnCallbackListener<T> {
    void onCall(T data);
}
