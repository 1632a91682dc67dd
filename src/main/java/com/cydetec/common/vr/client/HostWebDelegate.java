/*
 * Stands in for a web view that lives in another process. Page loads and scripts are packed into
 * message 200031, tagged with targetId under orionTarget, and handed to sender, and nothing comes
 * back as a result. VrMessageHandler creates one of these per request and uses the request's what
 * code as targetId.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.util.MessageUtils;

public class HostWebDelegate implements WebDelegate {
    private MessageHandler.MessageCallback sender;
    private int targetId;
    private String url;

    public HostWebDelegate(MessageHandler.MessageCallback sender, int targetId, String url) {
        this.sender = sender;
        this.targetId = targetId;
        this.url = url;
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    @Override
    public Context getContext() {
        return VrManager.getAppContext();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Runs inline on the calling thread; there is no switch to the main thread.
        runnable.run();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
        // A null sender drops the script silently; valueCallback is never called on either path.
        if (this.sender != null) {
            Message message = MessageUtils.createMessage(200031, script);
            Bundle data = message.getData();
            data.putInt("orionTarget", this.targetId);
            message.setData(data);
            this.sender.onMessage(message);
        }
    }

    @Override
    public WebSettings getSettings() {
        // There is no settings object for a remote page, so callers must handle null.
        return null;
    }

    @Override
    public String getUrl() {
        // Returns the URL given to the constructor, not the last URL passed to loadUrl.
        return this.url;
    }

    @Override
    public void loadUrl(String url, boolean trueLoadUrl) {
        if (this.sender != null) {
            Message message = MessageUtils.createMessage(200031, url);
            Bundle data = message.getData();
            data.putInt("orionTarget", this.targetId);
            // Unlike evaluateJavascript, loads also carry the trueLoadUrl flag; the one-argument
            // overload sends false.
            data.putBoolean("trueLoadUrl", trueLoadUrl);
            message.setData(data);
            this.sender.onMessage(message);
        }
    }
}
