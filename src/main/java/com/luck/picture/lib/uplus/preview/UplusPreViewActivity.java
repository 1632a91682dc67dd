/*
 * Full-screen preview of picked media that builds on its parent preview activity with a bottom
 * button row, an edit button that opens a crop of the shown item, and a gallery strip whose
 * adapter holds the live selection. A tap on the check mark goes through onCheckedComplete, which
 * enforces count, type and duration limits and then updates the selection through
 * onSelectedChange. onImageChecked stores the shown index in currentPos, and goEdit and
 * singleCropHandleResult later use it to pick the selectData entry to crop and update. Crop
 * results come back through onActivityResult, and updateResult packs the selection for the caller.
 */
package com.luck.picture.lib.uplus.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.tools.VoiceUtils;
import com.luck.picture.lib.uplus.util.StatusBarUtil;
import com.luck.picture.lib.uplus.util.UplusMediaUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.CutInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 */

public class UplusPreViewActivity extends UplusPreviewWeChatStyleActivity implements IFullScreen {

    private static final String TAG = "UplusPreViewActivity";

    /**
     * Bottom button row; fullScreen hides it when full-screen mode turns on and shows it again
     * when it turns off.
     */
    private RelativeLayout buttons;
    /**
     * Edit button; onImageChecked shows it only when the preview edit option is on and the shown
     * item is neither a video nor a GIF.
     */
    private TextView tvEdit;

    /**
     * 当前位置
     */
    private int currentPos;

    /**
     * If the parent's onCreate throws, the error is logged and the screen finishes at once, and
     * the early return keeps the label and status bar setup from running on a half-built activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            Log.e(TAG, TAG + " onCreate error=" + e);
            finish();
            return;
        }

        // With original-size control on, the original checkbox label is recomputed from the
        // current selection, taken from the gallery adapter or from selectData when there is no
        // adapter.
        if (config.isOriginalControl) {
            onSizeChanged(mCbOriginal.isChecked(), mGalleryAdapter == null ? selectData : mGalleryAdapter.getSelectMedia());
        }


        // Status bar is a 60% black bar with light icons, so it stays readable over the preview
        // content.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar))
                .statusBarColor(R.color.picture_color_black_60).statusBarDarkFont(false).init();

        StatusBarUtil.checkOppoColorOs(this, false);

    }


    @Override
    public int getResourceId() {
        return R.layout.picture_uplus_preview;
    }

    /**
     * Both views are looked up before super.initWidgets(). fullScreen and onImageChecked use them
     * without null checks, so they must be set before either can run.
     */
    @Override
    protected void initWidgets() {
        buttons = findViewById(R.id.rl_buttons);
        tvEdit = findViewById(R.id.tv_edit);
        super.initWidgets();

        // 拦截点击,不向下传递
        titleViewBg.setOnClickListener(v -> {
        });

        // 拦截点击,不向下传递
        selectBarLayout.setOnClickListener(v -> {
        });

        //进入编辑界面
        tvEdit.setOnClickListener(v -> {
            goEdit();
        });


        // The original-size label is refreshed again here, after the parent has set up its
        // widgets.
        if (config.isOriginalControl) {
            onSizeChanged(mCbOriginal.isChecked(), mGalleryAdapter == null ? selectData : mGalleryAdapter.getSelectMedia());
        }
    }

    @Override
    public void initPictureSelectorStyle() {
        super.initPictureSelectorStyle();

        // After the parent has applied its style, the title and the send button are forced to
        // white text.
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        mPictureSendView.setTextColor(Color.parseColor("#FFFFFF"));

    }

    /**
     * When originalImage is true, the checkbox label becomes the base "original" text combined
     * with the selection's total size by UplusMediaUtil.getMediaSize. Otherwise it is the plain
     * base text. The size comes from the gallery adapter's selection, or from selectData when
     * there is no adapter, not from the data argument.
     */
    @Override
    protected void onSizeChanged(boolean originalImage, List<LocalMedia> data) {
        super.onSizeChanged(originalImage, data);

        String nameText = getString(R.string.picture_original_image);
        if (originalImage) {
            mCbOriginal.setText(UplusMediaUtil.getMediaSize(nameText, mGalleryAdapter == null ? selectData : mGalleryAdapter.getSelectMedia()));

        } else {
            mCbOriginal.setText(nameText);
        }
    }

    /**
     * Left empty so the parent's immersive mode is never entered on this screen.
     */
    @Override
    public void immersive() {
        //To avoid parent class enter immersive mode
    }

    /**
     * When isVisible is true, the button row is hidden, and when it is false the row is shown
     * again; this runs after the parent's own full-screen handling.
     */
    @Override
    public void fullScreen(boolean isVisible) {
        super.fullScreen(isVisible);

        if (isVisible) {
            buttons.setVisibility(View.GONE);

        } else {
            buttons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * currentPos is recorded first because goEdit and singleCropHandleResult read it later to
     * choose which selectData entry to crop.
     */
    @Override
    public void onImageChecked(int position) {
        currentPos = position;
        if (mGalleryAdapter == null) {
            super.onImageChecked(position);
        } else {
            // With a gallery adapter, the check mark shows whether the item at this position is in
            // the adapter's selection. An empty adapter forces the check mark off.
            if (mGalleryAdapter.getItemCount() > 0) {

                LocalMedia media = mGalleryAdapter.getItem(position);
                if (media != null) {
                    check.setSelected(mGalleryAdapter.isMediaSelected(media));
                }

            } else {
                check.setSelected(false);
            }
        }

        // The gallery strip scrolls so that the thumbnail for the shown page comes into view.
        if (mRvGallery != null) {
            mRvGallery.smoothScrollToPosition(position);
        }

        // Edit visibility is decided from selectData, not the gallery adapter, and an index
        // outside selectData hides the button. For example, position 3 with three selected items
        // fails the bounds check and the button stays hidden.
        if (selectData != null && position >= 0 && position < selectData.size()) {
            LocalMedia media = selectData.get(position);

            if (config.showPreviewEditBtn
                    && !PictureMimeType.isHasVideo(media.getMimeType()) && !PictureMimeType.isGif(media.getMimeType())) {
                tvEdit.setVisibility(View.VISIBLE);
            } else {
                tvEdit.setVisibility(View.GONE);
            }
        } else {
            tvEdit.setVisibility(View.GONE);
        }

    }


    /**
     * 更新已选择数目
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initCompleteText(int rightText) {
        // isStyleNum guards every read of config.style_2, so a null style falls back to the
        // built-in strings. The count comes from the gallery adapter, or from selectData when
        // there is no adapter. rightText only matters in single mode, where a value of 0 or less
        // shows the not-complete text.
        boolean isStyleNum = config.style_2 != null;

        int size;
        if (mGalleryAdapter == null) {
            size = selectData.size();
        } else {
            size = mGalleryAdapter.getSelectMediaSize();
        }

        // In mixed image and video mode, the limit shown is always config.maxSelectNum. In single
        // mode, the replace-number format receives (size, 1).
        if (config.isWithVideoImage) {
            if (config.selectionMode == PictureConfig.SINGLE) {
                if (rightText <= 0) {
                    mPictureSendView.setText(isStyleNum && !TextUtils.isEmpty(config.style_2.pictureUnCompleteText) ?
                            config.style_2.pictureUnCompleteText :
                            getString(R.string.picture_send));
                } else {
                    boolean isCompleteReplaceNum = isStyleNum && config.style_2.isCompleteReplaceNum;
                    if (isCompleteReplaceNum && !TextUtils.isEmpty(config.style_2.pictureCompleteText)) {
                        mPictureSendView.setText(String.format(config.style_2.pictureCompleteText, size, 1));
                    } else {
                        mPictureSendView.setText(isStyleNum && !TextUtils.isEmpty(config.style_2.pictureCompleteText) ?
                                config.style_2.pictureCompleteText : getString(R.string.picture_send));
                    }
                }
            } else {
                // In multi mode with a replace-number style, a non-empty selection is formatted
                // with count and limit, and an empty one shows the style's not-complete text.
                // Without that style, picture_send_num shows, for example, 2 and 9 for two of nine
                // items.
                boolean isCompleteReplaceNum = isStyleNum && config.style_2.isCompleteReplaceNum;
                if (isCompleteReplaceNum && !TextUtils.isEmpty(config.style_2.pictureCompleteText)) {
                    if (size > 0) {
                        mPictureSendView.setText(String.format(config.style_2.pictureCompleteText, size, config.maxSelectNum));
                    } else {
                        mPictureSendView.setText(config.style_2.pictureUnCompleteText);
                    }
                } else {
                    mPictureSendView.setText(isStyleNum && !TextUtils.isEmpty(config.style_2.pictureUnCompleteText)
                            ? config.style_2.pictureUnCompleteText :
                            getString(R.string.picture_send_num, size, config.maxSelectNum));
                }
            }
        } else {
            // This branch reads the first selected item when selectData is not empty.
            // When that item is a video and maxVideoSelectNum is above 0, the video limit replaces
            // maxSelectNum in the count text.
            boolean isEmptyResultVideo = !selectData.isEmpty() && PictureMimeType.isHasVideo(selectData.get(0).getMimeType())
                    && config.maxVideoSelectNum > 0;
            // This local shadows config.maxSelectNum. For example, if the first selected item is a
            // video, maxVideoSelectNum is 3 and maxSelectNum is 9, the label uses 3.
            int maxSelectNum = isEmptyResultVideo ? config.maxVideoSelectNum : config.maxSelectNum;
            if (config.selectionMode == PictureConfig.SINGLE) {
                if (rightText <= 0) {
                    mPictureSendView.setText(isStyleNum && !TextUtils.isEmpty(config.style_2.pictureUnCompleteText)
                            ? config.style_2.pictureUnCompleteText :
                            getString(R.string.picture_send));
                } else {
                    boolean isCompleteReplaceNum = isStyleNum && config.style_2.isCompleteReplaceNum;
                    if (isCompleteReplaceNum && !TextUtils.isEmpty(config.style_2.pictureCompleteText)) {
                        mPictureSendView.setText(String.format(config.style_2.pictureCompleteText, size, 1));
                    } else {
                        mPictureSendView.setText(isStyleNum && !TextUtils.isEmpty(config.style_2.pictureCompleteText)
                                ? config.style_2.pictureCompleteText :
                                getString(R.string.picture_send));
                    }
                }
            } else {
                boolean isCompleteReplaceNum = isStyleNum && config.style_2.isCompleteReplaceNum;
                if (isCompleteReplaceNum && !TextUtils.isEmpty(config.style_2.pictureCompleteText)) {
                    if (size > 0) {
                        mPictureSendView.setText(String.format(config.style_2.pictureCompleteText, size, maxSelectNum));
                    } else {
                        mPictureSendView.setText(config.style_2.pictureUnCompleteText);
                    }
                } else {
                    mPictureSendView.setText(isStyleNum
                            && !TextUtils.isEmpty(config.style_2.pictureUnCompleteText)
                            ? config.style_2.pictureUnCompleteText :
                            getString(R.string.picture_send_num, size, maxSelectNum));
                }
            }
        }
    }

    @Override
    protected void onSelectedChange(boolean isAddRemove, LocalMedia currentMedia) {
        // Adding marks the media checked. Single mode goes through addSingleMediaToData, and every
        // other mode calls selectMedia on the gallery adapter.
        if (isAddRemove) {
            currentMedia.setChecked(true);
            if (config.selectionMode == PictureConfig.SINGLE) {
                mGalleryAdapter.addSingleMediaToData(currentMedia);
            } else {
                mGalleryAdapter.selectMedia(currentMedia);
            }
        } else {
            // Removing clears the checked flag and drops the media from the gallery adapter's
            // selection.
            currentMedia.setChecked(false);
            mGalleryAdapter.unSelectedMedia(currentMedia);

            // In bottom preview, an empty gallery selection leaves the screen. Otherwise the title
            // shows the one-based page and the pager size, for example "2/5" at position 1 of
            // five, and the check mark follows the removed media's state.
            if (isBottomPreview) {
                if (selectData != null && selectData.size() > this.position) {
                    selectData.get(this.position)
                            .setChecked(true);
                }
                if (mGalleryAdapter.isDataEmpty()) {
                    onActivityBackPressed();
                } else {
                    tvTitle.setText(getString(R.string.picture_preview_image_num,
                            this.position + 1, adapter.getSize()));
                    check.setSelected(mGalleryAdapter.isMediaSelected(currentMedia));
                }
            }
        }

    }


    /**
     * Toggles the selection of the item on the current pager page after checking limits. Every
     * failed rule shows a toast and returns before anything changes. check.isSelected() being true
     * means the tap is a deselect, and most limits are skipped in that case.
     */
    @Override
    protected void onCheckedComplete() {
        if (adapter.getSize() <= 0) {
            return;
        }
        // The item to toggle is the pager item at the current page. If its real path is set but
        // the file no longer exists, a toast built from its MIME type is shown and nothing else
        // happens.
        LocalMedia image = adapter.getItem(viewPager.getCurrentItem());
        String pictureType = image.getRealPath();
        if (!TextUtils.isEmpty(pictureType)) {
            boolean imgExists = new File(pictureType).exists();
            if (!imgExists) {
                ToastUtils.s(getContext(), PictureMimeType.s(getContext(), image.getMimeType()));
                return;
            }
        }
        // mimeType stays empty when nothing is selected yet, which turns off the same-type rule in
        // the non-mixed branch below.
        int size1 = selectData.size();
        String mimeType = "";
        if (size1 > 0) {
            LocalMedia media = selectData.get(0);
            mimeType = media.getMimeType();
        }
        int size = mGalleryAdapter.getSelectMediaSize();

        // In mixed mode, videos already in the gallery selection are counted so that the video
        // limit can be applied separately from the total limit.
        if (config.isWithVideoImage) {
            int count = 0;
            for (int i = 0; i < size; i++) {
                LocalMedia media = mGalleryAdapter.getSelectMedia().get(i);
                if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    count++;
                }
            }

            // A video needs maxVideoSelectNum above 0, must fit under both the total limit and the
            // video limit, and must lie within the duration bounds. For example, with a video
            // limit of 2 and 2 videos already selected, checking a third one shows the limit
            // toast.
            if (image != null && PictureMimeType.isHasVideo(image.getMimeType())) {
                if (config.maxVideoSelectNum <= 0) {
                    showToast(getString(R.string.picture_rule));
                    return;
                }
                if (mGalleryAdapter != null && mGalleryAdapter.getSelectMediaSize() >= config.maxSelectNum
                        && !check.isSelected()) {
                    showToast(StringUtils.getSelectMaxNumberMsg(getContext(), image.getMimeType(),
                            config.maxSelectNum));
                    return;
                }
                if (count >= config.maxVideoSelectNum && !check.isSelected()) {
                    showToast(StringUtils.getSelectMaxNumberMsg(getContext(), image.getMimeType(),
                            config.maxVideoSelectNum));
                    return;
                }
                // Durations and the configured bounds are compared in the same unit, and the
                // minimum is divided by 1000 for the message, so a minimum of 3000 is shown as 3
                // seconds.
                if (!check.isSelected() && config.selectVideoMinSecond > 0 && image.getDuration() < config.selectVideoMinSecond) {
                    // 视频小于最小指定时长
                    showToast(getContext().getString(R.string.picture_choose_min_seconds, config.selectVideoMinSecond / 1000));
                    return;
                }
                if (!check.isSelected() && config.selectVideoMaxSecond > 0 && image.getDuration() > config.selectVideoMaxSecond) {
                    // 视频时长超过了指定的最大时长
                    showToast(getContext().getString(R.string.picture_choose_max_seconds));
                    return;
                }

            }
            // In mixed mode, images are limited only by the total selection count.
            if (image != null && PictureMimeType.isHasImage(image.getMimeType())) {
                // 是否达到最大图片限制
                if (mGalleryAdapter != null && mGalleryAdapter.getSelectMediaSize() >= config.maxSelectNum
                        && !check.isSelected()) {
                    showToast(StringUtils.getSelectMaxNumberMsg(getContext(), image.getMimeType(),
                            config.maxSelectNum));
                    return;
                }
            }
        } else {
            // 如果选择的图片不是同一种类型的
            if (!TextUtils.isEmpty(mimeType) && !PictureMimeType.isMimeTypeSame(mimeType,
                    image.getMimeType())) {
                showToast(getString(R.string.picture_rule));
                return;
            }

            // When the existing selection is video and a video limit is set, that limit caps the
            // count. Otherwise the total maxSelectNum caps it, and a video picked in that branch
            // still gets the duration checks.
            if (PictureMimeType.isHasVideo(mimeType) && config.maxVideoSelectNum > 0) {
                if (size >= config.maxVideoSelectNum && !check.isSelected()) {
                    showToast(StringUtils.getSelectMaxNumberMsg(getContext(), image.getMimeType(),
                            config.maxVideoSelectNum));
                    return;
                }
                if (!check.isSelected() && config.selectVideoMinSecond > 0 && image.getDuration() < config.selectVideoMinSecond) {
                    // 视频小于最小指定时长
                    showToast(getContext().getString(R.string.picture_choose_min_seconds, config.selectVideoMinSecond / 1000));
                    return;
                }
                if (!check.isSelected() && config.selectVideoMaxSecond > 0 && image.getDuration() > config.selectVideoMaxSecond) {
                    // 视频时长超过了指定的最大时长
                    showToast(getContext().getString(R.string.picture_choose_max_seconds));
                    return;
                }
            } else {
                // 如果图片达到最大值，则不允许选择图片
                if (size >= config.maxSelectNum && !check.isSelected()) {
                    showToast(StringUtils.getSelectMaxNumberMsg(getContext(), image.getMimeType(),
                            config.maxSelectNum));
                    return;
                }
                if (PictureMimeType.isHasVideo(image.getMimeType())) {
                    if (!check.isSelected() && config.selectVideoMinSecond > 0 && image.getDuration() < config.selectVideoMinSecond) {
                        // 视频小于最小指定时长
                        showToast(getContext().getString(R.string.picture_choose_min_seconds, config.selectVideoMinSecond / 1000));
                        return;
                    }
                    if (!check.isSelected() && config.selectVideoMaxSecond > 0 && image.getDuration() > config.selectVideoMaxSecond) {
                        // 视频时长超过了指定的最大时长
                        showToast(getContext().getString(R.string.picture_choose_max_seconds));
                        return;
                    }
                }
            }
        }

        // eqImg is true when this tap adds the item. The check mark flips before the data changes,
        // and isChangeSelectedData tells updateResult to return the selection.
        boolean eqImg = false;
        if (!check.isSelected()) {
            eqImg = true;
            check.setSelected(true);
            check.startAnimation(animation);
        } else {
            check.setSelected(false);
        }
        isChangeSelectedData = true;
        // On removal, the matching selectData entry is found by path or by id, and the first match
        // is the one unselected and renumbered.
        if (!eqImg) {
            int size2 = selectData.size();
            for (int j = 0; j < size2; j++) {
                LocalMedia media = selectData.get(j);
                if (media.getPath().equals(image.getPath())
                        || media.getId() == image.getId()) {
                    onSelectedChange(false, image);
                    subSelectPosition();
                    notifyCheckChanged(media);
                    break;
                }
            }
        } else {
            // In single mode selectData is cleared first, so the new item replaces any earlier
            // pick.
            VoiceUtils.getInstance().play();
            if (config.selectionMode == PictureConfig.SINGLE) {
                selectData.clear();
            }

            // If the width or height is unknown, both are measured from the content URI or from
            // the file path, depending on the path form. Orientation is reset to -1, and types
            // that are neither image nor video end up with 0 by 0.
            if (image.getWidth() == 0 || image.getHeight() == 0) {
                image.setOrientation(-1);
                int width = 0;
                int height = 0;
                if (PictureMimeType.isContent(image.getPath())) {
                    if (PictureMimeType.isHasVideo(image.getMimeType())) {
                        // 视频
                        int[] size22 = MediaUtils.getVideoSizeForUri(getContext(), Uri.parse(image.getPath()));
                        width = size22[0];
                        height = size22[1];
                    } else if (PictureMimeType.isHasImage(image.getMimeType())) {
                        // 图片
                        int[] size22 = MediaUtils.getImageSizeForUri(getContext(), Uri.parse(image.getPath()));
                        width = size22[0];
                        height = size22[1];
                    }
                } else {
                    if (PictureMimeType.isHasVideo(image.getMimeType())) {
                        // 视频
                        int[] size22 = MediaUtils.getVideoSizeForUrl(image.getPath());
                        width = size22[0];
                        height = size22[1];
                    } else if (PictureMimeType.isHasImage(image.getMimeType())) {
                        // 图片
                        int[] size22 = MediaUtils.getImageSizeForUrl(image.getPath());
                        width = size22[0];
                        height = size22[1];
                    }
                }
                image.setWidth(width);
                image.setHeight(height);
            }
            // Orientation is resolved asynchronously, so the add below does not wait for it.
            MediaUtils.setOrientationAsynchronous(getContext(),
                    image,
                    config.isAndroidQChangeWH,
                    config.isAndroidQChangeVideoWH,
                    null);

            // The new item's number is the size of selectData after the add, and the check mark
            // shows it when number mode is on.
            onSelectedChange(true, image);
            image.setNum(selectData.size());
            if (config.checkNumMode) {
                check.setText(String.valueOf(image.getNum()));
            }
        }

        onSelectNumChange(true);
    }

    /**
     * In mixed mode with crop on, a single image is cropped directly. Otherwise every selected
     * entry with a path is packed into CutInfo for multi-crop. If no entry is an image,
     * isCompleteOrSelected is set and the screen closes without cropping.
     */
    @Override
    protected void bothMimeTypeWith(String mimeType, LocalMedia media) {
        List<LocalMedia> result = mGalleryAdapter.getSelectMedia();
        if (config.enableCrop) {
            isCompleteOrSelected = false;
            boolean isHasImage = PictureMimeType.isHasImage(mimeType);
            if (config.selectionMode == PictureConfig.SINGLE && isHasImage) {
                config.originalPath = media.getPath();
                startCrop(config.originalPath, media.getMimeType());
            } else {
                int count = 0;
                ArrayList<CutInfo> cuts = new ArrayList<>();
                int size = result.size();
                for (int i = 0; i < size; i++) {
                    LocalMedia item = result.get(i);
                    if (item == null || TextUtils.isEmpty(item.getPath())) {
                        continue;
                    }
                    if (PictureMimeType.isHasImage(item.getMimeType())) {
                        count++;
                    }
                    CutInfo cutInfo = new CutInfo();
                    cutInfo.setId(item.getId());
                    cutInfo.setPath(item.getPath());
                    cutInfo.setImageWidth(item.getWidth());
                    cutInfo.setImageHeight(item.getHeight());
                    cutInfo.setMimeType(item.getMimeType());
                    cutInfo.setAndroidQToPath(item.getAndroidQToPath());
                    cutInfo.setId(item.getId());
                    cutInfo.setDuration(item.getDuration());
                    cutInfo.setRealPath(item.getRealPath());
                    cuts.add(cutInfo);
                }

                if (count <= 0) {
                    isCompleteOrSelected = true;
                    onBackPressed();
                } else {
                    startCrop(cuts);
                }
            }
        } else {
            onBackPressed();
        }
    }


    /**
     * In separate-type mode, cropping happens only when mimeType is an image; video selections and
     * crop-off settings close the screen at once. Unlike bothMimeTypeWith, the multi-crop list is
     * built with no image count.
     */
    @Override
    protected void separateMimeTypeWith(String mimeType, LocalMedia media) {
        boolean isHasImage = PictureMimeType.isHasImage(mimeType);
        List<LocalMedia> result = mGalleryAdapter.getSelectMedia();
        if (config.enableCrop && isHasImage) {
            isCompleteOrSelected = false;
            if (config.selectionMode == PictureConfig.SINGLE) {
                config.originalPath = media.getPath();
                startCrop(config.originalPath, media.getMimeType());
            } else {
                ArrayList<CutInfo> cuts = new ArrayList<>();
                int size = result.size();
                for (int i = 0; i < size; i++) {
                    LocalMedia item = result.get(i);
                    if (item == null || TextUtils.isEmpty(item.getPath())) {
                        continue;
                    }
                    CutInfo cutInfo = new CutInfo();
                    cutInfo.setId(item.getId());
                    cutInfo.setPath(item.getPath());
                    cutInfo.setImageWidth(item.getWidth());
                    cutInfo.setImageHeight(item.getHeight());
                    cutInfo.setMimeType(item.getMimeType());
                    cutInfo.setAndroidQToPath(item.getAndroidQToPath());
                    cutInfo.setId(item.getId());
                    cutInfo.setDuration(item.getDuration());
                    cutInfo.setRealPath(item.getRealPath());
                    cuts.add(cutInfo);
                }
                startCrop(cuts);
            }
        } else {
            onBackPressed();
        }
    }


    /**
     * 去编辑
     */
    private void goEdit() {
        // Opens a single crop of the selectData entry at currentPos, which onImageChecked keeps up
        // to date. config.originalPath is set first, matching the other single-crop calls.
        LocalMedia media = selectData.get(currentPos);

        config.originalPath = media.getPath();
        startCrop(config.originalPath, media.getMimeType());
    }

    /**
     * A single crop updates the current entry in place and keeps the screen open. A multi-crop
     * puts both the crop outputs and selectData into the returned intent, sets RESULT_OK and
     * finishes. A crop error shows the message of the throwable stored in the intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    singleCropHandleResult(data);
                    break;
                case UCrop.REQUEST_MULTI_CROP:
                    List<CutInfo> output = UCrop.getMultipleOutput(data);
                    data.putParcelableArrayListExtra("com.luck.picture.lib.OutputUriList", (ArrayList<? extends Parcelable>) output);
                    data.putParcelableArrayListExtra("selectList", (ArrayList<? extends Parcelable>) selectData);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable throwable = (Throwable) data.getSerializableExtra("com.luck.picture.lib.Error");
            ToastUtils.s(getContext(), throwable.getMessage());
        }
    }

    /**
     * Applies a single crop result to the selectData entry at currentPos. A missing intent or
     * output URI leaves everything unchanged.
     */
    private void singleCropHandleResult(Intent data) {
        if (data == null) {
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri == null) {
            return;
        }

        String cutPath = resultUri.getPath();
        int position = currentPos;
        LocalMedia media = selectData.get(position);
        if (media != null) {
            config.originalPath = media.getPath();
            media.setCutPath(cutPath);
            media.setChooseModel(config.chooseMode);
            boolean isEmpty = TextUtils.isEmpty(cutPath);
            boolean isAndroidQ = SdkVersionUtils.checkedAndroid_Q();
            long size;
            // On Android Q and later with a content path, the size comes from the cropped file, or
            // from the real path when there is no cut path, and the cut path is also stored as the
            // Android Q path. In every other case the size is the cropped file's length, or 0.
            if (isAndroidQ && PictureMimeType.isContent(media.getPath())) {
                if (!isEmpty) {
                    size = new File(cutPath).length();
                } else {
                    size = TextUtils.isEmpty(media.getRealPath()) ? 0 : new File(media.getRealPath()).length();
                }
                media.setAndroidQToPath(cutPath);
            } else {
                size = isEmpty ? 0 : new File(cutPath).length();
            }
            media.setSize(size);
            media.setCut(!isEmpty);
            // The updated entry is written back, then the gallery thumbnail and the pager are
            // refreshed so both show the cropped result.
            selectData.set(position, media);
            if (mGalleryAdapter != null) {
                // 刷新当前列表
                mGalleryAdapter.notifyItemChanged(position);
            }
            if (adapter != null) {
                adapter.bindData(selectData);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The result is always RESULT_CANCELED. The selection list and the completion flag are added
     * only after a check change, and the original-image flag only when original-size control is
     * on.
     */
    @Override
    protected void updateResult() {
        Intent footIntent = new Intent();
        if (isChangeSelectedData) {
            footIntent.putExtra("isCompleteOrSelected",
                    isCompleteOrSelected);
            footIntent.putParcelableArrayListExtra("selectList",
                    (ArrayList<? extends Parcelable>) mGalleryAdapter.getSelectMedia());
        }
        if (config.isOriginalControl) {
            footIntent.putExtra("isOriginal", config.isCheckOriginalImage);
        }
        setResult(Activity.RESULT_CANCELED, footIntent);
    }
}
