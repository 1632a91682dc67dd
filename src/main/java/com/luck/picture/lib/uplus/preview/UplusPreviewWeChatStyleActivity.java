/*
 * Extends the picture selector's preview screen with a horizontal thumbnail strip bound to
 * selectData and with a full-screen toggle. Overrides forward the base class's page, selection and
 * selection-count changes to the strip, so its highlight, contents and visibility follow the
 * pager. isFullScreen is the only state kept here, and updateGalleryVisibility combines it with
 * whether the strip is empty.
 */
package com.luck.picture.lib.uplus.preview;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.luck.picture.lib.PictureSelectorPreviewActivity;
import com.luck.picture.lib.R;
import com.luck.picture.lib.adapter.PictureWeChatPreviewGalleryAdapter;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * WeChat-style picture preview: full-screen pages with a strip of the selected media below. The
 * strip works on selectData itself, so selecting through it adds to the selection. A tap on the
 * picture toggles full screen; a tap on a thumbnail pages to that media.
 */
public class UplusPreviewWeChatStyleActivity extends PictureSelectorPreviewActivity {

    protected PictureWeChatPreviewGalleryAdapter mGalleryAdapter;
    private boolean isFullScreen;

    @Override
    public int getResourceId() {
        return R.layout.picture_uplus_preview;
    }

    @Override
    public void immersive() {
        // A transparent status bar plus LAYOUT_FULLSCREEN lets the layout draw under the status
        // bar. LAYOUT_STABLE keeps the insets steady while the bars are hidden and shown.
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mRvGallery = findViewById(R.id.rv_gallery);
        mRvGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGalleryAdapter = new PictureWeChatPreviewGalleryAdapter(selectData);
        // Maps the tapped thumbnail to its page in the preview list, whose order can differ from
        // the strip's. A media not in the preview list (index -1) leaves the page unchanged, and
        // false switches pages without a scroll animation.
        mGalleryAdapter.setOnItemClickListener((galleryPosition, media, view) -> {
            int index = indexOfPreview(media);
            if (index >= 0) {
                viewPager.setCurrentItem(index, false);
            }
        });
        mRvGallery.setAdapter(mGalleryAdapter);
        // Highlights the media of the page the screen opened on.
        mGalleryAdapter.setCurrent(adapter.getItem(position));
        updateGalleryVisibility();
    }

    /**
     * Linear search that matches by id, or by an equal non-null path, and returns the first match.
     * For example, with previews [a, b], a thumbnail carrying b's path gives 1, even if its id
     * differs.
     */
    private int indexOfPreview(LocalMedia media) {
        for (int i = 0; i < adapter.getSize(); i++) {
            LocalMedia item = adapter.getItem(i);
            if (item.getId() == media.getId() || (item.getPath() != null && item.getPath().equals(media.getPath()))) {
                return i;
            }
        }
        return -1;
    }

    private void updateGalleryVisibility() {
        if (mRvGallery != null) {
            // A null adapter counts as empty, so the strip stays hidden until it has items and the
            // screen is not full screen.
            boolean empty = mGalleryAdapter == null || mGalleryAdapter.isDataEmpty();
            mRvGallery.setVisibility(isFullScreen || empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onPhotoTap() {
        fullScreen(!isFullScreen);
    }

    public void fullScreen(boolean isVisible) {
        // Passing true hides the title bar, select bar and strip. Passing false shows both bars,
        // but shows the strip again only if it has items.
        isFullScreen = isVisible;
        int visibility = isVisible ? View.GONE : View.VISIBLE;
        titleViewBg.setVisibility(visibility);
        selectBarLayout.setVisibility(visibility);
        updateGalleryVisibility();
    }

    @Override
    public void onImageChecked(int position) {
        super.onImageChecked(position);
        if (mGalleryAdapter != null) {
            // Moves the strip's highlight to the media now shown in the pager.
            mGalleryAdapter.setCurrent(adapter.getItem(position));
        }
    }

    @Override
    protected void onSelectedChange(boolean isAddRemove, LocalMedia currentMedia) {
        super.onSelectedChange(isAddRemove, currentMedia);
        if (mGalleryAdapter == null) {
            return;
        }
        // Mirrors the add or remove of currentMedia in the strip, so thumbnails appear and vanish
        // as the user checks pictures.
        if (isAddRemove) {
            mGalleryAdapter.selectMedia(currentMedia);
        } else {
            mGalleryAdapter.unSelectedMedia(currentMedia);
        }
    }

    @Override
    protected void onSelectNumChange(boolean isRefresh) {
        super.onSelectNumChange(isRefresh);
        // A count change can make the strip empty or non-empty, so its visibility is re-evaluated.
        updateGalleryVisibility();
    }
}
