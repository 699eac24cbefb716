/*
 * Keeps a single RFCOMM client connection to a Bluetooth device and reports every state change and
 * every data transfer to a UI Handler as Messages whose `what` is a
 * `BluetoothManager.ConnectionState` ordinal. A connection starts in connectWithBonding, which may
 * create a bond first; the registered receiver then starts `connect` once bonding settles.
 * `connect` starts a ConnectThread that opens the socket and hands it to `connected`, which starts
 * a ConnectedThread to read and write. Each failed attempt unpairs and re-pairs the device, using
 * up one of a fixed number of retries. When the retries run out, `stop` tears everything down and
 * `onDestroy` clears the shared instance.
 */
package com.taltevik.workorders.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class BluetoothService {

    private static final boolean DEBUG = false;
    /**
     * UUID given to createInsecureRfcommSocketToServiceRecord for every socket this class opens;
     * the remote device must offer a service under it.
     */
    private static final UUID ANDROID_UUID = UUID.fromString(
            "00001101-0000-1000-8000-00805F9B34FB");
    /**
     * PIN answered to a pairing request that carries no pairing-key extra.
     */
    private static final String BT_DEFAULT_PIN = "0000";
    /**
     * While false, bond() also calls setPairingConfirmation(false) after createBond().
     */
    private static final boolean USE_SECURE_CONNECTION = false;
    /**
     * Governs both directions together: reads clear bit 7 and writes set it from
     * IOUtils.getEvenParity, so the peer must use the same framing.
     */
    private static final boolean USE_PARITY_CHECK = true;
    /**
     * Number of unpair-and-re-pair attempts before a failed connection gives up and stops the
     * service.
     */
    private static final int MAX_NUM_RETRIES = 10;

    /**
     * Shared instance returned by Instance(); ResetInstance() clears it, so the next Instance()
     * call builds a new object.
     */
    private static BluetoothService mInstance = null;
    private final BluetoothAdapter mBluetoothAdapter;
    private final Application mContext;
    /**
     * Null until checkReceiver() registers it; onDestroy() unregisters it and nulls it again, so
     * it is registered at most once at a time.
     */
    private BroadcastReceiver mBondingReceiver = null;
    private Handler mHandler;
    private BluetoothManager.ConnectionState mState;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Delay from the last connectWithBonding call, reused when the receiver or a dropped
     * connection starts `connect` again.
     */
    private long mDelay;
    /**
     * Used only as a countdown of remaining retries, never awaited; onDestroy() restores it to
     * MAX_NUM_RETRIES.
     */
    private CountDownLatch mRetryCounter;
    /**
     * Set false by onDestroy() so that code still holding this object can tell it is no longer the
     * shared instance.
     */
    private boolean mIsCreated;

    /**
     * Bluetooth Service parameters
     * @param handler the handler back to the caller
     * @param ctx the context
     */
    private BluetoothService(Handler handler, Context ctx) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = BluetoothManager.ConnectionState.STATE_NONE;
        mHandler = handler;
        // Only the application context is kept, so registering and unregistering the receiver
        // never depends on the caller's lifetime.
        mContext = (Application) ctx.getApplicationContext();
        mIsCreated = true;
        mRetryCounter = new CountDownLatch(MAX_NUM_RETRIES);
    }

    public boolean isCreated() { return mIsCreated; }

    /**
     * Clears the shared instance, refills the retry counter and unregisters the receiver; this
     * object keeps its threads and state, so stop() cancels the threads before calling this.
     */
    public void onDestroy() {
        ResetInstance();
        mIsCreated = false;
        mRetryCounter = new CountDownLatch(MAX_NUM_RETRIES);
        try {
            if (mBondingReceiver != null) {
                mContext.unregisterReceiver(mBondingReceiver);
                mBondingReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            log("Receiver not registered");
        }
    }

    /**
     * Bluetooth Service receiver
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread for the broadcasts listed in checkReceiver() and drives the
         * reconnect steps that follow bonding, pairing, adapter shutdown and link loss.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device;
            Bundle bundle;
            switch (action) {
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    int state;
                    log("Bonding state changed");
                    bundle = intent.getExtras();
                    state = bundle.getInt(BluetoothDevice.EXTRA_BOND_STATE);
                    // A bond that failed or was removed ends in BOND_NONE, so a connection is
                    // tried in that case as well as after a successful bond.
                    if (state == BluetoothDevice.BOND_BONDED ||
                            state == BluetoothDevice.BOND_NONE) {
                        device =
                                bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                        connect(device, mDelay);
                    }
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    log("Device asked for pairing code. Trying default");
                    bundle = intent.getExtras();
                    BluetoothDevice mDevice =
                            bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    // When the extra is missing, -1 is returned and the default PIN is used;
                    // otherwise the integer becomes its decimal text, so 1234 becomes "1234".
                    int pin = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", -1);
                    log("pin is " + pin);
                    try {
                        String str = (pin == -1) ? BT_DEFAULT_PIN : "" + pin;
                        mDevice.setPin(str.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // Only the adapter switching fully off counts as a lost connection; other
                    // adapter states are ignored.
                    if (btState == BluetoothAdapter.STATE_OFF) {
                        connectionLost();
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    log("Remote device disconnected (low level)");
                    device = intent.getExtras().
                            getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    // The state is set to CONNECTION_FAILED first because connectWithBonding only
                    // acts when the state is neither CONNECTING nor CONNECTED.
                    setState(BluetoothManager.ConnectionState.STATE_CONNECTION_FAILED,
                            mContext.getString(R.string.bluetooth_connection_failed));
                    connectWithBonding(device, mDelay);
            }
        }
    }

    /**
     * Called on every Instance() call; the null check keeps repeated calls from registering a
     * second receiver.
     */
    public void checkReceiver() {
        if (mBondingReceiver == null) {
            mBondingReceiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // From API 33 on, the receiver is registered as not exported so that other apps cannot
            // send it these broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mBondingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mBondingReceiver, intentFilter);
            }
        }
    }

    /**
     * Creates the instance only on the first call; later calls return the same object but always
     * swap in the given handler, so messages go to the latest caller.
     */
    public synchronized static BluetoothService Instance(Handler handler, Context ctx) {
        if (mInstance == null) {
            mInstance = new BluetoothService(handler, ctx);
        }
        mInstance.setHandler(handler);
        mInstance.checkReceiver();
        return mInstance;
    }

    private static synchronized void ResetInstance() {
        mInstance = null;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    /**
     * Wraps a plain text in a Bundle under the key "message".
     */
    private synchronized void setState(BluetoothManager.ConnectionState state, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        setState(state, bundle);
    }
    private synchronized void setState(BluetoothManager.ConnectionState state, Bundle data) {
        // The Handler receives state.ordinal() as `what`, so reordering the ConnectionState
        // constants changes the codes the UI sees.
        log("setState() " + mState + " -> " + state + " data: " + data.toString());
        mState = state;

        // Give the new state to the Handler so the UI Activity can update
        Message msg = mHandler.obtainMessage(state.ordinal());
        msg.setData(data);
        msg.sendToTarget();
    }
    private void log(String str) {
        Timber.i(str);
    }

    /**
     * Return the current connection state.
     */
    public synchronized BluetoothManager.ConnectionState getState() {
        return mState;
    }

    /**
     * Ignored while a connection is in progress or open. Otherwise it reports CONNECTING with the
     * device name and address and stores the delay. An unbonded device gets createBond(), and the
     * receiver connects once the bond state reaches BONDED or NONE. A bonded device, or one whose
     * createBond() returns false, is connected at once.
     */
    public synchronized void connectWithBonding(BluetoothDevice device, long delay) {
        if (mState != BluetoothManager.ConnectionState.STATE_CONNECTING &&
                mState != BluetoothManager.ConnectionState.STATE_CONNECTED) {
            Bundle bundle = new Bundle();
            bundle.putString(BluetoothManager.DeviceKeyName.DEVICE_NAME.toString(),
                    device.getName());
            bundle.putString(BluetoothManager.DeviceKeyName.DEVICE_ADDRESS.toString(),
                    device.getAddress());
            setState(BluetoothManager.ConnectionState.STATE_CONNECTING, bundle);
            mDelay = delay;

            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                // if not bonded, create bonding and connect
                boolean success = bond(device);
                if (!success) {
                    log("Connecting without bonding (not supported)");
                    connect(device, delay);
                }
            } else {
                // if already bonded, just connect
                log("Connecting without bonding (already bonded)");
                connect(device, delay);
            }
        }
    }

    private synchronized boolean retryWithUnpair(BluetoothDevice device) {
        // The count falls by one per call, so after MAX_NUM_RETRIES (10) retries it is 0 and the
        // caller stops.
        long count = mRetryCounter.getCount();
        if (count == 0) {
            return false;
        }
        mRetryCounter.countDown();

        log("Retry with unpair");
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothManager.DeviceKeyName.DEVICE_NAME.toString(),
                device.getName());
        bundle.putString(BluetoothManager.DeviceKeyName.DEVICE_ADDRESS.toString(),
                device.getAddress());
        setState(BluetoothManager.ConnectionState.STATE_CONNECTING, bundle);

        // Re-pairing is only tried after a successful unpair. The reconnect itself then comes from
        // the receiver's bond-state broadcast, not from this method.
        boolean isUnPaired = unbond(device);
        boolean isRePaired = false;
        if (isUnPaired) {
            isRePaired = bond(device);
        }

        return isRePaired;
    }

    /**
     * Returns what createBond() returned; the connection itself is started later by the bond-state
     * broadcast.
     */
    private synchronized boolean bond(BluetoothDevice device) {
        boolean bondResult = true;
        log("Connecting with bonding");
        bondResult = device.createBond();
        if (!USE_SECURE_CONNECTION) {
            try {
                // On devices that refuse this call with SecurityException, the warning is logged
                // and the bond result is still returned.
                device.setPairingConfirmation(false);
            } catch (SecurityException ex) {
                Timber.w(ex.getMessage());
            }
        }
        return bondResult;
    }
    private synchronized boolean unbond(BluetoothDevice device) {
        boolean isUnPaired = true;
        try {
            Timber.d("Attempt to unpair");
            // removeBond is looked up by reflection; any exception, whether the method is missing
            // or the call throws, makes the result false.
            Method m = device.getClass()
                    .getMethod("removeBond");
            m.invoke(device);
            Timber.d("Unpairing successful");
        } catch (Exception e) {
            Timber.d("Unpairing failed");
            isUnPaired = false;
        }
        return isUnPaired;
    }
    /**
     * Connect to a bluetooth device
     *
     */
    private synchronized void connect(BluetoothDevice device, long delay) {
        // An open connection is never replaced here. In any other state, old threads are cancelled
        // first so that only one connect thread and one connected thread exist.
        if (mState != BluetoothManager.ConnectionState.STATE_CONNECTED) {
            log("connect to device: " + device.getName());

            // Cancel any thread attempting to make a connection
            if (mConnectThread != null) { mConnectThread.cancel(); mConnectThread = null; }

            // Cancel any thread currently running a connection
            if (mConnectedThread != null) { mConnectedThread.cancel(); mConnectedThread = null; }

            // Start the thread that makes the connection
            mConnectThread = new ConnectThread(device, delay);
            mConnectThread.start();
        }
    }
    /**
     * This thread runs during a connection attempt with a remote device.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        /**
         * Set by cancel(). After a successful connect it makes run() close the socket instead of
         * handing it to connected().
         */
        private boolean mCanceled;
        private long mConnectionDelay;

        public ConnectThread(BluetoothDevice device, long connectionDelay) {
            log("create ConnectThread device: " + device.getName()
                    + " delay: " + connectionDelay);
            mmDevice = device;
            BluetoothSocket tmp = null;
            mCanceled = false;
            // Get a BluetoothSocket for a connection with the given BluetoothDevice
            try {
                // simple connection
                tmp = device.createInsecureRfcommSocketToServiceRecord(ANDROID_UUID);
            } catch (IOException e) {
                Timber.e(e, "Socket create() failed", e);
            }
            // Stays null if socket creation failed; run() then reports a failed connection without
            // trying to connect.
            mmSocket = tmp;
            mConnectionDelay = connectionDelay;
        }

        public void run() {
            log("BEGIN mConnectThread");
            setName("ConnectThread");
            // Cancel discovery before connecting
            mBluetoothAdapter.cancelDiscovery();

            // Make a connection to the BluetoothSocket
            try {
                // optional delay before connecting
                if (mConnectionDelay > 0) {
                    // cancel() interrupts this sleep, which ends the attempt through the
                    // InterruptedException branch.
                    Thread.sleep(mConnectionDelay);
                }

                // This is a blocking call and will only return on a
                // successful connection or an exception
                if (mmSocket != null) {
                    mmSocket.connect();
                } else {
                    connectionFailed(mmDevice);
                    return;
                }
            } catch (IOException e) {
                Timber.e(e, "connect socket failed", e);
                // Marks this thread cancelled before connectionFailed() so that it is not treated
                // as a live attempt.
                cancel();
                try { mmSocket.close(); } catch (IOException e2) { Timber.d(e2); }
                connectionFailed(mmDevice);
                return;
            } catch (InterruptedException e) {
                Timber.e(e, "connect interrupted", e);
                cancel();
                connectionFailed(mmDevice);
                return;
            }

            // Reset the ConnectThread because we're done
            synchronized (BluetoothService.this) {
                // Cleared under the service lock so that connected() and connect() do not cancel a
                // thread that has already finished.
                mConnectThread = null;
            }

            // Start the connected thread
            if (!mCanceled) {
                // Hands the open socket to connected(), which takes ownership of it through a new
                // ConnectedThread.
                connected(mmSocket, mmDevice);
            } else {
                try { mCanceled = true; mmSocket.close(); } catch (IOException e) { Timber.d(e); }
            }
        }

        /**
         * Interrupting only breaks the optional delay sleep; a socket connect() already in
         * progress runs on, and its result is handled through mCanceled.
         */
        public void cancel() {
            log("CANCEL mConnectThread");
            mCanceled = true;
            interrupt();
        }
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {

        // Reached from ConnectThread.run() once its socket is open. Both old threads are cancelled
        // before the new ConnectedThread starts, and CONNECTED is reported only after that thread
        // is running.
        Timber.d("connected device: " + device.getName());

        // Cancel the thread that completed the connection
        if (mConnectThread != null) { mConnectThread.cancel(); mConnectThread = null; }

        // Cancel any thread currently running a connection
        if (mConnectedThread != null) { mConnectedThread.cancel(); mConnectedThread = null; }

        // Start the thread to manage the connection and perform transmissions
        mConnectedThread = new ConnectedThread(socket, device);
        mConnectedThread.start();

        Bundle bundle = new Bundle();
        bundle.putString(BluetoothManager.DeviceKeyName.DEVICE_NAME.toString(), device.getName());
        bundle.putString(BluetoothManager.DeviceKeyName.DEVICE_ADDRESS.toString(), device.getAddress());
        setState(BluetoothManager.ConnectionState.STATE_CONNECTED, bundle);
    }

    /**
     * Stop all threads
     */
    public synchronized void stop() {

        // Any attempt still in progress is cancelled and any open socket is closed through
        // ConnectedThread.cancel().
        if (mConnectThread != null) { mConnectThread.cancel(); mConnectThread = null; }

        if (mConnectedThread != null) { mConnectedThread.cancel(); mConnectedThread = null; }

        // The UI is told STATE_NONE before onDestroy() releases the receiver and the shared
        // instance.
        setState(BluetoothManager.ConnectionState.STATE_NONE, "Bluetooth service stopped");
        onDestroy();
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner
     * @param out The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public void write(byte[] out) {
        // Create temporary object
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
            // Writes made while not connected are dropped without notice.
            if (mState != BluetoothManager.ConnectionState.STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        // Perform the write unsynchronized
        r.write(out);
    }

    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed(BluetoothDevice device) {
        // Each failed attempt is reported. While retries remain, unpair and re-pair start the next
        // attempt through the bond broadcast; after the last one, stop() reports STATE_NONE, so
        // FAILED is sent again to end on the failure state.
        setState(BluetoothManager.ConnectionState.STATE_CONNECTION_FAILED,
                mContext.getString(R.string.bluetooth_connection_failed));
        if (!retryWithUnpair(device)) {
            BluetoothService.this.stop();
            setState(BluetoothManager.ConnectionState.STATE_CONNECTION_FAILED,
                    mContext.getString(R.string.bluetooth_connection_failed));
        }
    }

    /**
     * Indicate that the connection was lost and notify the UI Activity.
     */
    private void connectionLost() {
        // Reached when the adapter turns off; the UI sees DISCONNECTED, then stop() sends
        // STATE_NONE and releases the service.
        log("connectionLost()");
        setState(BluetoothManager.ConnectionState.STATE_DISCONNECTED,
                mContext.getString(R.string.bluetooth_connection_lost));
        BluetoothService.this.stop();
    }
    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mDevice;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private boolean mCanceled;

        /**
         * If the streams cannot be obtained they stay null; the error is only logged.
         */
        public ConnectedThread(BluetoothSocket socket, BluetoothDevice device) {
            log("create ConnectedThread");
            mmSocket = socket;
            mDevice = device;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            mCanceled = false;
            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Timber.e(e, "temp sockets not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        /**
         * Blocks on read until data arrives or the socket closes. Each chunk goes to the Handler
         * as MESSAGE_READ with the read length in arg1 and a copy of the whole 1024-byte buffer in
         * obj, so the next read cannot overwrite what the UI receives.
         */
        public void run() {

            Timber.i("BEGIN mConnectedThread");
            byte[] buffer = new byte[1024];
            int bytes;
            // mask that strips the parity bit
            final int bitmask_parity = ~0x80;
            // Keep listening to the InputStream while connected
            while (!mCanceled) {
                try {
                    // Read from the InputStream
                    bytes = mmInStream.read(buffer);
                    if (USE_PARITY_CHECK) {
                        // drop the parity bit of each byte
                        for (int i = 0; i < bytes; i++) {
                            // Clears bit 7 of each byte read; for example 0xC1 becomes 0x41.
                            buffer[i] = (byte) (buffer[i] & bitmask_parity);
                        }
                    }

                    // Send the obtained bytes to the UI Activity
                    mHandler.obtainMessage(BluetoothManager.ConnectionState.MESSAGE_READ.ordinal(), bytes, -1, buffer.clone()).sendToTarget();
                } catch (IOException e) {
                    // A read error caused by cancel() closing the socket lands here too, which is
                    // how this loop ends when the thread is cancelled.
                    log("disconnected: " + e.getMessage());
                    try { mmSocket.close(); } catch (IOException e2) { log("could not close bt socket"); }
                    if (!mCanceled) {
                        setState(BluetoothManager.ConnectionState.STATE_DISCONNECTED,
                                mContext.getString(R.string.bluetooth_connection_lost));
                        // A drop that was not asked for reports DISCONNECTED and reconnects at
                        // once to the same device with the last stored delay, without bonding
                        // again.
                        BluetoothService.this.connect(mDevice, mDelay);
                    } else {
                        // Cancelled by stop(): the UI still hears of the disconnect. A thread
                        // cancelled for a new connection stays quiet, so that one keeps running.
                        synchronized (BluetoothService.this) {
                            if (mConnectThread == null && mConnectedThread == null) {
                                setState(BluetoothManager.ConnectionState.STATE_DISCONNECTED,
                                        mContext.getString(R.string.bluetooth_connection_lost));
                            }
                        }
                    }
                    // The loop ends after any read error; reconnecting, when it happens, runs on a
                    // new ConnectThread.
                    break;
                }
            }
        }
        
        /**
         * Write to the connected OutStream.
         *
         * @param buffer The bytes to write
         */
        public void write(byte[] buffer) {
            // Bit 7 is set in place in the caller's array, so an unmodified copy is kept for the
            // MESSAGE_WRITE echo.
            final byte[] prev_buffer = Arrays.copyOf(buffer, buffer.length);
            // add an even parity bit to each byte
            try {
                if (USE_PARITY_CHECK) {
                    for (int i = 0; i < buffer.length; i++) {
                        // ORs the value from IOUtils.getEvenParity, shifted left by 7, into each
                        // byte; bits 0 to 6 keep the data.
                        buffer[i] = (byte) (buffer[i] | (IOUtils.getEvenParity(buffer[i]) << 7));
                    }
                }

                // A failed write is only logged. It neither changes the state nor ends the
                // connection; the read loop detects the broken socket on its own.
                mmOutStream.write(buffer);

                // Share the sent message back to the UI Activity
                mHandler.obtainMessage(BluetoothManager.ConnectionState.MESSAGE_WRITE.ordinal(), -1, -1, prev_buffer).sendToTarget();
            } catch (IOException e) {
                Timber.e(e, "Exception during write");
            }
        }

        /**
         * Closing the socket is what unblocks the pending read in run(); interrupt() alone does
         * not stop a blocking stream read.
         */
        public void cancel() {
            log("CANCEL mConnectedThread");
            mCanceled = true;
            interrupt();
            try { mmSocket.close(); } catch (IOException e) { Timber.d(e); }
        }
    }
}
