/*
 * Supplies the two tab pages of MainActivity. Position 0 is the secure-mode page and position 1
 * the app list. Titles come from string resources, upper-cased with the default locale. getCount
 * fixes the count at 2; getItem and getPageTitle return null for any other position.
 */
package at.evterel.watchdog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

public class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public MainPagerAdapter(MainActivity owner, FragmentManager fm) {
        super(fm);
        activity = owner;
    }

    // Fragment for the given tab
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position){
            case 0:
                fragment = new SecureModeFragment();
                break;
            case 1:
                fragment = new AppListFragment();
                break;
        }

        return fragment;
    }

    // Number of tabs
    @Override
    public int getCount() {
        return 2;
    }

    // Tab title
    @Override
    public CharSequence getPageTitle(int position) {
        // Passing the locale makes upper-casing follow the device's language rules rather than a
        // fixed one.
        Locale l = Locale.getDefault();
        String title = null;
        switch (position) {
            case 0:
                title = activity.getString(R.string.title_section1).toUpperCase(l);
                break;
            case 1:
                title = activity.getString(R.string.title_section2).toUpperCase(l);
                break;
        }
        return title;
    }
}
