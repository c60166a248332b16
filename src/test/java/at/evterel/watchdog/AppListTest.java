/*
 * Tests the installed-apps tab and its detail screen against a shadowed package manager. setUp
 * registers two permissions, installs four packages, launches MainActivity and keeps its
 * AppListFragment. labels() reads the adapter, and openDetail clicks a row, checks the intent that
 * was started and builds the detail activity from that intent. The uninstall test feeds the delete
 * result back to the detail, then the detail's result back to MainActivity, in that order, to
 * check that the list reloads.
 */
package at.evterel.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /**
     * Shadow of the application's package manager. install and permission write into it, and the
     * uninstall test removes a package from it before the list reloads.
     */
    private ShadowPackageManager packages;
    private MainActivity main;
    private AppListFragment fragment;

    /**
     * Installs a package whose label comes from nonLocalizedLabel, so no string resource is
     * needed. flags decides whether it is a system app, and permissions becomes
     * requestedPermissions in the given order.
     */
    private void install(String name, String label, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.requestedPermissions = permissions;
        packages.installPackage(info);
    }

    /**
     * Defines a permission whose description is the label plus " description", which the detail
     * test reads back; level is stored as its protection level.
     */
    private void permission(String name, String label, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.nonLocalizedLabel = label;
        info.nonLocalizedDescription = label + " description";
        info.protectionLevel = level;
        packages.addPermissionInfo(info);
    }

    @Before
    public void setUp() {
        // Resets first, before anything reads the static helper state or the clock.
        TestState.reset();
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // CAMERA carries an extra flag bit beside PROTECTION_DANGEROUS, and the detail test still
        // expects its row in red.
        permission("example.CAMERA", "take pictures",
                PermissionInfo.PROTECTION_DANGEROUS | PermissionInfo.PROTECTION_FLAG_INSTANT);
        permission("example.INTERNET", "use the network", PermissionInfo.PROTECTION_NORMAL);
        // a permission that no package on this device defines is skipped
        install("com.example.beta", "beta", 0, "example.CAMERA", "example.UNDEFINED", "example.INTERNET");
        install("com.example.alpha", "Alpha", 0);
        install("com.example.gamma", "Gamma", 0, "example.INTERNET");
        install("com.example.system", "System tool", ApplicationInfo.FLAG_SYSTEM);

        // The packages are installed first so that the list the fragment builds during setup
        // already contains them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finds the list tab among the fragments the pager has attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof AppListFragment) fragment = (AppListFragment) f;
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        // Each adapter item's toString is taken as its label.
        for (int i = 0; i < fragment.adapter.getCount(); i++) labels.add(fragment.adapter.getItem(i).toString());
        return labels;
    }

    /** Clicks the row of the given label and returns the detail screen the click starts. */
    private Activity openDetail(String label) {
        ListView list = fragment.listView;
        // indexOf gives -1 for an absent label, so callers must pass a label that is present in
        // the list.
        int position = labels().indexOf(label);
        // Passes a freshly built row view, as the ListView would, with the position also used as
        // the row id.
        list.performItemClick(fragment.adapter.getView(position, null, list), position, position);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The support FragmentActivity packs the fragment's index into the upper 16 bits of a
        // request code started from a fragment, so only the low 16 bits are compared with the
        // fragment's own code.
        assertEquals(29753, started.requestCode & 0xffff);
        // The detail is built from the very intent that was started, so it sees the same component
        // and extras.
        return Robolectric.buildActivity(AppDetailActivity.class, started.intent).setup().get();
    }

    @Test
    public void listsNonSystemAppsByLabelIgnoringCaseWithIcons() {
        // the app itself is installed too, under its own label
        String self = main.getString(R.string.app_name);
        // Sorted case-insensitively, "beta" falls between "Alpha" and "Gamma", and the system tool
        // is absent.
        List<String> expected = new ArrayList<>(List.of("Alpha", "beta", "Gamma", self));
        expected.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(expected, labels());

        // Position 1 holds "beta" in that order, and its row carries both the label and a non-null
        // icon.
        View row = fragment.adapter.getView(1, null, fragment.listView);
        assertEquals("beta", ((TextView) row.findViewById(R.id.app_txt)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_img)).getDrawable());
    }

    @Test
    public void detailShowsLabelIconAndPermissionsWithDangerousOnesInRed() {
        Activity detail = openDetail("beta");
        assertEquals("beta", ((TextView) detail.findViewById(R.id.appdetails_title)).getText().toString());
        assertNotNull(((ImageView) detail.findViewById(R.id.appdetails_appicon)).getDrawable());
        assertEquals(View.GONE, detail.findViewById(R.id.appdetails_nopermissions_tv).getVisibility());

        LinearLayout permissions = detail.findViewById(R.id.appdetails_permissionlist);
        // beta requests three permissions but only two are defined, so one row is dropped; the
        // dangerous camera row comes first.
        assertEquals(2, permissions.getChildCount());
        View dangerous = permissions.getChildAt(0);
        TextView title = dangerous.findViewById(R.id.permission_info_title);
        assertEquals("take pictures", title.getText().toString());
        assertEquals("take pictures description",
                ((TextView) dangerous.findViewById(R.id.permission_info_description)).getText().toString());
        // The dangerous row gets a white background and a red title, while the normal row at index
        // 1 has no background at all.
        assertEquals(Color.WHITE, ((ColorDrawable) dangerous.getBackground()).getColor());
        assertEquals(detail.getColor(R.color.app_red_color), title.getCurrentTextColor());
        assertTrue(permissions.getChildAt(1).getBackground() == null);
    }

    @Test
    public void listShowsEachAppOnceWhenItsViewIsRecreated() {
        // Detaching and reattaching destroys and recreates the fragment's view. This must not
        // append the apps a second time, so the count stays 4.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(4, fragment.listView.getAdapter().getCount());
    }

    @Test
    public void detailRecreatedWithoutASelectedAppCloses() {
        // The detail reads the chosen app from this static field; when it is empty, the detail
        // finishes during create.
        AppDetailActivity.selectedApp = null;
        assertTrue(Robolectric.buildActivity(AppDetailActivity.class).create().get().isFinishing());
    }

    @Test
    public void detailOfAnAppWithoutPermissionsSaysSo() {
        Activity detail = openDetail("Alpha");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.appdetails_nopermissions_tv).getVisibility());
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.appdetails_permissionlist)).getChildCount());
    }

    @Test
    public void uninstallClosesTheDetailAndReloadsTheListWithoutTheApp() {
        Activity detail = openDetail("beta");
        detail.findViewById(R.id.appdetails_uninstall).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals("package:com.example.beta", delete.intent.getDataString());
        // The uninstall is started for a result from the detail itself, with this request code.
        assertEquals(925872, delete.requestCode);

        // The package is removed before the result arrives, as after a real uninstall.
        packages.removePackage("com.example.beta");
        // receiveResult matches the intent against the started ones to recover the request code,
        // so the same delete intent is passed back.
        shadowOf(detail).receiveResult(delete.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        // The detail finishes with result code 66, which MainActivity handles next.
        assertEquals(66, shadowOf(detail).getResultCode());

        // An intent for AppDetailActivity matches the one openDetail started, so this delivers 66
        // for that request. The reloaded list then holds Alpha, Gamma and the app itself, 3 rows,
        // in both the adapter and the ListView.
        shadowOf(main).receiveResult(new Intent(main, AppDetailActivity.class), 66, null);
        assertFalse(labels().contains("beta"));
        assertEquals(3, labels().size());
        assertEquals(3, fragment.listView.getAdapter().getCount());
    }

    @Test
    public void cancelledUninstallKeepsTheDetailOpen() {
        Activity detail = openDetail("Gamma");
        detail.findViewById(R.id.appdetails_uninstall).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(detail).getNextStartedActivityForResult();
        // A cancelled result must leave the detail running.
        shadowOf(detail).receiveResult(delete.intent, Activity.RESULT_CANCELED, null);
        assertFalse(detail.isFinishing());
    }
}
