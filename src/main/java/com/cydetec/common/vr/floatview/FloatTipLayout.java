/*
 * Builds the content of the small floating window: a tip banner over a container that holds the
 * shared VrView taken from FloatViewManager. The VrView's callback turns messages from the VR page
 * into banner states. Tapping the top area restores the full page and sends the page URL back as a
 * result. FloatViewManager.attachVrView must have run first, since setupViews dereferences the
 * stored VrView.
 */
package com.cydetec.common.vr.floatview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.VrViewCallback;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.calroto.vr.R;

class FloatTipLayout extends FrameLayout {


    /**
     * Values that the page sends as the "state" query parameter and that setState switches on: 0
     * for waiting, 1 for playing, 2 for failed.
     */
    private static final int STATE_WAITING_TIP = 0;
    private static final int STATE_PLAYING_TIP = 1;
    private static final int STATE_FAILED_TIP = 2;

    private View tipBackView;
    private TextView tipTextView;

    public FloatTipLayout(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        // Inflated without attaching to this layout, so it can be added below at MATCH_PARENT
        // size.
        View rtv = LayoutInflater.from(getContext()).inflate(R.layout.cl_float_webview_container2, this, false);
        this.tipBackView = rtv.findViewById(R.id.tipBackView);
        this.tipTextView = rtv.findViewById(R.id.tipTextView);
        VrView vrView= FloatViewManager.getInstance().getVrView();
        vrView.setVisibility(VISIBLE);
        FrameLayout vrContainer = rtv.findViewById(R.id.webViewContainer);

        // A view can have only one parent. attachVrView already removed it from its previous
        // container; without that, this addView would throw.
        vrContainer.addView(vrView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rtv.findViewById(R.id.topView).setOnClickListener(v -> {
            FloatViewManager.getInstance().restoreToPage();
            // The result goes through the VrSdk router when the SDK is initialized and through
            // VrManager's callback dispatcher otherwise; both receive the page URL and true.
            if(VrSdk.isInitialized()){
                VrSdk.getRouter().onResult(FloatViewManager.getInstance().getPageUrl(), true);
            }else{
                VrManager.getCallbackDispatcher().onResult(FloatViewManager.getInstance().getPageUrl(), true);
            }
        });
        addView(rtv, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        vrView.setCallBack(new VrViewCallback() {
            @Override
            public void setProgress(int progress) {

            }

            @Override
            public void setTextWithFlag(String text, boolean isSuccess) {
                // Only failures change the banner; a flagged text that reports success is ignored.
                if (!isSuccess) {
                    setState(STATE_FAILED_TIP);
                }
            }

            @Override
            public void setText(String text) {
                // The text is treated as a command URI. A path of /changeWebWindowState with
                // state=1 shows the playing tip. A missing or empty state does nothing, and a
                // non-numeric one is only logged.
                Uri uri = Uri.parse(text);
                if (TextUtils.equals("/changeWebWindowState", uri.getPath())){
                    String state = uri.getQueryParameter("state");
                    try{
                        if (!TextUtils.isEmpty(state)){
                            setState(Integer.parseInt(state));
                        }
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void setVisible(boolean show) {

            }

            @Override
            public void showToast(String message) {

            }

            @Override
            public boolean saveImage(Uri uri, String ext) {
                return false;
            }
        });
    }

    public void setState(int state) {
        // Any state makes the banner visible; a value outside 0 to 2 leaves the previous
        // background and text unchanged.
        tipBackView.setVisibility(VISIBLE);
        switch (state) {
            case STATE_WAITING_TIP:
                tipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg);
                tipTextView.setText("等待连接中");
                break;
            case STATE_PLAYING_TIP:
                tipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg2);
                tipTextView.setText("VR带看中");
                break;
            case STATE_FAILED_TIP:
                tipBackView.setBackgroundResource(R.drawable.vr_small_window_tip_bg);
                tipTextView.setText("加载失败");
                break;
        }
    }
}
