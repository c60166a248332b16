/*
 * Main screen, with two tabs in a ViewPager linked to a TabLayout; MainPagerAdapter supplies the
 * pages and titles. An options menu leads to SettingsActivity. onCreate also seeds default
 * preference values. It then hands this activity to MyService as the shared context that
 * MicrophoneHelper uses to reach the audio service.
 */
package at.evterel.watchdog;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With readAgain false, defaults from preferences.xml are written only if they were never
        // applied before, so values the user already changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.ic_launcher);
        }

        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // MicrophoneHelper dereferences this context on first use, so it has to be set before the
        // microphone is queried or changed.
        MyService.setAppContext(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true displays the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()){
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                result = true;
                break;
            default:
                // Any item other than settings goes to the superclass, which returns false for
                // items it does not handle.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
