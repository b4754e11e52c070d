/*
 * Shows a list of apps grouped under header names, where tapping an app row toggles whether that
 * app is locked in the app-lock database. The constructor keeps a per-group copy of the child
 * lists. getFilter builds a label-filtered map from that copy and swaps it into childrenMap, which
 * every count and view method reads. The groups themselves never change; only their children
 * shrink. A group with no children still reports one row, which getChildView draws as a notice
 * instead of an app, and each successful toggle is announced by a local broadcast and a toast.
 */
package com.pritafen.antivirus.securemode;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.securemode.LockScreen.LockPrefs;
import com.pritafen.antivirus.securemode.applock.AppEntry;
import com.pritafen.antivirus.util.DiacriticUtils;
import com.pritafen.antivirus.util.TypefaceUtils;
import com.squareup.picasso.Picasso;
import com.telvolor.masterclean.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLockAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the unfiltered per-group lists, filled once in the constructor. Every filter pass
     * reads from here, and an empty query hands this same map back as childrenMap.
     */
    private HashMap<String, List<AppEntry>> originalChildren = new HashMap<>();

    private Context context;
    private List<String> groups;
    /**
     * The map on screen: it starts as the caller's map and is replaced on each filter publish.
     * Every name in groups needs a key here, or the count and view methods fail on a null list.
     */
    private HashMap<String, List<AppEntry>> childrenMap;

    public AppLockAdapter(Context context, List<String> groups, HashMap<String, List<AppEntry>> children) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = children;

        // Copies each group's list so that filtering never shrinks the source lists. The AppEntry
        // objects stay shared, so a lock toggled in a filtered view also shows in the full list.
        // Every group must have a list in children, since the copy fails on a missing one.
        for (int i = groups.size() - 1; i >= 0; i--) {
            String groupName = groups.get(i);
            originalChildren.put(groupName, new ArrayList<AppEntry>(childrenMap.get(groupName)));
        }
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupName = groups.get(groupPosition);
        List<AppEntry> children = childrenMap.get(groupName);
        // An empty group still reports one child so that the notice row is drawn. For example, a
        // group whose filter matched nothing gives 1, while three matches give 3.
        return children.size() == 0 ? 1 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupName = groups.get(groupPosition);
        // For an empty group, the single reported row has no backing entry, so get(0) would throw.
        // getChildView checks for that case itself instead of calling this method.
        return childrenMap.get(groupName).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which shift whenever filtering changes a list, so hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = View.inflate(context, R.layout.item_securemode_applock_header, null);
            TypefaceUtils.applyTypeface(context, v);
        }

        TextView tv = (TextView) v;
        String groupName = groups.get(groupPosition);
        tv.setText(groupName);
        ExpandableListView elv = (ExpandableListView) parent;
        // The group is expanded each time its header is drawn, so the children stay visible
        // without a tap on the header.
        elv.expandGroup(groupPosition);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_securemode_applock_child, null);
            TypefaceUtils.applyTypeface(context, convertView);
            // The holder stores itself as the view's tag, so no reference is kept here. The getTag
            // call below recovers it for both new and recycled views.
            new ViewHolder(convertView);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        String groupName = groups.get(groupPosition);
        final List<AppEntry> children = childrenMap.get(groupName);

        // Visibilities and clickability are set in both branches because a recycled row may switch
        // between the notice mode and the app mode.
        if (children.isEmpty()) {
            holder.appName.setVisibility(View.GONE);
            holder.appIcon.setVisibility(View.GONE);
            holder.selectionBox.setVisibility(View.GONE);

            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationText.setText(context.getResources().getString(R.string.act_securemode_notification_emtry_app));

            holder.rootView.setClickable(false);
        } else {
            final AppEntry entry = children.get(childPosition);
            holder.rootView.setClickable(true);

            holder.appName.setVisibility(View.VISIBLE);
            holder.appIcon.setVisibility(View.VISIBLE);
            holder.selectionBox.setVisibility(View.VISIBLE);

            holder.notificationText.setVisibility(View.GONE);

            holder.appName.setText(entry.getLabel());
            // Picasso fetches the icon off the main thread and sets it on the ImageView when it is
            // ready.
            Picasso.with(context).load(entry.getIconUri()).into(holder.appIcon);

            holder.selectionBox.setChecked(entry.isLocked());


            // A new listener is attached on each bind so that it captures the entry now shown in
            // this recycled row.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the row root, and findViewById searches it and its children, so this
                    // finds the same checkbox the holder keeps.
                    CheckBox cb = (CheckBox) v.findViewById(R.id.item_applock_cb_selection);

                    // The changed flag is set before the outcome is known, so it stays true even
                    // when the database update fails.
                    LockPrefs.setListChanged(context, true);
                    // The flag flips before the database call and flips back if the database call
                    // fails. The checkbox update, broadcast and toast follow only on success.
                    entry.setLocked(!entry.isLocked());

                    boolean result = false;
                    // This text is appended to the label for the toast; for example, a label of
                    // Camera gives "Camera Locked".
                    String strLocked = " Locked";
                    if (entry.isLocked()) {
                        result = AppLockDatabase.getInstance(context).addPackage(entry.getPackageName());
                    } else {
                        result = AppLockDatabase.getInstance(context).removePackage(entry.getPackageName());
                        strLocked = " Unlocked";
                    }
                    if (result) {
                        // VALID - UPDATE UI
                        cb.setChecked(entry.isLocked());

                        // The broadcast goes through LocalBroadcastManager, so only receivers
                        // registered inside this app process for this action get it.
                        Intent intent = new Intent("APP_LOCK_UPDATE_LIST");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        ToastUtils.showToast(context, entry.getLabel() + strLocked);
                    } else {
                        // Restores the flag that was flipped before the database call, so the
                        // checkbox is left as it was.
                        entry.setLocked(!entry.isLocked());
                        ToastUtils.showToast(context, "Application Lock unsuccessfully");
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // A null or blank query restores the unfiltered lists.
                if (constraint == null || constraint.toString().trim().length() == 0) {
                    result.values = originalChildren;
                    return result;
                }

                HashMap<String, List<AppEntry>> temp = new HashMap<>();

                // The query is lower-cased but not trimmed, so leading or trailing spaces in a
                // non-blank query take part in the match.
                String keyword = constraint.toString().toLowerCase();
                // This runs on the filter's worker thread. It only reads originalChildren and
                // builds a new map, so the list on screen is untouched until publishResults.
                for (Map.Entry<String, List<AppEntry>> entry : originalChildren.entrySet()) {
                    String groupName = entry.getKey();
                    List<AppEntry> children = entry.getValue();
                    List<AppEntry> newChildrenList = new ArrayList<AppEntry>();

                    for (AppEntry child : children) {
                        if (DiacriticUtils.containsIgnoringDiacritics(child.getLabel(), keyword)) {
                            newChildrenList.add(child);
                        }
                    }

                    // Each group keeps its key even with no matches, so it shows the empty-group
                    // notice instead of losing its list.
                    temp.put(groupName, newChildrenList);
                }

                result.values = temp;
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Runs on the main thread, so the map swap and the redraw happen together,
                    // between list reads.
                    childrenMap = (HashMap<String, List<AppEntry>>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    public static class ViewHolder {
        View rootView;
        TextView appName;
        ImageView appIcon;
        CheckBox selectionBox;
        TextView notificationText;

        public ViewHolder(View view) {
            this.rootView = view.findViewById(R.id.item_applock_root_view);
            this.appName = (TextView) view.findViewById(R.id.item_applock_app_name);
            this.appIcon = (ImageView) view.findViewById(R.id.item_applock_app_icon);
            this.selectionBox = (CheckBox) view.findViewById(R.id.item_applock_cb_selection);
            this.notificationText = (TextView) view.findViewById(R.id.item_applock_tv_notification);
            view.setTag(this);
        }
    }

}
