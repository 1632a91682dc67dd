package com.galdarix.uhome.uplus.flutter.plugin.vdn.invoke;

import android.view.View;

import com.galdarix.uhome.uplus.flutter.plugin.vdn.VdnPluginLog;
import com.galdarix.uhome.uplus.upcomponent.R;

import io.flutter.embedding.android.FlutterView;

/**
 * Keeps a container's Flutter render surface drawn: each time the FlutterView is attached to a
 * window again (back from the background or from another page), it is laid out and redrawn, so no
 * stale or blank surface stays on screen.
 */
public final class RenderSurfaceHandler {

    private RenderSurfaceHandler() {
    }

    public static void inject(FlutterView flutterView) {
        if (flutterView == null) {
            VdnPluginLog.logger().info("RenderSurfaceHandler no FlutterView to inject");
            return;
        }
        if (flutterView.getTag(R.id.render_surface_handler) != null) {
            return;
        }
        flutterView.setTag(R.id.render_surface_handler, Boolean.TRUE);
        flutterView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.requestLayout();
                v.invalidate();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                VdnPluginLog.logger().info("RenderSurfaceHandler FlutterView detached");
            }
        });
    }
}
