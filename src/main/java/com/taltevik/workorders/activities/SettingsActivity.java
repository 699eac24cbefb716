package com.taltevik.workorders.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.fragments.settings.SettingsBaseFragment;
import com.taltevik.workorders.fragments.settings.SettingsEquipmentTotalsFragment;
import com.taltevik.workorders.fragments.settings.SettingsFragment;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.TypefaceSpan;

public class SettingsActivity extends AppCompatActivity implements SettingsFragment.OnPageChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // A deep-link check: only this exact data string selects the equipment totals page.
        if(getIntent() != null && getIntent().getData() != null && TextUtils.equals("equipment_total_settings://",getIntent().getData().toString())){
            String buttonString;
            // The tapped button is labelled by the mode it switches to, so the text is the
            // opposite of the current "partial_field_total" value.
            boolean isPartialFieldTotal = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("partial_field_total", false);
            if(isPartialFieldTotal)
                buttonString = getString(R.string.button_switch_to_field_total);
            else
                buttonString = getString(R.string.button_switch_to_partial_field_total);
            Config.Mixpanel.TapButton(this, buttonString, getString(R.string.screen_equipment_totals));
            setTitle(R.string.equipment_totals);
            // After recreation the FragmentManager restores the old fragment; the null check stops
            // a second copy being added.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new SettingsEquipmentTotalsFragment())
                        .commit();
            }
        }else {
            setTitle(R.string.settings);
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new SettingsBaseFragment())
                        .commit();
            }
        }
    }

    @Override
    public void onSettingsPageUpdate(SettingsFragment fragment) {
        // Added to the back stack, so back or up returns to the page shown before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is consumed by returning true; only home does anything, popping a subpage or
        // closing the screen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Without an action bar the title is dropped and never set on the window.
        if (getSupportActionBar() == null)
            return;

        // Titles are shown in upper case, in the bundled font asset, across the full length.
        SpannableString s = new SpannableString(title.toString().toUpperCase());
        s.setSpan(new TypefaceSpan(this, "Vitesse-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void setTitle(int titleId) {
        // Resource titles go through the CharSequence overload so they get the same styling.
        this.setTitle(getString(titleId));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            switch (requestCode) {
                // Request code 0 is the location request; only the first permission and grant
                // result are checked.
                case 0: {
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    // Denial turns location history off. shouldShowRequestPermissionRationale is
                    // false after a permanent denial, and that case shows the app's own rationale.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        prefs.edit().putBoolean("location_history", false).apply();

                        if (!shouldShowRationale) {
                            PermissionsUtils.displayRationale(this, 0, true);
                        }
                    } else {
                        // On grant the preference is turned on and the location service starts
                        // right away.
                        prefs.edit().putBoolean("location_history", true).apply();
                        LocationService.start(this);
                    }

                    Config.Mixpanel.LocationPermission(this, grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    break;
                }
            }
        }
    }
}
