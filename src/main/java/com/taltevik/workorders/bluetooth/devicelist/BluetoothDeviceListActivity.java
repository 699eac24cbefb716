/*
 * Lets the user pick a Bluetooth device and returns that device's address to the calling activity
 * as the result. onCreate wires up the scan and settings buttons and the device list. It also
 * registers one receiver for discovered devices and for the end of discovery. onResume fills the
 * list with bonded devices, or starts a scan when there are none, and discovered devices then
 * reach the list through the receiver. Tapping a row calls onSelected, which sets the result and
 * finishes. Every Bluetooth call first checks the default adapter, which is null on hardware
 * without Bluetooth.
 */
package com.taltevik.workorders.bluetooth.devicelist;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.bluetooth.BluetoothManager;
import com.taltevik.workorders.utils.TypefaceSpan;

import java.util.Set;

public class BluetoothDeviceListActivity extends AppCompatActivity implements View.OnClickListener,
        BluetoothDeviceAdapter.Listener {

    private Button mScanButton;
    private ProgressBar mScanProgress;
    private BluetoothDeviceAdapter mDevicesAdapter;
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set; this one drives the
        // progress indicator toggled during scans.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        // Goes through the overridden setTitle below, which upper-cases the text and applies the
        // typeface.
        setTitle(getString(R.string.bluetooth));

        setContentView(R.layout.activity_device_list);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        mScanButton = (Button) findViewById(R.id.button_scan);
        mScanButton.setOnClickListener(this);
        findViewById(R.id.button_bluetooth_settings).setOnClickListener(this);

        RecyclerView deviceList = (RecyclerView) findViewById(R.id.device_list);
        mScanProgress = (ProgressBar) findViewById(R.id.scan_progress_bar);
        mDevicesAdapter = new BluetoothDeviceAdapter(this, this);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setAdapter(mDevicesAdapter);

        IntentFilter deviceFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter finishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // From API 33 the flag overload marks the receiver as not exported; older versions only
        // have the two-argument form. The single unregisterReceiver in onDestroy removes both
        // registrations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, deviceFoundFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mReceiver, finishedFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, deviceFoundFilter);
            registerReceiver(mReceiver, finishedFilter);
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_bluetooth_device_list));

        // Each resume rebuilds the list. If any devices are bonded, the list shows only those and
        // no scan starts, so devices found by an earlier scan are dropped. If none are bonded,
        // discovery starts and fills the list through the receiver.
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            if (devices.size() > 0) {
                mDevicesAdapter.clear();
                for (BluetoothDevice d : devices)
                    mDevicesAdapter.add(d);
            } else {
                mDevicesAdapter.clear();
                startScan();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both overloads upper-case the whole title and span the typeface over every character.
        SpannableString s = new SpannableString(title.toString().toUpperCase());
        s.setSpan(new TypefaceSpan(this, "Vitesse-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setTitle(s);
    }

    @Override
    public void setTitle(int titleId) {
        SpannableString s = new SpannableString(getString(titleId).toUpperCase());
        s.setSpan(new TypefaceSpan(this, "Vitesse-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setTitle(s);
    }

    @Override
    protected void onDestroy() {
        // Discovery would otherwise keep running after this screen is gone.
        super.onDestroy();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_scan) {
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isDiscovering()) {
                    stopScan();
                } else {
                    startScan();
                }
            }
        } else if (id == R.id.button_bluetooth_settings) {
            startBluetoothSettingsScreen();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // If the parent belongs to another task, its back stack is rebuilt in a new task;
                // otherwise the existing parent is brought forward with everything above it
                // cleared.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                    finish();
                } else {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    NavUtils.navigateUpTo(this, upIntent);
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void startBluetoothSettingsScreen() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    /**
     * Sets the controls to their scanning state, cancels any running discovery and starts a new
     * one. The controls return to idle when the discovery-finished broadcast arrives.
     */
    private void startScan() {
        mScanButton.setText(getString(R.string.stop_scan));
        mScanProgress.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);

        stopScan();

        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Resets the controls only when a running discovery is actually cancelled here.
     */
    private void stopScan() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
            mScanButton.setText(getString(R.string.start_scan));
            mScanProgress.setVisibility(View.GONE);
            setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onSelected(BluetoothDevice device) {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
            String address = device.getAddress();
            Intent intent = new Intent();
            intent.putExtra(BluetoothManager.DeviceKeyName.DEVICE_ADDRESS.toString(), address);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Goes through add, so the adapter sorts the device by bond state and ignores
                // repeats reported during the same scan.
                mDevicesAdapter.add(device);

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                mScanButton.setText(getString(R.string.start_scan));
                mScanProgress.setVisibility(View.GONE);

                // Headers appear only alongside devices, so a count of 0 means both sections are
                // empty.
                if (mDevicesAdapter.getItemCount() == 0) {
                    String message = getResources().getString(R.string.no_devices_found);
                    showMessage(message);
                }
            }
        }
    };

    /**
     * Convenience method for displaying a snackbar message
     */
    protected void showMessage(String message) {
        // Nothing is shown for null text or while the activity is finishing.
        if (message == null || isFinishing()) {
            return;
        }
        View view = findViewById(R.id.snackbar_coordinator_layout);
        // Screens without the coordinator layout fall back to the content root as the snackbar's
        // parent.
        if (view == null) {
            view = findViewById(android.R.id.content);
        }
        // Messages strictly shorter than the configured length show briefly; equal or longer ones
        // use the long duration.
        int length = message.length() < Config.SNACKBAR_SHORT_MSG_LENGTH ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG;
        Snackbar bar = Snackbar.make(view, message, length);
        bar.show();
    }
}
