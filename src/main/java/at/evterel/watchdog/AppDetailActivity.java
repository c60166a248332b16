/*
 * Displays one app's details and lets the user uninstall it. onCreate fills in the title, the icon
 * and one inflated row per requested permission. The uninstall button's UninstallClickListener
 * opens the system delete screen with request code 925872. On return, onActivityResult checks
 * whether the package still exists; if it is gone, the activity hands result 66 to its caller and
 * closes.
 */
package at.evterel.watchdog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one app's label, icon and permission list. The app is taken from the static selectedApp,
 * which must be set before this activity starts; without it the screen closes.
 */
public class AppDetailActivity extends Activity {

    /**
     * Read by onCreate, onActivityResult and UninstallClickListener. It is null again after the
     * process was killed, so onCreate then finishes the screen.
     */
    public static AppInfo selectedApp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the request code that UninstallClickListener uses are handled. The null
        // check covers a result arriving after selectedApp was reset.
        if (requestCode == 925872 && selectedApp != null){
            boolean stillInstalled;
            PackageManager packageManager = getPackageManager();
            try {
                // The lookup itself is the test: a NameNotFoundException means the package is
                // gone. The resultCode from the delete screen is not consulted.
                packageManager.getPackageInfo(selectedApp.getPackageName(),
                        PackageManager.GET_META_DATA);
                stillInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                stillInstalled = false;
            }

            // The package is gone, so the uninstall went through
            if (!stillInstalled){
                // The caller receives 66 only on this path; if the package remains, this screen
                // stays open.
                setResult(66);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectedApp == null) {
            // Returning right after finish() matters, because every later step in onCreate
            // dereferences selectedApp.
            finish();
            return;
        }
        setContentView(R.layout.activity_app_detail);

        final TextView titleTextView = (TextView) findViewById(R.id.appdetails_title);
        titleTextView.setText(selectedApp.getLabel());
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout permlist = (LinearLayout) findViewById(R.id.appdetails_permissionlist);


        PackageManager pm = getPackageManager();
        try {
            // The icon is loaded fresh from the package manager, not taken from selectedApp. If
            // the package has vanished, the exception is only printed and the icon is left unset.
            ApplicationInfo ai = pm.getApplicationInfo(selectedApp.getPackageName(), PackageManager.GET_META_DATA);
            final ImageView iconView = (ImageView) findViewById(R.id.appdetails_appicon);
            iconView.setImageDrawable(ai.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        View uninstallBtn = findViewById(R.id.appdetails_uninstall);
        // The listener reads selectedApp only when clicked, not now.
        uninstallBtn.setOnClickListener(new UninstallClickListener(this));

        // An empty list shows the placeholder text instead of any rows.
        if (selectedApp.getPermissions().isEmpty()) {
            findViewById(R.id.appdetails_nopermissions_tv).setVisibility(View.VISIBLE);
        } else {
            for (PermissionInfo perm : selectedApp.getPermissions()) {
                // attachToRoot is false so the row gets permlist's layout params; it is added
                // explicitly at the end of the loop.
                LinearLayout permissionItem = (LinearLayout) inflater.inflate(R.layout.item_permission, permlist, false);

                TextView title = (TextView) permissionItem.findViewById(R.id.permission_info_title);
                // loadLabel and loadDescription resolve the permission's texts through the
                // PackageManager.
                title.setText(perm.loadLabel(pm));

                TextView description = (TextView) permissionItem.findViewById(R.id.permission_info_description);
                description.setText(perm.loadDescription(pm));

                // The base level is compared, so a dangerous permission with extra flags is also
                // drawn red on white.
                if ((perm.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    permissionItem.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
                    title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_red_color));
                    description.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_red_color));
                }

                permlist.addView(permissionItem);
            }
        }
    }
}
