/*
 * Shows a single-choice list built from fragment arguments: an XML resource, the key under which
 * the choice is stored, and the keys of the inner toggles. The Snooze factory fills these
 * arguments for the snooze interval, with the inner keys taken from a string array resource.
 * Clicking an inner toggle stores that toggle's own key as the string value and unchecks all the
 * others. Clicking the toggle that is already checked only re-checks it, so one entry stays
 * selected.
 */
package com.taltevik.workorders.fragments.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;

public class SettingsListFragment extends SettingsFragment implements Preference.OnPreferenceClickListener {
    private String mKey;
    private String[] mInnerKeys;

    /**
     * Arguments must be attached before the fragment is shown, because onCreatePreferences reads
     * them without a null check.
     */
    public static SettingsListFragment Snooze(Resources resources) {
        SettingsListFragment fragment = new SettingsListFragment();
        Bundle args = new Bundle();
        args.putInt("list_xml", R.xml.settings_snooze);
        args.putString("list_key", "notification_snooze_interval");
        args.putStringArray("list_inner_keys", resources.getStringArray(R.array.snooze_interval));
        args.putString("list_default_value", "5");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Bundle args = getArguments();
        mKey = args.getString("list_key");
        int xml = args.getInt("list_xml");
        mInnerKeys = args.getStringArray("list_inner_keys");

        addPreferencesFromResource(xml);

        // Each inner key has to name a preference in the loaded XML so that it can get the click
        // listener.
        for(String key : mInnerKeys) {
            Preference pref = findPreference(key);
            pref.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.remind_me_later);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference instanceof TwoStatePreference) {
            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            TwoStatePreference innerPref = (TwoStatePreference) preference;

            // isChecked is read after the click has already toggled the switch, so true means this
            // entry was just selected.
            if (innerPref.isChecked()) {
                editor.putString(mKey, preference.getKey()).apply();
                Config.Mixpanel.UpdateSetting(getActivity(), getPreferenceManager().getSharedPreferences(), mKey);

                for(String key : mInnerKeys) {
                    if (!key.equals(preference.getKey())) {
                        innerPref = (TwoStatePreference) findPreference(key);
                        innerPref.setChecked(false);
                    }
                }
            }
            else
                innerPref.setChecked(true);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
