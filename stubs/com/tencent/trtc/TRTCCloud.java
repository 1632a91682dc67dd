// Stand-in for the TRTC SDK (Tencent real-time audio/video): a room of one local user, no cloud. It answers from what it is given: entering a room with complete parameters calls back onEnterRoom, the local volume is measured from the microphone while local audio runs (0 when muted or unavailable), network quality follows the device's connectivity.
package com.tencent.trtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;

public class TRTCCloud {

    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    public static final int ERR_MIC_START_FAIL = -1302;

    private static final int SAMPLE_RATE = 16000;
    private static final long QUALITY_INTERVAL_MS = 2000;
    private static TRTCCloud instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private boolean inRoom;
    private boolean localAudioStarted;
    private boolean localAudioMuted;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private int volumeIntervalMs;
    private volatile int localLevel;
    private volatile long sentBytes;
    private Thread captureThread;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (!inRoom || volumeIntervalMs <= 0) {
                return;
            }
            int volume = localAudioStarted && !localAudioMuted ? localLevel : 0;
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            volumes.add(new TRTCCloudDef.TRTCVolumeInfo(params.userId, volume));
            if (listener != null) {
                listener.onUserVoiceVolume(volumes, volume);
            }
            handler.postDelayed(this, volumeIntervalMs);
        }
    };

    private final Runnable qualityTask = new Runnable() {
        @Override
        public void run() {
            if (!inRoom) {
                return;
            }
            if (listener != null) {
                listener.onNetworkQuality(new TRTCCloudDef.TRTCQuality(params.userId, currentQuality()),
                        new ArrayList<TRTCCloudDef.TRTCQuality>());
                TRTCStatistics statistics = new TRTCStatistics();
                statistics.sendBytes = sentBytes;
                listener.onStatistics(statistics);
            }
            handler.postDelayed(this, QUALITY_INTERVAL_MS);
        }
    };

    private TRTCCloud(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud(context);
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance.stopLocalAudio();
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Enters the room the parameters name. Missing app id, user, signature or room id is answered
     * with onError and a negative onEnterRoom.
     */
    public void enterRoom(final TRTCCloudDef.TRTCParams param, int scene) {
        // This stub never reads scene, while TRTC uses it to choose the call or live mode. Nothing
        // connects to a server, so the time later passed to onEnterRoom is only the delay until
        // the main-thread post runs, raised to at least 1 so that it reads as success.
        final long start = SystemClock.elapsedRealtime();
        if (param == null || param.sdkAppId == 0 || TextUtils.isEmpty(param.userId)
                || TextUtils.isEmpty(param.userSig) || (param.roomId == 0 && TextUtils.isEmpty(param.strRoomId))) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onError(ERR_ENTER_ROOM_PARAM_NULL, "enter room param null", null);
                }
                // the app may have let go of the listener on the error
                if (listener != null) {
                    listener.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
                }
            });
            return;
        }
        params = param;
        inRoom = true;
        sentBytes = 0;
        handler.post(() -> {
            if (!inRoom || params != param) {
                return;
            }
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                if (localAudioStarted) {
                    listener.onSendFirstLocalAudioFrame();
                }
            }
            handler.removeCallbacks(qualityTask);
            handler.postDelayed(qualityTask, QUALITY_INTERVAL_MS);
            restartVolumeTask();
        });
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        handler.removeCallbacks(qualityTask);
        handler.removeCallbacks(volumeTask);
        handler.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    /**
     * Opens the microphone. Without the RECORD_AUDIO permission the microphone stays closed and
     * onWarning says so.
     */
    public void startLocalAudio() {
        if (localAudioStarted) {
            return;
        }
        localAudioStarted = true;
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onWarning(ERR_MIC_START_FAIL, "microphone permission denied", null);
                }
            });
            return;
        }
        startCapture();
        handler.post(() -> {
            if (listener != null) {
                listener.onMicDidReady();
                if (inRoom) {
                    listener.onSendFirstLocalAudioFrame();
                }
            }
        });
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
        Thread thread = captureThread;
        captureThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        localLevel = 0;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        final int old = audioRoute;
        // This stub only stores the route and reports the change. Unlike TRTC, it does not move
        // playback between the speaker and the earpiece.
        audioRoute = route;
        if (old != route) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAudioRouteChanged(route, old);
                }
            });
        }
    }

    /**
     * Reports volumes every intervalMs while in a room; 0 or less switches it off.
     */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeIntervalMs = intervalMs;
        restartVolumeTask();
    }

    private void restartVolumeTask() {
        handler.removeCallbacks(volumeTask);
        if (inRoom && volumeIntervalMs > 0) {
            handler.postDelayed(volumeTask, volumeIntervalMs);
        }
    }

    private int currentQuality() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return TRTCCloudDef.TRTC_QUALITY_UNKNOWN;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities caps = network != null ? manager.getNetworkCapabilities(network) : null;
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return TRTCCloudDef.TRTC_QUALITY_DOWN;
        }
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ? TRTCCloudDef.TRTC_QUALITY_EXCELLENT : TRTCCloudDef.TRTC_QUALITY_POOR;
    }

    /**
     * Reads the microphone and keeps its loudness (RMS of 16-bit samples, 0 to 100).
     */
    private void startCapture() {
        Thread thread = new Thread("TRTCCapture") {
            @Override
            public void run() {
                AudioRecord record = null;
                try {
                    int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
                    record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                    record.startRecording();
                    short[] buffer = new short[size / 2];
                    while (!isInterrupted() && captureThread == this) {
                        long begin = SystemClock.elapsedRealtime();
                        int read = record.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            Thread.sleep(50);
                            continue;
                        }
                        // never faster than the microphone's real time
                        long rest = read * 1000L / SAMPLE_RATE - (SystemClock.elapsedRealtime() - begin);
                        if (rest > 0) {
                            Thread.sleep(rest);
                        }
                        double sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += (double) buffer[i] * buffer[i];
                        }
                        double rms = Math.sqrt(sum / read);
                        localLevel = (int) Math.min(100, Math.round(rms * 100 / Short.MAX_VALUE));
                        if (inRoom && !localAudioMuted) {
                            // In this stub, sendBytes counts the raw 16-bit samples read while in
                            // a room and not muted, at 2 bytes each. For example, 1600 samples add
                            // 3200. TRTC reports the bytes actually sent over the network.
                            sentBytes += read * 2L;
                        }
                    }
                } catch (InterruptedException e) {
                    // stopLocalAudio
                } catch (RuntimeException e) {
                    localLevel = 0;
                } finally {
                    if (record != null) {
                        try {
                            record.stop();
                        } catch (RuntimeException ignored) {
                        }
                        record.release();
                    }
                }
            }
        };
        thread.setDaemon(true);
        captureThread = thread;
        thread.start();
    }
}
