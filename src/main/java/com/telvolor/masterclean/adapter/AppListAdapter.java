/*
 * Lists apps in a RecyclerView with a Glide-loaded icon, a name and a description, and opens the
 * tapped app. The list comes from setItems. onBindViewHolder copies each AppItem's package name
 * into its holder. The holder's click handler reads that name back: if the app is installed it
 * launches it, otherwise it opens the item's URL. Item ids are the items' hash codes, declared
 * stable in the constructor.
 */
package com.telvolor.masterclean.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.bumptech.glide.Glide;
import com.telvolor.masterclean.model.AppItem;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each holder is its own click listener, so a tap can reach both the adapter's items and the
     * package name stored for its row.
     */
    public class AppListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {

        private TextView nameView;
        private ImageView iconView;
        private String packageName;
        private TextView downloadView;
        private TextView descView;

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setDescription(String description) {
            descView.setText(description);
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public AppListViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            downloadView = (TextView) itemView.findViewById(R.id.download);
            descView = (TextView) itemView.findViewById(R.id.textDes);
            // Only the row click is registered here; no checked-change listener is attached by
            // this holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppItem appItem = items.get(getAdapterPosition());
            appItem.getName();
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // The item is looked up by its current adapter position, while the package name comes
            // from the holder, as set in onBindViewHolder.
            AppItem appItem = items.get(pos);

            if (appItem != null)
                openAppOrUrl(appItem.getUrl(), getPackageName());

        }
    }

    private Activity activity;
    private List<AppItem> items = new ArrayList<>();

    private void openAppOrUrl(String url, String packageName)
    {
        Uri uri = Uri.parse(url);
        if (isInstalled(packageName))
        {
            // getLaunchIntentForPackage gives null for a package without a launcher activity; such
            // an installed app is then neither launched nor replaced by its URL.
            Intent launchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null)
            {
                this.activity.startActivity(launchIntent);
            }
        }
        else
        {
            // For an app that is not installed, the URL goes to whatever activity handles
            // ACTION_VIEW; if none does, the exception is caught and the tap does nothing.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                    uri);
            try
            {
                this.activity.startActivity(viewIntent);
                return;
            }
            catch (ActivityNotFoundException e)
            {
                return;
            }
        }
    }
    private boolean isInstalled(String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // Only whether the lookup throws matters here.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public AppListAdapter(Activity activity) {
        // Stable ids let RecyclerView match rows across updates through getItemId.
        setHasStableIds(true);
        this.activity = activity;
    }

    public int getItemCount() {
        return items.size();
    }

    public long getItemId(int position) {
        AppItem appItem = items.get(position);
        // Ids come from AppItem.hashCode, so two items with equal hash codes share an id; a null
        // item gets 0.
        return appItem != null ? appItem.hashCode() : 0L;
    }

    public int getItemViewType(int position) {
        // Every row has type 1, which is the only type onCreateViewHolder builds; for any other
        // type it returns null.
        return 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AppListViewHolder) {
            AppItem appItem = items.get(position);
            // The placeholder drawable shows in the row until Glide has loaded the icon from its
            // URL.
            Glide.with(activity).load(appItem.getIconUrl()).skipMemoryCache(false).placeholder(R.drawable.ic_app_no_icon).into(((AppListViewHolder) viewHolder).iconView);
            ((AppListViewHolder) viewHolder).setName(appItem.getName());
            ((AppListViewHolder) viewHolder).setDescription(appItem.getDescription());
            ((AppListViewHolder) viewHolder).setPackageName(appItem.getPackageName());
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType != 1) {
            return null;
        }

        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_more_app_item, parent, false));
    }

    public void setItems(Context context, List<AppItem> items) {
        // Keeps the caller's list object itself, so later changes the caller makes to it appear on
        // the next bind.
        this.items = items;
    }

}
