/*
 * Opens the detail screen for an app tapped in AppListFragment's list, reading the AppInfo from
 * the fragment's adapter by position and passing it through the static
 * AppDetailActivity.selectedApp field instead of the Intent.
 */
package at.evterel.watchdog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements AdapterView.OnItemClickListener {

    private final AppListFragment fragment;


    AppItemClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo item = (AppInfo) this.fragment.adapter.getItem(position);

        Intent i = new Intent(this.fragment.getActivity().getApplicationContext(), AppDetailActivity.class);
        AppDetailActivity.selectedApp = item;
        // selectedApp is set first, and the start goes through the fragment so request code 29753
        // comes back to AppListFragment.onActivityResult.
        this.fragment.startActivityForResult(i, 29753);
    }
}
