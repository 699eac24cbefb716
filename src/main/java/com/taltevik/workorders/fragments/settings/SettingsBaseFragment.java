/*
 * Builds the root settings page, choosing the full settings XML for an authenticated user and a
 * pre-login XML otherwise. Clicks on entries that open sub-pages create a SettingsFragment and
 * hand it to mPageChangeListener, the host activity. Other entries dial support, open location
 * debugging or show the host picker. The host entry's summary follows the "host" shared preference
 * through a listener that is registered in onResume and removed in onPause.
 */
package com.taltevik.workorders.fragments.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.LocationDebugActivity;
import com.taltevik.workorders.activities.login.HostSelectionAlertDialogPresenter;
import com.taltevik.workorders.utils.AccountUtils;

public class SettingsBaseFragment extends SettingsFragment
        implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The second argument is passed to AccountUtils; the result alone decides which preference
        // XML and which listeners are set up.
        if (AccountUtils.isAuthenticated(getActivity(), true)) {
            addPreferencesFromResource(R.xml.settings);


            Preference preference = findPreference("equipment_totals_preference");
            preference.setOnPreferenceClickListener(this);

            preference = findPreference("location_preference");
            preference.setOnPreferenceClickListener(this);

            preference = findPreference("other_notifications");
            preference.setOnPreferenceClickListener(this);

            preference = findPreference("notification_snooze_interval");
            preference.setOnPreferenceClickListener(this);

            preference = findPreference("version");
            preference.setSummary("3.22.18");

            PreferenceScreen baseScreen = findPreference("base_screen");
            // In the authenticated branch, the debug entry is always removed from the base screen.
            baseScreen.removePreference(findPreference("debug"));
            preference = findPreference("call_support");
            preference.setOnPreferenceClickListener(this);
        }
        else {
            addPreferencesFromResource(R.xml.settings_pre_login);
        }

        // The host summary is set in both branches. It falls back to DEFAULT_HOST_URL when no host
        // is stored.
        String url = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("host", Config.Url.DEFAULT_HOST_URL);
        Preference preference = findPreference("host");
        preference.setSummary(url);
        preference.setOnPreferenceClickListener(this);

        // The null checks let these lines run after either XML is loaded, whichever of these keys
        // it contains.
        preference = findPreference("call_support");
        if (preference != null)
            preference.setOnPreferenceClickListener(this);

        preference = findPreference("location_debug");
        if (preference != null)
            preference.setOnPreferenceClickListener(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.settings);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Cases that build a sub-page set newPage and fall through to the handoff below. Action
        // cases return true directly.
        SettingsFragment newPage = null;
        switch(preference.getKey()) {
            case "equipment_totals_preference":
                newPage = new SettingsEquipmentTotalsFragment();
                break;
            case "location_preference":
                newPage = new SettingsLocationFragment();
                break;
            case "other_notifications":
                newPage = new SettingsOtherNotificationsFragment();
                break;
            case "notification_snooze_interval":
                newPage = SettingsListFragment.Snooze(getActivity().getResources());
                break;
            case "call_support":
                // Development or debug builds copy the database before dialing.
                if (Config.isDevelopmentOrDebugBuild())
                    Config.FileUtils.copyDatabase(getActivity());
                String tel = getString(R.string.call_support_number_no_format);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                // The dialer starts only if some activity can handle ACTION_DIAL. Otherwise
                // nothing visible happens, but the click still counts as handled.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                    startActivity(intent);
                return true;
            case "location_debug":
                startActivity(new Intent(getActivity(), LocationDebugActivity.class));
                return true;
            case "host":
                new HostSelectionAlertDialogPresenter(getActivity()).show();
                return true;
        }

        // If the listener is null because the fragment is detached, the new page is dropped, yet
        // the click is still reported as handled.
        if (newPage != null) {
            if (mPageChangeListener != null)
                mPageChangeListener.onSettingsPageUpdate(newPage);
            return true;
        }

        // Keys not handled here return false, so the default preference handling still applies.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // The summary is refreshed on every resume because the listener is not registered while
        // paused, so changes made then were not seen.
        onSharedPreferenceChanged(sharedPreferences, "host");
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
            switch(key) {
                case "host":
                    CharSequence url = sharedPreferences.getString("host",
                            Config.Url.getInstance(getActivity()).HOST_URL);
                    Preference preference = findPreference(key);
                    if (preference != null)
                        preference.setSummary(url);
                    break;
            }
        }
    }
}
