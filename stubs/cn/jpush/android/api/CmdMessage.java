// Stand-in for the JPush SDK: the result of a command (10000: a vendor channel token).
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;

    public static CmdMessage fromBundle(Bundle b) {
        CmdMessage m = new CmdMessage();
        m.cmd = b.getInt("cmd");
        m.errorCode = b.getInt("errorCode");
        m.msg = b.getString("msg");
        m.extra = b.getBundle("extra");
        return m;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putInt("cmd", cmd);
        b.putInt("errorCode", errorCode);
        b.putString("msg", msg);
        b.putBundle("extra", extra);
        return b;
    }

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "', extra=" + extra + "}";
    }
}
