/*
 * Manages two toggles, field_total and partial_field_total, that are kept opposite to each other.
 * A click writes the clicked toggle's new state and the inverse to its partner. While the page is
 * resumed, the shared-preference listener copies each written value back onto its switch and
 * reports the change to analytics. When a key is unset, field_total defaults to on and
 * partial_field_total to off.
 */
package com.taltevik.workorders.fragments.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;

public class SettingsEquipmentTotalsFragment extends SettingsFragment
        implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_equipment_totals);
        Preference preference = findPreference("field_total");
        preference.setOnPreferenceClickListener(this);
        preference = findPreference("partial_field_total");
        preference.setOnPreferenceClickListener(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.equipment_totals);
    }

    @Override
    public void onResume() {
        super.onResume();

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
    public boolean onPreferenceClick(Preference preference) {
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // If the clicked preference is not two-state, isChecked stays false and the partner below
        // is written as true.
        boolean isChecked = false;
        if (preference instanceof TwoStatePreference) {
            isChecked = ((TwoStatePreference)preference).isChecked();
            editor.putBoolean(preference.getKey(), isChecked).apply();
        }

        // Example: checking field_total stores field_total=true and partial_field_total=false. The
        // change listener then unchecks the partial switch on screen.
        switch(preference.getKey()) {
            case "field_total":
                editor.putBoolean("partial_field_total", !isChecked).apply();
                break;
            case "partial_field_total":
                editor.putBoolean("field_total", !isChecked).apply();
                break;
        }

        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean isChecked = false;
        if (key != null) {
            switch(key) {
                case "field_total":
                    // These defaults apply only when the key is missing from the stored
                    // preferences.
                    isChecked = sharedPreferences.getBoolean(key, true);
                    break;
                case "partial_field_total":
                    isChecked = sharedPreferences.getBoolean(key, false);
                    break;
            }
        }

        Preference preference = key != null ? findPreference(key) : null;
        if (preference instanceof TwoStatePreference)
            ((TwoStatePreference)preference).setChecked(isChecked);
        // Every change is reported to analytics, whatever the key.
        Config.Mixpanel.UpdateSetting(getActivity(), sharedPreferences, key);
    }
}
