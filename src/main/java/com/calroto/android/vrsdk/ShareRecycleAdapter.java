/*
 * Backs a RecyclerView with one row per mini-program share target, plus one trailing row that
 * copies a link when the share model carries copy data. getItemCount and getItemViewType agree
 * that this copy row is the last position and has view type 1. onCreateViewHolder maps type 1 to
 * the copy layout and CopyViewHolder, and every other position gets the share layout. Tapping a
 * share row either hands the item to the share listener or shares it to WeChat. Tapping the copy
 * row puts the link on the clipboard. Both then notify the optional click listener.
 */
package com.calroto.android.vrsdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydetec.common.vr.util.BitmapUtil;
import com.calroto.vr.R;

import java.util.List;

class ShareRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MiniProgramData> miniprogramModelList;

    /**
     * Holds the view from the most recent onCreateViewHolder call; each call overwrites it, and
     * the created holder keeps its own reference to its view.
     */
    private View inflater;
    private ShareModel shareModel;
    private RsVrShareListener shareListener;

    public ShareRecycleAdapter(Context context, List<MiniProgramData> list, ShareModel shareModel) {
        this.context = context;
        this.miniprogramModelList = list;
        this.shareModel = shareModel;
    }

    @Override
    public int getItemCount() {
        // Counts the list size plus one for the copy row. For example, three mini-programs with
        // copy data give 4, and a null list with copy data gives 1, which is just the copy row.
        int itemCount = 0;
        if (miniprogramModelList != null) {
            itemCount = miniprogramModelList.size();
        }

        if (shareModel != null && shareModel.getCopyData() != null) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The copy row exists only when copy data is present, and it sits at the last index: with
        // a count of 4, position 3 is type 1 and positions 0 to 2 are type 0.
        if ((shareModel != null && shareModel.getCopyData() != null) && (position == getItemCount() - 1)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // With a null list the only row is the copy row, so a share holder has nothing to
            // bind.
            if (miniprogramModelList == null) {
                return;
            }

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.tv_title.setText(miniprogramModelList.get(position).getIconName());

            RequestOptions requestOptions =
                    new RequestOptions().transform(new CircleTransform(context));

            String iconUrl = miniprogramModelList.get(position).getIconUrl();
            // A URL icon wins and is loaded through Glide, cropped by CircleTransform. The Base64
            // icon is decoded only when no URL is set, and with neither the image view is left as
            // it is.
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(context)
                        .load(iconUrl)
                        .apply(requestOptions)
                        .into(myViewHolder.iv_icon);
            } else {
                String iconBase64String = miniprogramModelList.get(position).getIconBase64String();
                if (!TextUtils.isEmpty(iconBase64String)) {
                    Bitmap bitmap = BitmapUtil.decodeBase64(iconBase64String);
                    myViewHolder.iv_icon.setImageBitmap(bitmap);
                }
            }
            myViewHolder.itemView.setOnClickListener(v -> {
                // The item is looked up when tapped, using the position captured when the row was
                // bound.
                final MiniProgramData data = miniprogramModelList.get(position);

                BridgeUtils.bridgeShareXcxClicked();
                // Items flagged as handled outside go to the registered share listener, and
                // nothing is shared for them if none is set; all other items are shared to WeChat
                // directly.
                if (data.isOutSideImpl()) {
                    if (shareListener != null) {
                        shareListener.onShareItemClick(data);
                    }
                } else {
                    WxShareUtils.shareMiniProgram(context, data);
                }

                // Runs after either share path, so the owner hears about every tap on a share row.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
        }
        if (holder instanceof CopyViewHolder) {
            CopyViewHolder copyViewHolder = (CopyViewHolder) holder;
            // Copy data is non-null here, because this holder type is created only for the copy
            // position, and that position exists only when copy data is set.
            if (!TextUtils.isEmpty(shareModel.getCopyData().getIconUrl())) {
                Glide.with(context)
                        .load(shareModel.getCopyData().getIconUrl())
                        .into(copyViewHolder.ivCopy);
            }

            if (!TextUtils.isEmpty(shareModel.getCopyData().getIconName())) {
                copyViewHolder.tvCopy.setText(shareModel.getCopyData().getIconName());
            }
            copyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (shareModel == null) return;

                    // Missing copy data and an empty URL both yield an empty string. That case
                    // stops with a toast saying the link is empty instead of copying.
                    String cpstring = shareModel.getCopyData() != null && !TextUtils.isEmpty(shareModel.getCopyData().getUrl()) ? shareModel.getCopyData().getUrl() : "";
                    if (TextUtils.isEmpty(cpstring)) {
                        Toast.makeText(context, "链接为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The clip gets an empty label and the URL as plain text, and a toast confirms
                    // the copy before the click is reported to the bridge.
                    ClipData cd = ClipData.newPlainText("", cpstring);
                    cmb.setPrimaryClip(cd);
                    Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();

                    BridgeUtils.bridgeShareCopyClicked();

                    if (clickListener != null)
                        clickListener.onClick(view);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Type 1 comes only from the copy row in getItemViewType.
        if (type == 1) {
            inflater = LayoutInflater.from(context).inflate(R.layout.cl_item_copy, viewGroup, false);
            return new CopyViewHolder(inflater);
        }
        inflater = LayoutInflater.from(context).inflate(R.layout.cl_item_share, viewGroup, false);
        return new MyViewHolder(inflater);
    }

    /**
     * Holds the title and icon views of a share row, looked up once for each inflated view.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    static class CopyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCopy;
        TextView tvCopy;

        public CopyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCopy = (ImageView) itemView.findViewById(R.id.iv_copy);
            tvCopy = (TextView) itemView.findViewById(R.id.tv_copy);
        }
    }

    /**
     * Optional. When set, it is notified after a share tap or a successful copy, but not after a
     * copy attempt with an empty link.
     */
    private View.OnClickListener clickListener = null;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the items whose isOutSideImpl is true; it must be set before such a tap for that
     * tap to be handled.
     */
    public void setShareListener(RsVrShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
