// Stand-in for the Umeng foundation's WeChat entry screen, on the real WeChat SDK: hands the
// WeChat intent to the SDK; a request from WeChat (a mini program or message opening the app)
// carries {"type", "targetUrl"} in its extInfo and goes to jumpToTargetUrl; answers (sign-in,
// share) go to the share SDK's listeners. The screen then closes.
package com.galdarix.uhome.umengfoundation.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    public static final int REQUEST_CODE_WX_RESP = 0x5758;
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_ERR_STR = "wx_err_str";
    public static final String EXTRA_TYPE = "wx_type";
    private static final String TAG = "WXEntry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            handled = UmengFoundationManager.getInstance().getWxApi(this).handleIntent(intent, this);
        } catch (RuntimeException e) {
            Log.w(TAG, "WeChat intent not handled", e);
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        String extInfo = null;
        if (req instanceof ShowMessageFromWX.Req && ((ShowMessageFromWX.Req) req).message != null) {
            extInfo = ((ShowMessageFromWX.Req) req).message.messageExt;
        } else if (req instanceof LaunchFromWX.Req) {
            extInfo = ((LaunchFromWX.Req) req).messageExt;
        }
        String type = null;
        String targetUrl = null;
        if (extInfo != null) {
            try {
                JSONObject json = new JSONObject(extInfo);
                type = json.optString("type", null);
                targetUrl = json.optString("targetUrl", null);
            } catch (Exception e) {
                Log.w(TAG, "extInfo is no JSON: " + extInfo);
            }
        }
        jumpToTargetUrl(type, targetUrl);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent data = new Intent()
                .putExtra(EXTRA_ERR_CODE, resp.errCode)
                .putExtra(EXTRA_ERR_STR, resp.errStr)
                .putExtra(EXTRA_TYPE, resp.getType());
        UMShareAPI.get(this).onActivityResult(REQUEST_CODE_WX_RESP,
                resp.errCode == BaseResp.ErrCode.ERR_OK ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    /** Where a WeChat request wants the app to go; subclasses route it. */
    protected void jumpToTargetUrl(String type, String targetUrl) {
        Log.i(TAG, "WeChat asks for " + type + " " + targetUrl + ", nobody routes it");
    }
}
