package com.taltevik.workorders.activities.equipmenttotals;

import android.os.Bundle;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;

/**
 * Hosts an EquipmentTotalsFragment whose arguments are this activity's intent extras ("data",
 * "name", "mass_unit_id" ...). The fragment sets the result and finishes this activity.
 */
public class EquipmentTotalsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity keeps the restored fragment and its arguments.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            EquipmentTotalsFragment fragment = new EquipmentTotalsFragment();
            fragment.setArguments(extras != null ? extras : new Bundle());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_equipment_totals));
    }
}
