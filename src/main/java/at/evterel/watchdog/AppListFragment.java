package at.evterel.watchdog;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListFragment extends Fragment {

    List apps;
    AppListAdapter adapter;
    ListView listView;

    /**
     * Only appends non-system apps to apps and never clears the list, so a reload must clear it
     * first, as onCreateView and onActivityResult do.
     */
    private void loadInstalledApps() {
        if (this.apps == null) {
            this.apps = new ArrayList<AppInfo>();
        }

        final PackageManager pm = this.getActivity().getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {

            // only add apps that are not system apps
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                final AppInfo appInfo = new AppInfo(packageInfo.loadLabel(pm).toString());
                appInfo.setPackageName(packageInfo.packageName);

                try {
                    final PackageInfo info = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                    // A permission that is not defined on this device is skipped; if the package
                    // lookup throws, no list is set at all.
                    appInfo.setPermissions(new ArrayList<PermissionInfo>());

                    if (info.requestedPermissions != null) {
                        for (String p : info.requestedPermissions) {
                            try {
                                PermissionInfo permission = pm.getPermissionInfo(p, PackageManager.GET_META_DATA);
                                appInfo.getPermissions().add(permission);
                            } catch (PackageManager.NameNotFoundException e) {
                                // permission not defined on this device
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // package not found
                }

                appInfo.setIcon(packageInfo.loadIcon(pm));
                this.apps.add(appInfo);

            }
        }

        // Sorting relies on AppInfo's natural ordering.
        Collections.sort(this.apps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.section_installed_apps, container, false);

        // The view is recreated on the same instance when the pager or back stack brings it back.
        if (this.apps != null) {
            this.apps.clear();
        }
        this.loadInstalledApps();
        this.adapter = new AppListAdapter(this.getActivity(), this.apps);
        this.listView = (ListView) rootView.findViewById(R.id.listView1);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AppItemClickListener(this));

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request it is that we're responding to
        if (requestCode == 29753 && resultCode == 66) {
            // Cleared first because loadInstalledApps only appends; without this every app would
            // appear twice.
            this.apps.clear();
            this.loadInstalledApps();
            this.adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
