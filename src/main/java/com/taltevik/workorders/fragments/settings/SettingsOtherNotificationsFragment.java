/*
 * Manages a single new-work-order notification toggle. A click writes the toggle's state to shared
 * preferences. While the page is resumed, the registered listener reads the stored value back,
 * defaulting to on, and applies it to the switch.
 */
package com.taltevik.workorders.fragments.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.taltevik.workorders.R;

public class SettingsOtherNotificationsFragment extends SettingsFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_other_notifications);
        Preference preference = findPreference("notification_new_workorder");
        preference.setOnPreferenceClickListener(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.notifications);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only two-state preferences are stored; any other click is still reported as handled.
        if (preference instanceof TwoStatePreference) {
            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            boolean isChecked = ((TwoStatePreference)preference).isChecked();
            editor.putBoolean(preference.getKey(), isChecked).apply();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is active only between onResume and onPause, so changes made outside that
        // window do not update the switch.
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean isChecked = false;
        if (key != null) {
            switch(key) {
                case "notification_new_workorder":
                    isChecked = sharedPreferences.getBoolean(key, true);
                    break;
            }
        }

        // A null key returns without touching any switch.
        if (key == null)
            return;
        Preference preference = findPreference(key);
        if (preference instanceof TwoStatePreference)
            ((TwoStatePreference)preference).setChecked(isChecked);
    }
}
