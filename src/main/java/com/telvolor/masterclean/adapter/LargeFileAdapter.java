/*
 * Lists scanned files with their name, formatted size and a checkbox whose state is written back
 * into the CacheItem. A checkbox click finds its row through the holder stored as the checkbox's
 * tag. It then updates that item's checked flag and has the hosting ScanLargeFileActivity
 * recompute its total size. A new row is inflated on every getView call.
 */
package com.telvolor.masterclean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.model.CacheItem;
import com.telvolor.masterclean.ui.ScanLargeFileActivity;
import com.telvolor.masterclean.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LargeFileAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    /**
     * Static, so all instances share it, and every constructor call replaces it with an empty
     * list.
     */
    public static List<Integer> selectedIds;
    public List<CacheItem> items;
    private Context context;

    public LargeFileAdapter(Context context, List<CacheItem> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        selectedIds = new ArrayList<>();
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CacheItem item = items.get(position);
        // The recycled view argument is not reused; each call builds a new row, so its checkbox,
        // tags and listener always come from the current item.
        View mLinearLayout = inflater.inflate(R.layout.group_list, null);

        LargeFileViewHolder holder = new  LargeFileViewHolder();
        holder.nameView = (TextView) mLinearLayout.findViewById(R.id.package_name);
        holder.sizeView = (TextView) mLinearLayout.findViewById(R.id.package_size);
        holder.checkBox = (CheckBox) mLinearLayout.findViewById(R.id.checkBoxClean);
        // Setting the box from the item does not fire the OnClickListener, which reacts only to
        // user clicks, so binding never writes back to the item.
        holder.checkBox.setChecked(item.checked);
        holder.iconView = (ImageView) mLinearLayout.findViewById(R.id.imageLeftIcon1);
        // The holder as the checkbox's tag gives the click handler this row's position without
        // capturing it in the listener.
        holder.checkBox.setTag(holder);
        holder.position = position;
        mLinearLayout.setTag(holder);

        holder.nameView.setText(item.name);
        holder.sizeView.setText(AppUtils.formatFileSize(context, item.size));

        holder.checkBox.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox mCheckBox = (CheckBox) v;
                LargeFileViewHolder viewHolder = (LargeFileViewHolder) mCheckBox.getTag();
                if(viewHolder != null) {
                    // By the time onClick runs the CheckBox has already toggled, so isChecked is
                    // the new state; the cast below then requires context to be a
                    // ScanLargeFileActivity, or it throws ClassCastException.
                    items.get(viewHolder.position).checked = mCheckBox.isChecked();
                    ((ScanLargeFileActivity) context).updateTotalSize();
                }
            }
        } );

        return mLinearLayout;
    }
    class LargeFileViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView iconView;
        public int position;
    }
}
