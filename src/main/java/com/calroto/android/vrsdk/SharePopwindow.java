/*
 * Shows share options as a bottom-aligned dialog: a four-column grid of mini-program entries plus
 * a cancel button. The share model and listener must be set before the dialog is first shown,
 * because onCreate builds the adapter from them once, and later changes do not reach the grid. The
 * cancel button and the adapter's click listener both dismiss the dialog.
 */
package com.calroto.android.vrsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.calroto.vr.R;

import java.util.List;

class SharePopwindow extends Dialog {

    ShareRecycleAdapter adapter;
    RecyclerView rv_share;
    private ShareModel shareModel = null;
    private RsVrShareListener shareListener;

    public SharePopwindow(Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public SharePopwindow(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 适配器
     */
    void initRecyclerView() {
        // A null model or null list leaves datamodel null; the adapter gets it along with the
        // whole model, which may also be null.
        List<MiniProgramData> datamodel = null;
        if (shareModel != null) {
            if (shareModel.getMiniProgram() != null) {
                datamodel = shareModel.getMiniProgram();
            }
        }
        adapter = new ShareRecycleAdapter(getContext(), datamodel,shareModel);

        //锁定列数
        final GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
        // With four spans, six entries fill one row of four and a second row of two.
        rv_share.setLayoutManager(linearLayoutManager);

        rv_share.setAdapter(adapter);
        // Only the listener held at this moment reaches the adapter; a later setShareListener call
        // is not forwarded.
        adapter.setShareListener(shareListener);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the GrowingIO tracker before dismissing.
                ViewClickInjector.viewOnClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_popwindow_share);

        //点击“取消”的处理
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                dismiss();
            }
        });
        //适配器
        rv_share = (RecyclerView) findViewById(R.id.rv_share);
        // Must follow the findViewById call, since initRecyclerView uses rv_share.
        initRecyclerView();
    }

    public void setShareListener(RsVrShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    /**
     * 显示
     */
    public void show() {
        // Window setup happens before super.show so the dialog opens already bottom-aligned and
        // full width; zero decor padding lets it reach the screen edges.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        super.show();
    }
}
