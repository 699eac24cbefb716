/*
 * Holds the location settings: two power-mode toggles that are kept opposite to each other, and a
 * location history toggle. A click writes the clicked toggle's state and, for the power modes, the
 * inverse to its partner. A history click also runs a location permission check. While resumed, a
 * shared-preference listener copies stored values back onto the switches and reports each change.
 * onResume also re-reads the history value onto its switch.
 */
package com.taltevik.workorders.fragments.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.PermissionsUtils;

public class SettingsLocationFragment extends SettingsFragment
        implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_location);
        Preference preference = findPreference("location_full_power");
        preference.setOnPreferenceClickListener(this);
        preference = findPreference("location_battery_saver");
        preference.setOnPreferenceClickListener(this);
        preference = findPreference("location_history");
        preference.setOnPreferenceClickListener(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.location_services);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        TwoStatePreference locationHistoryPref =
                (TwoStatePreference) findPreference("location_history");
        // Runs on every resume and defaults to on when unset, so the history switch matches the
        // stored value even for changes made while paused.
        boolean isChecked = sharedPreferences.getBoolean("location_history", true);
        locationHistoryPref.setChecked(isChecked);
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        boolean isChecked = false;
        if (preference instanceof TwoStatePreference) {
            isChecked = ((TwoStatePreference)preference).isChecked();
            editor.putBoolean(preference.getKey(), isChecked).apply();
        }

        // Example: checking location_battery_saver stores it as true and location_full_power as
        // false. The listener then unchecks the full power switch.
        switch(preference.getKey()) {
            case "location_full_power":
                editor.putBoolean("location_battery_saver", !isChecked).apply();
                break;
            case "location_battery_saver":
                editor.putBoolean("location_full_power", !isChecked).apply();
                break;
            case "location_history":
                // The permission check and prompt run on every history click, whether the switch
                // was turned on or off.
                PermissionsUtils.checkLocationPermissionAndPrompt(getActivity(), true);
                break;
        }

        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean isChecked = false;
        if (key != null) {
            switch(key) {
                case "location_full_power":
                    // Full power and history default to on when unset; battery saver defaults to
                    // off.
                    isChecked = sharedPreferences.getBoolean(key, true);
                    break;
                case "location_battery_saver":
                    isChecked = sharedPreferences.getBoolean(key, false);
                    break;
                case "location_history":
                    isChecked = sharedPreferences.getBoolean(key, true);
                    break;
            }
        }

        Preference preference = key != null ? findPreference(key) : null;
        if (preference instanceof TwoStatePreference)
            ((TwoStatePreference)preference).setChecked(isChecked);
        // Every change, including keys not handled above, goes to analytics.
        Config.Mixpanel.UpdateSetting(getActivity(), sharedPreferences, key);
    }
}
