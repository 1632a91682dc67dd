// Stand-in for the maker's uplus Nebula library: holds the H5 container's settings (plugins,
// trace hook, pages without status bar, loading view) and opens H5 pages in H5ContainerActivity.
package com.galdarix.uhome.uplus.nebula;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NebulaManager {
    private static final NebulaManager INSTANCE = new NebulaManager();

    private volatile List<String> optionalPlugins = Collections.emptyList();
    private volatile List<String> hideStatusBarResources = Collections.emptyList();
    private volatile GrowingIoInterface growingIo;
    private volatile H5LoadingViewProvider loadingViewProvider;
    private volatile Application application;

    public static NebulaManager getInstance() {
        return INSTANCE;
    }

    public static void initialize(Application application) {
        INSTANCE.application = application;
    }

    public static boolean isInitialized() {
        return INSTANCE.application != null;
    }

    public void setOptionalNebulaPlugins(String[] plugins) {
        optionalPlugins = plugins == null ? Collections.emptyList() : Arrays.asList(plugins.clone());
    }

    public List<String> getOptionalNebulaPlugins() {
        return optionalPlugins;
    }

    public void setGrowingIo(GrowingIoInterface growingIo) {
        this.growingIo = growingIo;
    }

    public GrowingIoInterface getGrowingIo() {
        return growingIo;
    }

    /** Pages of these resources (found in the page address) show without the status bar. */
    public void setConfigForResHideStatusBar(String[] resources) {
        hideStatusBarResources = resources == null ? Collections.emptyList() : Arrays.asList(resources.clone());
    }

    public boolean isHideStatusBar(String url) {
        if (url == null) {
            return false;
        }
        for (String res : hideStatusBarResources) {
            if (url.contains(res)) {
                return true;
            }
        }
        return false;
    }

    public void setH5LoadingViewProvider(H5LoadingViewProvider provider) {
        this.loadingViewProvider = provider;
    }

    public H5LoadingViewProvider getH5LoadingViewProvider() {
        return loadingViewProvider;
    }

    /** Opens the page in the H5 container. */
    public void openUrl(Context context, String url) {
        Intent intent = new Intent(context, H5ContainerActivity.class).putExtra(H5ContainerActivity.EXTRA_URL, url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
