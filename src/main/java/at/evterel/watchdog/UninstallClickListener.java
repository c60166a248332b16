/*
 * Opens the system uninstall screen for AppDetailActivity.selectedApp with request code 925872.
 * That activity's onActivityResult matches this code to check whether the package was removed.
 */
package at.evterel.watchdog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    UninstallClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", AppDetailActivity.selectedApp.getPackageName(), null));
        activity.startActivityForResult(intent, 925872);
    }
}
