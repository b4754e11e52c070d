/*
 * Builds one page of the app manager. It lists the installed packages, keeps the system or the
 * non-system ones as the page's argument asks, and shows them in a plain ListView through
 * AutoStartAdapter.
 */
package com.telvolor.masterclean.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvolor.masterclean.adapter.AutoStartAdapter;
import com.telvolor.masterclean.model.StartupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the app manager: the installed apps ("position" 0) or the system apps (1), each
 * with a switch that enables or disables the whole package.
 */
public class SoftwareManageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments that hold position; any value other than 1 shows the non-system apps.
        boolean system = getArguments().getInt("position") == 1;
        PackageManager pm = getActivity().getPackageManager();
        List<StartupItem> items = new ArrayList<>();
        // The flag also returns disabled packages, so an app turned off here still appears and can
        // be turned back on.
        for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.GET_DISABLED_COMPONENTS)) {
            if (((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == system) {
                // The package name is passed as both the package and the components, so a toggle
                // acts on the whole package.
                items.add(new StartupItem(info.loadIcon(pm), info.loadLabel(pm).toString(),
                        info.packageName, info.packageName, info.enabled));
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new AutoStartAdapter(getActivity(), items, null));
        return list;
    }
}
