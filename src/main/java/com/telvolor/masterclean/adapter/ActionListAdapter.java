/*
 * Shows a fixed array of labels in a RecyclerView and lets the user pick one, storing the pick in
 * LanguagePreferences. The showIcons flag sets the mode once, in the constructor. With it, rows
 * show a language icon and the pick is read and written as the language index. Without it, the
 * pick is read and written as the option index. Each click stores the index, moves
 * selectedPosition and redraws every row, so only one check mark is visible.
 */
package com.telvolor.masterclean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.util.LanguagePreferences;

public class ActionListAdapter extends RecyclerView.Adapter {
    private LanguagePreferences settings;
    private boolean showIcons = false;
    /**
     * Row whose check mark is visible; -1 means none, but the constructor always replaces it with
     * the stored index for the chosen mode.
     */
    private int selectedPosition = -1;
    private String[] labels;

    /**
     * Indexed by row position when showIcons is set, so labels must then have at most these seven
     * entries or bindItem throws ArrayIndexOutOfBoundsException.
     */
    private final int[] languageIcons = {
            R.drawable.ic_english,
            R.drawable.ic_vietnam,
            R.drawable.ic_indo,
            R.drawable.ic_russia,
            R.drawable.ic_thai,
            R.drawable.ic_greman,
            R.drawable.ic_ar,
    };

    public ActionListAdapter(Context context, String[] labels, boolean showIcons) {
        this.labels = labels;
        this.showIcons = showIcons;
        this.settings = LanguagePreferences.getInstance(context);
        // The mode is fixed here and read again on each bind and click, so the stored index and
        // the written index always belong to the same setting.
        if (showIcons) {
            selectedPosition = settings.getLanguageIndex();
        } else {
            selectedPosition = settings.getOptionIndex();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder builds every holder this adapter hands out.
        bindItem((ActionViewHolder)holder, position);
    }

    /**
     * viewType is not used: every row has the same layout.
     */
    public ActionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving attachment to the RecyclerView.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
        return new ActionViewHolder(row);
    }

    public void bindItem(ActionViewHolder holder, final int position) {
        // Bind title
        holder.titleView.setText(labels[position]);
        // Bind icon
        if (showIcons) {
            holder.iconView.setImageResource(languageIcons[position]);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up the same way in
            // both modes.
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        // Bind selected
        if (selectedPosition == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }

        // The listener captures the bound position and is replaced on every rebind, so a recycled
        // row never acts on a position it no longer shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showIcons) {
                    settings.setLanguageIndex(position);
                } else {
                    settings.setOptionIndex(position);
                }
                selectedPosition = position;
                // A full refresh is needed because the previously marked row must also rebind to
                // hide its mark: with stored index 2 and a click on row 4, rows 2 and 4 both
                // change.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View selectedMark;
        public LinearLayout rootLayout;

        public ActionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.myTextViewTitle);
            iconView = (ImageView) itemView.findViewById(R.id.myImageViewIcon);
            selectedMark = itemView.findViewById(R.id.myViewSelected);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }
}
