/*
 * Shows a settings screen built from the preferences resource, inflated once in onCreate after the
 * superclass has set the activity up.
 */
package at.evterel.watchdog;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences of preferences.xml; MainActivity opens it from the options menu.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
