/*
 * A loading overlay inflated from a layout that holds a spinner, a logo image and a circular
 * progress ring. It stays hidden until setLoading shows it, and dismiss stops the spinner and
 * hides it again. loadLogo measures the logo's height as set by the layout, fetches the image with
 * Glide, and widens the logo view to keep the bitmap's aspect ratio at that height.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydetec.common.vr.util.BitmapUtil;
import com.calroto.vr.R;

/**
 * 圆形进度加载层
 */

public class CircleLoadingGroup extends AbstractLoadingGroup {

    private ImageView logoView;
    private VrLoadingView loadingView;
    private CircleProgressView progressView;

    public CircleLoadingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cl_loading_group_circle, this);
        initViews();
    }

    private void initViews() {

        // Starts hidden; only setLoading makes the group visible.
        setVisibility(View.GONE);

        loadingView = (VrLoadingView) findViewById(R.id.loadingView);
        logoView = (ImageView) findViewById(R.id.logoView);
        progressView = (CircleProgressView) findViewById(R.id.progressCircle);
    }


    @Override
    public void animateLogo() {
        // No animation runs here; the logo view is passed to BitmapUtil.clearImageView.
        BitmapUtil.clearImageView(logoView);
    }

    @Override
    public void setProgress(float progress) {
        // CircleProgressView.setProgress only stores the value, so the invalidate is what makes
        // the ring redraw.
        progressView.setProgress(progress);
        progressView.invalidate();
    }

    @Override
    public void setLoading(boolean hideProgress) {
        setVisibility(View.VISIBLE);
        // With hideProgress true the group still appears, but the spinner and ring are hidden and
        // the spinner is not started, so only the logo remains.
        if (!hideProgress) {
            loadingView.start();
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loadLogo(final String url) {

        // 测量Logo大小
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        // A very large AT_MOST bound lets the logo measure to the height its layout asks for,
        // before any image has loaded.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        logoView.measure(widthMeasureSpec, heightMeasureSpec);
        final int logoHeight = logoView.getMeasuredHeight();

        // Hidden until the bitmap arrives and is sized, so no empty or wrongly sized logo is
        // shown.
        logoView.setVisibility(View.INVISIBLE);

        SimpleTarget simpleTarget = new SimpleTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                Bitmap logoBitmap = resource.getBitmap();

                final int w = logoBitmap.getWidth();
                final int h1 = logoBitmap.getHeight();
                // Example: logoHeight 120 and a 300x60 bitmap give scale 2, so the view becomes
                // 600x120.
                float scale = (float) logoHeight / h1;
                // The cast requires the logo's parent in the inflated layout to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                layoutParams.width = (int) (w * scale);
                layoutParams.height = logoHeight;
                logoView.setLayoutParams(layoutParams);
                logoView.setImageBitmap(logoBitmap);

                logoView.setVisibility(View.VISIBLE);
            }
        };

        Glide.with(getContext()).load(url).into(simpleTarget);

    }


    @Override
    public void setLogoResource(int resId) {
        logoView.setImageResource(resId);
    }

    @Override
    public void dismiss() {
        loadingView.stop();
        setVisibility(View.GONE);
    }
}
