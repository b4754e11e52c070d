/*
 * Backs a ListView of processes, each row showing a name, an icon and a check image that toggles
 * the process's checked flag in the list passed to the constructor. getView reuses rows through a
 * holder kept in the view tag. On each bind it attaches a fresh click listener that carries the
 * row's position and its checked state. A click writes the flipped flag into the ProcessInfo and
 * asks for a redraw, which rebinds the image from the flag.
 */
package com.telvolor.masterclean.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.bean.ProcessInfo;

import java.util.List;

public class AppKillAdapter extends ArrayAdapter {

    List<ProcessInfo> items = null;
    Activity activity =null;
    int layoutResId;

    public AppKillAdapter(Activity activity, int layoutResId, List<ProcessInfo> items) {
        super(activity, layoutResId, items);
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppKillViewHolder holder = null;

        if(convertView == null) {
            // With a null parent the row gets no layout params from the list; the holder stored as
            // the tag lets recycled views skip the findViewById lookups.
            convertView = activity.getLayoutInflater().inflate(layoutResId, null);
            holder = new AppKillViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppKillViewHolder)convertView.getTag();
        }
        String name = items.get(position).name;
        Drawable icon = items.get(position).icon;

        holder.nameView.setText(name);
        holder.iconView.setImageDrawable(icon);

        // The state is captured at bind time and stays accurate because every click triggers
        // notifyDataSetChanged, which rebinds a new listener carrying the new state.
        final boolean checked = items.get(position).checked;

        if(checked)
            holder.killView.setBackgroundResource(R.drawable.ic_check);
        else
            holder.killView.setBackgroundResource(R.drawable.ic_check_not_check);

        holder.killView.setOnClickListener(new AppKillClickListener(checked, position));

        return convertView;
    }

    /**
     * Holds a snapshot of one row: for row 3 bound as checked, a click sets items[3].checked to
     * false and the redraw shows ic_check_not_check.
     */
    class AppKillClickListener implements View.OnClickListener {
        final boolean checked;
        final int position;

        AppKillClickListener(boolean checked, int position) {
            this.checked = checked;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // A click flips checked: a checked row is unchecked and an unchecked row checked.
            if(checked) {
                ProcessInfo info = items.get(position);
                info.checked = false;
            } else {
                items.get(position).checked = true;
            }
            // Redrawing rebinds every visible row, updating this row's image and replacing its
            // listener with one that carries the new state.
            notifyDataSetChanged();
        }
    }

    class AppKillViewHolder {
        ImageView iconView;
        TextView  nameView;
        ImageView killView;

        AppKillViewHolder(View view) {
            iconView = (ImageView)view.findViewById(R.id.app_icon);
            nameView = (TextView)view.findViewById(R.id.app_name);
            killView = (ImageView)view.findViewById(R.id.cbKill);
        }
    }
}
