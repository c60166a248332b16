/*
 * Tests MainActivity's shell: the launcher intent, the action bar, the two pager tabs and their
 * fragments, the default preferences written at first launch, and the settings menu item. The
 * second test changes a preference through SettingsActivity, then launches a new MainActivity to
 * see the secure-mode tab read it.
 */
package at.evterel.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Clears any static helper state a previous test may have left.
        TestState.reset();
    }

    @Test
    public void launcherShowsActionBarAndTwoTabs() {
        // Resolves the launcher entry for the package, so this checks that MainActivity is the
        // launch target.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("at.evterel.watchdog");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.getSupportActionBar().isShowing());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // Tab titles are compared as they are shown, in upper case.
        assertEquals("SECURE MODE", tabs.getTabAt(0).getText().toString());
        assertEquals("INSTALLED APPS", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        // getItem is called directly, which proves which fragment class each position maps to.
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof SecureModeFragment);
        assertTrue(adapter.getItem(1) instanceof AppListFragment);
        // preferences.xml's defaults are stored at the first launch
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_overlay", false));
    }

    @Test
    public void settingsItemOpensThePreferencesTheSecureModeTabReads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toolbar is looked up by the appcompat action-bar id, so this relies on the support
        // action bar being set up.
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(bar.getMenu().findItem(R.id.action_settings));

        // clickMenuItem dispatches a selection of the item, and the started intent is then read
        // from the shadow.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // The screen holds six checkbox preferences, all on by default, and nothing else.
        String[] keys = {"toggle_wifi", "toggle_mobiledata", "toggle_bluetooth", "toggle_microphone", "toggle_camera", "show_overlay"};
        assertEquals(keys.length, settings.getPreferenceScreen().getPreferenceCount());
        for (String key : keys)
            assertTrue(((CheckBoxPreference) settings.findPreference(key)).isChecked());

        ((CheckBoxPreference) settings.findPreference("toggle_camera")).setChecked(false);
        // setChecked stores the value in the default SharedPreferences, so a fresh MainActivity
        // built afterwards shows the camera bar untoggled.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : again.getSupportFragmentManager().getFragments())
            if (f instanceof SecureModeFragment)
                assertFalse(((SecureModeFragment) f).cameraProgress.isToggled());
    }
}
