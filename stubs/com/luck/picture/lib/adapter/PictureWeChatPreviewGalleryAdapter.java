// Stand-in for the PictureSelector 2.x fork (not served here): the thumbnail strip of the WeChat-style preview; it works on the selection list it is given, so selecting adds to that list and unselecting removes from it.
package com.luck.picture.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureWeChatPreviewGalleryAdapter extends RecyclerView.Adapter<PictureWeChatPreviewGalleryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, LocalMedia media, View view);
    }

    private final List<LocalMedia> selectData;
    private OnItemClickListener listener;
    private LocalMedia current;

    public PictureWeChatPreviewGalleryAdapter(List<LocalMedia> selectData) {
        this.selectData = selectData == null ? new ArrayList<>() : selectData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Marks the item shown in the pager. */
    public void setCurrent(LocalMedia media) {
        current = media;
        notifyDataSetChanged();
    }

    public List<LocalMedia> getSelectMedia() {
        return selectData;
    }

    public int getSelectMediaSize() {
        return selectData.size();
    }

    public boolean isDataEmpty() {
        return selectData.isEmpty();
    }

    public LocalMedia getItem(int position) {
        return position >= 0 && position < selectData.size() ? selectData.get(position) : null;
    }

    public boolean isMediaSelected(LocalMedia media) {
        return indexOf(media) >= 0;
    }

    public void selectMedia(LocalMedia media) {
        if (indexOf(media) < 0) {
            selectData.add(media);
            notifyItemInserted(selectData.size() - 1);
        }
    }

    public void unSelectedMedia(LocalMedia media) {
        int index = indexOf(media);
        if (index >= 0) {
            selectData.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Single selection: the list then holds only this item. */
    public void addSingleMediaToData(LocalMedia media) {
        selectData.clear();
        selectData.add(media);
        notifyDataSetChanged();
    }

    private int indexOf(LocalMedia media) {
        if (media == null) {
            return -1;
        }
        for (int i = 0; i < selectData.size(); i++) {
            LocalMedia item = selectData.get(i);
            if (item == media || item.getId() == media.getId()
                    || (item.getPath() != null && item.getPath().equals(media.getPath()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_wechat_preview_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocalMedia media = selectData.get(position);
        Glide.with(holder.image).load(media.getDisplayPath()).into(holder.image);
        holder.border.setVisibility(current != null && indexOf(current) == position ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, selectData.get(pos), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View border;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            border = itemView.findViewById(R.id.view_border);
        }
    }
}
