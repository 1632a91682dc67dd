/*
 * Shows a list of CommonDebugModel entries in a RecyclerView, one inflated row per model with a
 * title view and a description view. The adapter keeps the caller's list as given and reads it on
 * every bind, and a null list shows no rows.
 */
package com.cydetec.common.vr.floatview.debug;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroto.vr.R;

import java.util.List;

public class CommonDebugAdapter extends RecyclerView.Adapter<CommonDebugAdapter.CommonViewHolder> {

    private List<CommonDebugModel> items;

    static class CommonViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView desView;

        public CommonViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cl_debug_item_common_title);
            desView = itemView.findViewById(R.id.cl_debug_item_common_des);
        }
    }

    public CommonDebugAdapter(List<CommonDebugModel> items) {
        this.items = items;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cl_debug_common_item, parent, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        CommonDebugModel model = items.get(position);
        String title = model.getTitle();
        holder.titleView.setText(title);
        // The title view is hidden when the title is empty, so rows without a title collapse to
        // the description.
        holder.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // With autoValue the text is value, a space, then des; with value "v" and des "d" it reads
        // "v d".
        if (model.isAutoValue()) {
            holder.desView.setText(model.getValue() + " " + model.getDes());
        } else {
            holder.desView.setText(model.getDes());
        }

        String des = model.getDes();
        // Visibility follows des alone, so an empty des hides the line even when autoValue has
        // supplied a value.
        holder.desView.setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
    }
}
