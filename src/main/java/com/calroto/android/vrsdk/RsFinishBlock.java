package com.calroto.android.vrsdk;

/**
 * Given to RsVrCallBack.actionUrlWithFinishBlock; the host calls it with the action's result,
 * which goes back to the page.
 */
public interface RsFinishBlock {
    void onFinished(String data);
}
