/*
 * Share kinds with fixed int codes: 1 for mini program, 2 for copy link.
 */
package com.calroto.android.vrsdk;

public enum RsVrShareType {
    //小程序
    MINI_PROGRAM(1),
    //复制链接
    COPY_LINK(2);

    private final int val ;

    RsVrShareType(int val){
        this.val = val ;
    }

    public int getVal() {
        return val;
    }
}
