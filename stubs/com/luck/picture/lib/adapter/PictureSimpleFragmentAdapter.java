// Stand-in for the PictureSelector 2.x fork (not served here): the preview pager, one full-size image per page; a tap on a page goes to the listener.
package com.luck.picture.lib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item is loaded through Glide as one still picture, videos included, with no play button
 * and no long-image view. PictureSelector 2.x loads through the configured image engine and marks
 * videos with a play icon.
 */
public class PictureSimpleFragmentAdapter extends PagerAdapter {

    public interface OnPhotoTapListener {
        void onPhotoTap();
    }

    private final List<LocalMedia> data = new ArrayList<>();
    private final OnPhotoTapListener listener;

    public PictureSimpleFragmentAdapter(List<LocalMedia> data, OnPhotoTapListener listener) {
        this.listener = listener;
        bindData(data);
    }

    public void bindData(List<LocalMedia> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
    }

    public int getSize() {
        return data.size();
    }

    public LocalMedia getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LocalMedia media = data.get(position);
        Glide.with(imageView).load(media.getDisplayPath()).into(imageView);
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhotoTap();
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
