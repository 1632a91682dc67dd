/*
 * Callback for a tapped share option, receiving that option's model.
 */
package com.calroto.android.vrsdk;

public interface RsVrShareListener {
    void onShareItemClick(RsBaseShareModel shareType);
}
