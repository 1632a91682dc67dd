// Stand-in for the PictureSelector 2.x fork (not served here): pages through media, lets the user select them, and returns the selection ("selectList") on send or back.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.adapter.PictureSimpleFragmentAdapter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorPreviewActivity extends PictureBaseActivity {

    protected View titleViewBg;
    protected View selectBarLayout;
    protected TextView tvTitle;
    protected TextView mPictureSendView;
    protected TextView check;
    protected CheckBox mCbOriginal;
    protected RecyclerView mRvGallery;
    protected ViewPager viewPager;
    protected PictureSimpleFragmentAdapter adapter;
    protected Animation animation;
    /** The selected media; the list sent back as "selectList". */
    protected List<LocalMedia> selectData = new ArrayList<>();
    /** The media paged through. */
    protected List<LocalMedia> previewData = new ArrayList<>();
    protected int position;
    protected boolean isBottomPreview;
    protected boolean isChangeSelectedData;
    protected boolean isCompleteOrSelected;

    @Override
    public int getResourceId() {
        return R.layout.picture_uplus_preview;
    }

    @Override
    protected void initWidgets() {
        Intent intent = getIntent();
        position = intent.getIntExtra(PictureConfig.EXTRA_POSITION, 0);
        isBottomPreview = intent.getBooleanExtra(PictureConfig.EXTRA_BOTTOM_PREVIEW, false);
        ArrayList<LocalMedia> selected = intent.getParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST);
        if (selected != null) {
            selectData = selected;
        }
        ArrayList<LocalMedia> preview = intent.getParcelableArrayListExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
        previewData = preview != null ? preview : (isBottomPreview ? new ArrayList<>(selectData) : new ArrayList<>());
        if (position < 0 || position >= previewData.size()) {
            position = 0;
        }
        for (LocalMedia media : selectData) {
            media.setChecked(true);
        }

        animation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);

        titleViewBg = findViewById(R.id.titleViewBg);
        selectBarLayout = findViewById(R.id.select_bar_layout);
        tvTitle = findViewById(R.id.picture_title);
        mPictureSendView = findViewById(R.id.picture_send);
        check = findViewById(R.id.check);
        mCbOriginal = findViewById(R.id.cb_original);
        viewPager = findViewById(R.id.preview_pager);

        findViewById(R.id.picture_left_back).setOnClickListener(v -> onActivityBackPressed());
        findViewById(R.id.btnCheck).setOnClickListener(v -> onCheckedComplete());
        mPictureSendView.setOnClickListener(v -> onComplete());
        mCbOriginal.setVisibility(config.isOriginalControl ? View.VISIBLE : View.GONE);
        mCbOriginal.setChecked(config.isCheckOriginalImage);
        mCbOriginal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            config.isCheckOriginalImage = isChecked;
            onSizeChanged(isChecked, selectData);
        });

        adapter = new PictureSimpleFragmentAdapter(previewData, this::onPhotoTap);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                updateTitle();
                onImageChecked(i);
            }
        });
        updateTitle();
        onImageChecked(position);
        onSelectNumChange(false);
    }

    private void updateTitle() {
        tvTitle.setText(getString(R.string.picture_preview_image_num, position + 1, adapter.getSize()));
    }

    /** A tap on the picture leaves the preview. */
    protected void onPhotoTap() {
        onActivityBackPressed();
    }

    /** Called when the original-size option changes. */
    protected void onSizeChanged(boolean originalImage, List<LocalMedia> data) {
        config.isCheckOriginalImage = originalImage;
    }

    /** Shows whether the media at the pager position is selected. */
    public void onImageChecked(int position) {
        LocalMedia media = adapter.getItem(position);
        check.setSelected(media != null && indexOfSelected(media) >= 0);
        notifyCheckChanged(media);
    }

    protected int indexOfSelected(LocalMedia media) {
        for (int i = 0; i < selectData.size(); i++) {
            LocalMedia item = selectData.get(i);
            if (item.getId() == media.getId() || (item.getPath() != null && item.getPath().equals(media.getPath()))) {
                return i;
            }
        }
        return -1;
    }

    /** Toggles the selection of the page shown, within maxSelectNum. */
    protected void onCheckedComplete() {
        LocalMedia media = adapter.getItem(viewPager.getCurrentItem());
        if (media == null) {
            return;
        }
        int index = indexOfSelected(media);
        isChangeSelectedData = true;
        if (index >= 0) {
            selectData.remove(index);
            check.setSelected(false);
            onSelectedChange(false, media);
            subSelectPosition();
        } else {
            if (config.selectionMode == PictureConfig.SINGLE) {
                selectData.clear();
            } else if (selectData.size() >= config.maxSelectNum) {
                showToast(StringUtils.getSelectMaxNumberMsg(this, media.getMimeType(), config.maxSelectNum));
                return;
            }
            selectData.add(media);
            media.setNum(selectData.size());
            check.setSelected(true);
            check.startAnimation(animation);
            onSelectedChange(true, media);
        }
        notifyCheckChanged(media);
        onSelectNumChange(true);
    }

    /** Called after an item was added to (true) or removed from (false) the selection. */
    protected void onSelectedChange(boolean isAddRemove, LocalMedia currentMedia) {
        currentMedia.setChecked(isAddRemove);
    }

    /** Numbers the selected media 1..n in selection order. */
    protected void subSelectPosition() {
        for (int i = 0; i < selectData.size(); i++) {
            selectData.get(i).setNum(i + 1);
        }
    }

    /** With number mode on, the check box shows the number of the media. */
    protected void notifyCheckChanged(LocalMedia media) {
        if (!config.checkNumMode || media == null) {
            return;
        }
        int index = indexOfSelected(media);
        check.setText(index >= 0 ? String.valueOf(selectData.get(index).getNum()) : "");
    }

    /** Updates the send button: its count text while something is selected, the plain text otherwise. */
    protected void onSelectNumChange(boolean isRefresh) {
        if (selectData.isEmpty()) {
            mPictureSendView.setText(R.string.picture_send);
        } else {
            initCompleteText(selectData.size());
        }
    }

    protected void initCompleteText(int count) {
        mPictureSendView.setText(count <= 0 ? getString(R.string.picture_send)
                : getString(R.string.picture_send_num, count, config.maxSelectNum));
    }

    /** Send: hands the selection over, through the crop when the session asks for it. */
    protected void onComplete() {
        if (selectData.isEmpty()) {
            LocalMedia media = adapter.getItem(viewPager.getCurrentItem());
            if (media == null) {
                return;
            }
            selectData.add(media);
            media.setNum(1);
            onSelectedChange(true, media);
        }
        isChangeSelectedData = true;
        isCompleteOrSelected = true;
        LocalMedia first = selectData.get(0);
        if (config.isWithVideoImage) {
            bothMimeTypeWith(first.getMimeType(), first);
        } else {
            separateMimeTypeWith(first.getMimeType(), first);
        }
    }

    /**
     * In this stub the mixed image-and-video path returns at once with no crop step.
     * PictureSelector 2.x can also start cropping from this path when cropping is on and the
     * selection holds images.
     */
    protected void bothMimeTypeWith(String mimeType, LocalMedia media) {
        isCompleteOrSelected = true;
        onBackPressed();
    }

    /**
     * Only a single-select image is sent to the crop here. PictureSelector 2.x also crops a
     * multi-image selection, handing a CutInfo list to the multi-crop screen.
     */
    protected void separateMimeTypeWith(String mimeType, LocalMedia media) {
        if (config.enableCrop && PictureMimeType.isHasImage(mimeType) && config.selectionMode == PictureConfig.SINGLE) {
            isCompleteOrSelected = false;
            config.originalPath = media.getPath();
            startCrop(config.originalPath, media.getMimeType());
            return;
        }
        isCompleteOrSelected = true;
        onBackPressed();
    }

    protected void onActivityBackPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        updateResult();
        finish();
    }

    /** The result: selectList when it changed, whether send was pressed, and the original option. */
    protected void updateResult() {
        Intent intent = new Intent();
        if (isChangeSelectedData) {
            intent.putExtra(PictureConfig.EXTRA_COMPLETE_SELECTED, isCompleteOrSelected);
            intent.putParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, (ArrayList<? extends Parcelable>) selectData);
        }
        if (config.isOriginalControl) {
            intent.putExtra(PictureConfig.EXTRA_CHANGE_ORIGINAL, config.isCheckOriginalImage);
        }
        setResult(isCompleteOrSelected ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    }
}
