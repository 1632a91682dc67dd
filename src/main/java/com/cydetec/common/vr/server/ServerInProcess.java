/*
 * Abstract bound service that carries messages in both directions over an AIDL binder. Clients
 * register listeners and push messages or requests through the binder, which forwards them to the
 * subclass's sendMessage and dispatchMessage; postMessage fans a message out to every registered
 * listener. While the service lives, it also listens for local broadcasts on the subclass's action
 * and hands them to handleIntent. onCreate registers that receiver and onDestroy removes it.
 */
package com.cydetec.common.vr.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.IVrAidlInterface;
import com.cydetec.common.vr.IVrMessageListener;
import com.cydetec.common.vr.bridge.IntentHandler;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.client.VrClient;
import com.cydetec.common.vr.log.VrLog;

public abstract class ServerInProcess extends Service implements VrClient.ServerClient, IntentHandler {


    public static final String CLASS_NAME = "com.cydetec.common.vr.server.ServerInProcess";


    /**
     * RemoteCallbackList tracks listeners across processes and drops those whose process has died.
     */
    private RemoteCallbackList<IVrMessageListener> listeners = new RemoteCallbackList<>();


    private BroadcastReceiver localReceiver;


    private void unregisterLocalReceiver() {
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }


    private IBinder binder = new IVrAidlInterface.Stub() {

        @Override
        public void registerListener(IVrMessageListener listener) throws RemoteException {
            VrLog.logInfo("registerMessageListener: " + listener);
            listeners.register(listener);
        }

        @Override
        public void unregisterListener(IVrMessageListener listener) throws RemoteException {
            VrLog.logInfo("unRegisterMessageListener: " + listener);
            listeners.unregister(listener);
        }

        @Override
        public Message request(Message request) throws RemoteException {
            return ServerInProcess.this.dispatchMessage(request);
        }

        // A RuntimeException thrown while dispatching a call is printed, and the transaction
        // returns false instead of the error reaching the caller.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void sendMessage(Message message) throws RemoteException {
            VrLog.logInfo("handlerMessage: " + message.what);
            ServerInProcess.this.sendMessage(message);
        }
    };

    /**
     * Synchronized because beginBroadcast and finishBroadcast must be paired and cannot be nested
     * on the same list.
     */
    @Override
    public synchronized void postMessage(Message message) {
        if (message == null) {
            return;
        }
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                IVrMessageListener listener = listeners.getBroadcastItem(i);
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
        } catch (RemoteException e) {
            // The catch sits outside the loop, so after a RemoteException from one listener the
            // later listeners do not get this message; the exception is printed only in
            // cross-process mode.
            if (VrManager.isCrossProcess()) {
                e.printStackTrace();
            }
        }
        listeners.finishBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT asks the system to restart the service after it is killed and to
        // deliver the last intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        registerLocalReceiver(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterLocalReceiver();
        super.onDestroy();
    }


    private void registerLocalReceiver(final IntentHandler handler) {
        final String action = getAction();
        // A subclass that returns a null or empty action gets no local receiver.
        if (TextUtils.isEmpty(action)) {
            VrLog.logInfo("not define action ");
            return;
        }
        // Removing any earlier receiver first stops a second call from leaving two receivers
        // registered for the action.
        unregisterLocalReceiver();
        IntentFilter intentFilter = new IntentFilter(action);
        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VrLog.logInfo("broadcast onReceive: " + this);
                if (handler != null) {
                    handler.handleIntent(context, intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Names the local broadcast action this service listens for; both subclasses shown return
     * their own class name.
     */
    protected abstract String getAction();


}
