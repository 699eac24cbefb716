/*
 * Tells the user a feature is blocked, using the title and text of the BlockedFunctionality passed
 * as "data". The value comes from the intent on first launch and from saved state after
 * recreation, and onSaveInstanceState stores it again. Without a value the screen finishes at
 * once.
 */
package com.taltevik.workorders.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;

public class NotPermittedActivity extends BaseActivity {

    private Permissions.BlockedFunctionality mBlockedFunctionality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_permitted);

        // A null saved state means first creation; after recreation the intent could be stale, so
        // the saved copy wins.
        if(savedInstanceState == null)
            mBlockedFunctionality = (Permissions.BlockedFunctionality) getIntent().getSerializableExtra("data");
        else
            mBlockedFunctionality = (Permissions.BlockedFunctionality) savedInstanceState.getSerializable("data");

        if(mBlockedFunctionality != null){
            ((TextView) findViewById(R.id.instructions)).setText(mBlockedFunctionality.text);
            setTitle(mBlockedFunctionality.title);

            // The screen-view name is formatted with the blocked feature's tracker string.
            Config.Mixpanel.ViewScreen(this, getResources().getString(R.string.screen_not_permitted, getResources().getString(mBlockedFunctionality.getMixpanelTracker())));
        }
        else finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", mBlockedFunctionality);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar up arrow behaves like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
