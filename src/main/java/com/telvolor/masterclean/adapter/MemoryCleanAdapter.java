/*
 * Lists running processes with an icon, a name, a formatted memory size and a radio button bound
 * to each ProcessInfo's checked flag. getView reuses rows through a holder kept in the view tag. A
 * click flips the flag and redraws the list, so the button always shows the flag rather than its
 * own toggled state.
 */
package com.telvolor.masterclean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    /**
     * Static, so all instances share it, and every constructor call replaces it with an empty
     * list.
     */
    public static List<Integer> selectedIds;
    public List<ProcessInfo> items;
    private Context context;

    public MemoryCleanAdapter(Context context, List<ProcessInfo> items) {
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
        MemoryCleanViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_memory_clean, null);
            holder = new MemoryCleanViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.image);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.memoryView = (TextView) view.findViewById(R.id.memory);
            holder.choiceView = (RadioButton) view.findViewById(R.id.choice_radio);
            view.setTag(holder);
        } else {
            holder = (MemoryCleanViewHolder) view.getTag();
        }
        // Captured as final so the listener below changes this row's own ProcessInfo even after
        // the position moves.
        final ProcessInfo info = (ProcessInfo) getItem(position);
        holder.iconView.setImageDrawable(info.icon);
        holder.nameView.setText(info.name);
        holder.memoryView.setText(StorageUtils.formatSize(info.memorySize));
        // The button is set from the flag on every bind because a recycled row may still show the
        // state of the process it last displayed.
        if (info.checked) {
            holder.choiceView.setChecked(true);
        } else {
            holder.choiceView.setChecked(false);
        }
        holder.choiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RadioButton alone cannot be unchecked by a click, so the flag carries the
                // toggle and the redraw sets the button from it: checked true becomes false and
                // the button clears.
                if (info.checked) {
                    info.checked = false;
                } else {
                    info.checked = true;
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class MemoryCleanViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView memoryView;
        RadioButton choiceView;
    }
}
