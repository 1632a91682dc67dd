// Stand-in for the Umeng foundation's WeChat pay entry screen, on the real WeChat SDK: hands the
// intent to the SDK and broadcasts the payment answer (ACTION_PAY_RESULT, extras errCode,
// errStr, prepayId) in the app, then closes.
package com.galdarix.uhome.umengfoundation.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    public static final String ACTION_PAY_RESULT = "com.galdarix.uhome.umengfoundation.WX_PAY_RESULT";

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
        boolean handled;
        try {
            handled = UmengFoundationManager.getInstance().getWxApi(this).handleIntent(intent, this);
        } catch (RuntimeException e) {
            handled = false;
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent result = new Intent(ACTION_PAY_RESULT)
                .putExtra("errCode", resp.errCode)
                .putExtra("errStr", resp.errStr);
        if (resp instanceof PayResp) {
            result.putExtra("prepayId", ((PayResp) resp).prepayId);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }
}
