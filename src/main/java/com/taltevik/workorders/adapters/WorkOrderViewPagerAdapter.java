/*
 * Supplies one fragment per nav bar tab to a FragmentPagerAdapter, reading titles and fragment
 * classes from the app component's NavConfiguration. A tab gets an empty Fragment instead when its
 * class is missing, when it is SettingsFragment, or when it cannot be built through its
 * no-argument constructor.
 */
package com.taltevik.workorders.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.fragments.settings.SettingsFragment;
import com.taltevik.workorders.navbar.NavConfiguration;
import com.taltevik.workorders.navbar.NavTab;

import timber.log.Timber;

public class WorkOrderViewPagerAdapter extends FragmentPagerAdapter {
    private NavConfiguration mNavConfiguration;

    public WorkOrderViewPagerAdapter(Context context, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        // The application context must be a GranularApplication for this cast to work.
        mNavConfiguration = ((GranularApplication) context.getApplicationContext()).getAppComponent().configuration();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mNavConfiguration.getTab(position).title;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        NavTab tab = mNavConfiguration.getTab(position);
        if (tab.fragmentClass != null && tab.fragmentClass != SettingsFragment.class) {
            try {
                // Needs a no-argument constructor that reflection can call; any failure is logged,
                // and the method then returns a blank fragment.
                return (Fragment) tab.fragmentClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return new Fragment();
    }

    @Override
    public int getItemPosition (Object object) {
        if (object instanceof SettingsFragment) {
            // POSITION_NONE makes the pager drop a SettingsFragment page the next time the data
            // set changes.
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public int getCount() {
        // The page count is a fixed constant, so getTab must serve every position below it.
        return NavConfiguration.NUM_ITEMS_ON_NAVBAR;
    }
}
