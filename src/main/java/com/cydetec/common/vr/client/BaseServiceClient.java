package com.cydetec.common.vr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.cydetec.common.vr.IVrAidlInterface;
import com.cydetec.common.vr.IVrMessageListener;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.ServerInProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a ServerInProcess and talks to it through IVrAidlInterface: requests with a reply
 * (dispatchMessage), one-way messages (sendMessage2, queued while the bind is under way) and the
 * server's pushes, which arrive on the main thread in onServerMessage.
 */
public abstract class BaseServiceClient implements VrClient.MainClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Message> pending = new ArrayList<>();
    private Class<? extends ServerInProcess> serviceClass;
    private VrClient.StateListener stateListener;
    private IVrAidlInterface server;
    private boolean autoConnect = true;
    private boolean blocking;
    private boolean bound;
    private boolean connecting;

    private final IVrMessageListener.Stub messageListener = new IVrMessageListener.Stub() {
        @Override
        public void onMessage(final Message msg) {
            if (msg == null || blocking) {
                return;
            }
            // Always posted, also when the server is in this process and calls on the main thread:
            // the push must not run inside the server's broadcast (a reply there would nest it).
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onServerMessage(msg);
                }
            });
        }
    };

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VrLog.logInfo("server died: " + serviceClass);
                    if (stateListener != null) {
                        stateListener.onDisconnected();
                    }
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            connecting = false;
            server = IVrAidlInterface.Stub.asInterface(binder);
            if (server == null) {
                VrLog.logInfo("no binder from " + serviceClass);
                pending.clear();
                notifyConnection(false);
                return;
            }
            try {
                binder.linkToDeath(deathRecipient, 0);
                server.registerListener(messageListener);
            } catch (RemoteException e) {
                VrLog.logError(e, "registerListener ");
            }
            List<Message> queued = new ArrayList<>(pending);
            pending.clear();
            for (Message message : queued) {
                sendMessage2(message);
            }
            notifyConnection(true);
            if (stateListener != null) {
                stateListener.onReadyChanged(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            server = null;
            if (stateListener != null) {
                stateListener.onReadyChanged(false);
            }
            // Without auto connect the binding is dropped, so the system does not bring the
            // service back for this client.
            if (!autoConnect) {
                unbindService();
            }
        }
    };

    public BaseServiceClient(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * A push from the server, on the main thread.
     */
    public abstract void onServerMessage(Message message);

    @Override
    public VrClient.MainClient bindService(Class<? extends ServerInProcess> cls, VrClient.StateListener listener) {
        serviceClass = cls;
        stateListener = listener;
        blocking = false;
        if (!bound) {
            connecting = true;
            bound = context.bindService(new Intent(context, cls), connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                connecting = false;
                VrLog.logInfo("bindService failed: " + cls);
                // Posted so the caller has stored the client before it hears about the connection.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyConnection(false);
                    }
                });
            }
        }
        return this;
    }

    @Override
    public VrClient.MainClient setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        return this;
    }

    @Override
    public void unbindService() {
        connecting = false;
        if (server != null) {
            try {
                server.unregisterListener(messageListener);
                server.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (RemoteException | RuntimeException e) {
                VrLog.logError(e, "unregisterListener ");
            }
            server = null;
        }
        if (bound) {
            bound = false;
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                VrLog.logError(e, "unbindService ");
            }
        }
    }

    /**
     * One-way message to the server. Queued while the bind is under way; dropped when there is no
     * server to take it.
     */
    @Override
    public void sendMessage2(Message message) {
        if (message == null || blocking) {
            return;
        }
        if (server == null) {
            if (connecting) {
                pending.add(message);
            } else {
                VrLog.logInfo("no server for message " + message.what);
            }
            return;
        }
        try {
            server.sendMessage(message);
        } catch (RemoteException e) {
            VrLog.logError(e, "sendMessage ");
        }
    }

    /**
     * Request with a reply; null when there is no server or it gave none.
     */
    @Override
    public Message dispatchMessage(Message message) {
        if (message == null || blocking || server == null) {
            return null;
        }
        try {
            return server.request(message);
        } catch (RemoteException e) {
            VrLog.logError(e, "request ");
            return null;
        }
    }

    /**
     * true stops all traffic: queued messages are dropped and the server is unbound.
     */
    @Override
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
        if (blocking) {
            pending.clear();
            unbindService();
        }
    }

    private void notifyConnection(boolean connected) {
        if (stateListener != null) {
            stateListener.onConnectionChanged(connected);
        }
    }
}
