/*
 * Lists startup items in a ListView, each with a switch that enables or disables the item's
 * components through root shell pm commands. A switch click starts a worker thread. That thread
 * checks for root, then calls disable or enable according to the item's current flag. Each of
 * these builds one pm command per semicolon-separated component and runs them as one batch. The
 * outcome returns through mainHandler, which updates the flag, redraws the list and sends message
 * 111 to the handler given to the constructor. Without root, only a toast is shown.
 */
package com.telvolor.masterclean.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.model.StartupItem;
import com.telvolor.masterclean.util.RootShell;
import com.telvolor.masterclean.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoStartAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    /**
     * Static, so all instances share it, and every constructor call replaces it with an empty
     * list.
     */
    public static List<Integer> selectedIds;
    public List<StartupItem> items;
    private Context context;
    /**
     * Supplied by the caller and may be null; after each successful change it gets an empty
     * message with what set to 111.
     */
    private Handler handler;
    /** Takes the outcome of the root shell, which runs on a thread of its own, back to the UI. */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AutoStartAdapter(Context context, List<StartupItem> items, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        selectedIds = new ArrayList<>();
        this.items = items;
        this.handler = handler;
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
        AutoStartViewHolder holder;
        if (view == null) {
            // A fresh row is inflated only when the list has none to recycle; otherwise the holder
            // stored as the tag supplies the views.
            view = inflater.inflate(R.layout.listview_auto_start, null);
            holder = new AutoStartViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.app_icon);
            holder.nameView = (TextView) view.findViewById(R.id.app_name);
            holder.sizeView = (TextView) view.findViewById(R.id.app_size);
            holder.switchView = (TextView) view.findViewById(R.id.disable_switch);
            view.setTag(holder);
        } else {
            holder = (AutoStartViewHolder) view.getTag();
        }

        final StartupItem item = (StartupItem) getItem(position);
        if (item != null) {
            holder.iconView.setImageDrawable(item.getIcon());
            holder.nameView.setText(item.getName());
            // Label and background follow isEnabled on every bind, so a recycled row never keeps
            // the previous item's state.
            if (item.isEnabled()) {
                holder.switchView.setBackgroundResource(R.drawable.switch_on);
                holder.switchView.setText("Enable");
            } else {
                holder.switchView.setBackgroundResource(R.drawable.switch_off);
                holder.switchView.setText("Disabled");
            }
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Root is checked on each click rather than once. Access granted later
                    // therefore works without rebuilding the list. The check and the pm commands
                    // block, so they run off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (RootShell.isRootAvailable()) {
                                // The branch follows the flag as read on the worker thread; the
                                // flag changes later, on the main thread, and only once the
                                // commands succeed.
                                if (item.isEnabled()) {
                                    disable(item);
                                } else {
                                    enable(item);
                                }
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(context, "This feature requires access to the system root privileges, " +
                                                "click to allow access to root privileges.");
                                    }
                                });
                            }
                        }
                    }).start();
                }
            });
            holder.packageName = item.getPackageName();
        }
        return view;
    }

    private void disable(final StartupItem item) {
        // Components are split on ';': for "a/.B;a/.C" the list gets "pm disable a/.B" and "pm
        // disable a/.C".
        String[] components = item.getComponents().split(";");
        List list = new ArrayList<>();
        for (int i = 0; i < components.length; ++i) {
            // Each '$' is wrapped in double quotes so the shell does not read it as the start of a
            // variable: a/.B$C becomes pm disable a/.B"$"C.
            list.add(("pm disable " + components[i]).replace("$", "\"$\""));
        }
        // Only a result of 0 flips the item's flag and redraws the list, back on the main thread.
        // Any other result leaves the switch as it was.
        final boolean done = RootShell.runCommand(list, true, true).exitCode == 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    ToastUtils.showToast(context, item.getName() + "Disabled");
                    item.setEnabled(false);
                    // The redraw rebinds the switch from the new flag, so its label and background
                    // change only after the commands have succeeded.
                    notifyDataSetChanged();
                    if (handler != null) {
                        handler.sendEmptyMessage(111);
                    }
                } else {
                    ToastUtils.showToast(context, item.getName() + "Suppression fails");
                }
            }
        });
    }

    private void enable(final StartupItem item) {
        // Mirrors disable with pm enable, using the same splitting and quoting of component names.
        String[] components = item.getComponents().split(";");
        List list = new ArrayList<>();
        for (int i = 0; i < components.length; ++i) {
            list.add(("pm enable " + components[i]).replace("$", "\"$\""));
        }
        // A 0 exit code sets the flag back to true and redraws; any other result only shows a
        // toast and leaves the switch unchanged.
        final boolean done = RootShell.runCommand(list, true, true).exitCode == 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    ToastUtils.showToast(context, item.getName() + "Enable");
                    item.setEnabled(true);
                    notifyDataSetChanged();
                    if (handler != null) {
                        handler.sendEmptyMessage(111);
                    }
                } else {
                    ToastUtils.showToast(context, item.getName() + "On failure");
                }
            }
        });
    }

    class AutoStartViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView switchView;
        String packageName;
    }
}
