package com.cydetec.common.vr.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.bridge.ProcessRouter;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.MessageUtils;

/**
 * Activity the VR process puts up for a host request that needs an activity (key 200013 with the
 * action in "value"). It passes its extras to the host as the request "what". ProcessRouter tells
 * what follows: an ActivityForResult action waits for the result, hands it back as 200026 and
 * closes; any other action closes at once. The host can also close it with the local broadcast
 * ON_VR_ACTIVITY_FOR_RESULT_CLOSE.
 */
public class VrActivityForResult extends Activity implements VrClient.StateListener {

    public static final String ACTION_CLOSE = "ON_VR_ACTIVITY_FOR_RESULT_CLOSE";

    private VrClient.MainClient client;
    private BroadcastReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
        client = new BaseServiceClient(this) {
            @Override
            public void onServerMessage(Message message) {
            }
        }.bindService(WebViewServer.class, this);
    }

    /**
     * Once the host is reachable the request goes out; without the host, when it takes nothing on,
     * or when the action wants no result, there is nothing to wait for and the activity closes.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (isFinishing()) {
            return;
        }
        if (!connected) {
            finish();
            return;
        }
        int what = getIntent().getIntExtra("what", 0);
        Message request = MessageUtils.createEmptyMessage(what);
        Bundle extras = getIntent().getExtras();
        request.setData(extras != null ? extras : new Bundle());
        Message reply = client.dispatchMessage(request);
        VrLog.logInfo("VrActivityForResult request " + what + " taken: " + MessageUtils.getBooleanValue(reply));
        if (!MessageUtils.getBooleanValue(reply) || !ProcessRouter.isActivityForResult(getIntent().getStringExtra("value"))) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Message message = MessageUtils.createEmptyMessage(200026);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("data", data);
        bundle.putString("logicId", getIntent().getStringExtra("logicId"));
        message.setData(bundle);
        if (client != null) {
            client.dispatchMessage(message);
        }
        finish();
    }

    @Override
    public void onDisconnected() {
        finish();
    }

    @Override
    public void onReadyChanged(boolean ready) {
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(closeReceiver);
        if (client != null) {
            client.unbindService();
            client = null;
        }
        super.onDestroy();
    }
}
