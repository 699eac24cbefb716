/*
 * Coordinates one Bluetooth serial link for an activity: it decides whether to ask for Bluetooth
 * to be enabled, creates the BluetoothService with a Handler, connects to a chosen or remembered
 * device, and frames outgoing text. The service reports state changes and data as Handler messages
 * whose what field is a ConnectionState ordinal; BluetoothHandler turns them into listener
 * callbacks, analytics events and reconnection attempts. The last connected address, and a flag
 * recording that the user declined to enable Bluetooth, are kept in a private SharedPreferences
 * file. The listener has to be set before start does anything, and resume, pause and destroy
 * follow the host's lifecycle.
 */
package com.taltevik.workorders.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.analytics.MapBuilder;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.events.SnackbarEvent;
import com.squareup.otto.Bus;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Queue;

@PerActivity
public class BluetoothManager {
    /**
     * Callbacks the host implements; shouldUseBluetooth gates most of start, resume and destroy,
     * so returning false keeps this class from enabling, connecting or stopping Bluetooth.
     */
    public interface BluetoothEventListener {
        void onRequestEnableBluetooth(String requestEnableMessage);
        void onRequestBluetoothDeviceSelection();
        boolean shouldUseBluetooth();
        void onSendMessage(String message);
        void onReceiveMessage(String message);
        void onConnected(String deviceName, String deviceAddress);
        void onConnecting(String deviceName, String deviceAddress);
        void onConnectionFailed(String message);
        void onDisconnect(String message);
        void onBluetoothError(String errorMessage);
    }

    /**
     * Keys read from the message Bundle in BluetoothHandler and used for the saved address in
     * SharedPreferences; toString returns the key, e.g. DEVICE_ADDRESS gives "device_address".
     */
    public enum DeviceKeyName {
        DEVICE_NAME("device_name"),
        DEVICE_ADDRESS("device_address");

        private String mKey;
        DeviceKeyName(String key) {
            mKey = key;
        }

        @Override
        public String toString() {
            return mKey;
        }
    }

    /**
     * Declaration order matters: BluetoothHandler maps msg.what to a constant by ordinal, so
     * STATE_NONE is 0 and MESSAGE_WRITE is 6, and reordering or inserting constants changes how
     * every incoming message is read.
     */
    enum ConnectionState {
        STATE_NONE,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_CONNECTION_FAILED,
        STATE_DISCONNECTED,
        MESSAGE_READ,
        MESSAGE_WRITE
    }

    /**
     * Static nested class that holds an explicit manager reference, which destroy clears so late
     * messages are dropped; while paused it copies incoming messages into a queue and replays them
     * in order on resume.
     */
    private static class BluetoothHandler extends Handler {
        private BluetoothManager mBluetoothManager;
        private BluetoothEventListener mBluetoothEventListener;
        /**
         * Starts false, so messages arriving before the first resume are queued rather than
         * dispatched.
         */
        private boolean mResumed = false;
        private Queue<Message> mMessageQueue;

        BluetoothHandler(BluetoothManager bluetoothManager) {
            mBluetoothManager = bluetoothManager;

            if (mBluetoothManager != null) {
                // The listener is captured once here, so this handler keeps using whatever
                // listener the manager had when the handler was created.
                mBluetoothEventListener = mBluetoothManager.getBluetoothEventListener();
            }

            mMessageQueue = new ArrayDeque<>();
        }

        void resume() {
            mResumed = true;
            restoreState();
        }

        void pause() {
            mResumed = false;
        }

        void destroy() {
            mBluetoothManager = null;
            mBluetoothEventListener = null;
        }

        /**
         * Replays queued messages through handleMessage; because mResumed is already true, each is
         * dispatched instead of being queued again, and if destroy ran meanwhile each is simply
         * discarded by the early return.
         */
        private void restoreState() {
            if (mMessageQueue != null) {
                while (!mMessageQueue.isEmpty()) {
                    Message msg = mMessageQueue.poll();
                    if (msg != null) {
                        handleMessage(msg);
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //  The handler has been destroyed; just don't handle this message.
            if (mBluetoothManager == null) {
                return;
            }

            // Builds an English-locale Resources used only for logging, so known failure and loss
            // messages get the same analytics label whatever the device language.
            Configuration conf = new Configuration(mBluetoothManager.mContext.getResources().getConfiguration());
            conf.setLocale(new Locale("en"));
            Context context = mBluetoothManager.mContext.createConfigurationContext(conf);
            Resources resources = context.getResources();

            //  If we are paused, then don't try to update our UI.  Save the message
            //  so we can handle it when we resume.
            if (!mResumed) {
                // Message.obtain copies the message, because the framework recycles the original
                // once handleMessage returns and a queued original could be reused.
                mMessageQueue.add(Message.obtain(msg));
                return;
            }

            byte[] readBuf;
            String readMessage;
            String errorMessage;
            String logMessage;
            String message;
            // msg.what must be 0 to 6; a larger value makes getConnectionState throw
            // ArrayIndexOutOfBoundsException.
            ConnectionState connState = getConnectionState(msg);

            switch (connState) {
                case MESSAGE_WRITE:
                    readBuf = (byte[]) msg.obj;
                    // Written payloads are decoded whole, while reads below use only the first
                    // arg1 bytes of the buffer, e.g. arg1 = 5 over a larger buffer yields five
                    // characters for ASCII data.
                    readMessage = new String(readBuf);
                    if (mBluetoothEventListener != null) {
                        mBluetoothEventListener.onSendMessage(readMessage);
                    }

                    mBluetoothManager.logEvent("bluetooth", "MESSAGE_WRITE", readMessage, null);
                    break;
                case MESSAGE_READ:
                    readBuf = (byte[]) msg.obj;
                    readMessage = new String(readBuf, 0, msg.arg1);
                    if (mBluetoothEventListener != null) {
                        mBluetoothEventListener.onReceiveMessage(readMessage);
                    }

                    mBluetoothManager.logEvent("bluetooth", "MESSAGE_READ", readMessage, null);
                    break;
                case STATE_NONE:
                    message = msg.getData().getString("message");
                    mBluetoothManager.logEvent("bluetooth", "STATE_NONE", message, null);
                    break;
                case STATE_CONNECTING:
                    // Name and address are stored on the manager before the callback so the
                    // listener, and later saveDeviceAddress, see the same values.
                    mBluetoothManager.setConnectedDeviceName(msg.getData().getString(DeviceKeyName.DEVICE_NAME.toString()));
                    mBluetoothManager.setConnectedDeviceAddress(msg.getData().getString(DeviceKeyName.DEVICE_ADDRESS.toString()));
                    if (mBluetoothEventListener != null) {
                        mBluetoothEventListener.onConnecting(mBluetoothManager.getConnectedDeviceName(), mBluetoothManager.getConnectedDeviceAddress());
                    }

                    mBluetoothManager.logEvent("bluetooth", "STATE_CONNECTING", null, null);
                    break;
                case STATE_CONNECTED:
                    mBluetoothManager.setConnectedDeviceName(msg.getData().getString(DeviceKeyName.DEVICE_NAME.toString()));
                    mBluetoothManager.setConnectedDeviceAddress(msg.getData().getString(DeviceKeyName.DEVICE_ADDRESS.toString()));
                    if (mBluetoothEventListener != null) {
                        mBluetoothEventListener.onConnected(mBluetoothManager.getConnectedDeviceName(), mBluetoothManager.getConnectedDeviceAddress());
                    }

                    // Remembering the address lets restorePreviousConnection reconnect later, and
                    // clearing the user-disconnect flag lets a later unexpected drop trigger
                    // automatic reconnection.
                    mBluetoothManager.saveDeviceAddress(mBluetoothManager.getConnectedDeviceAddress());
                    mBluetoothManager.setDisconnectedByUser(false);

                    mBluetoothManager.logEvent("bluetooth", "STATE_CONNECTED", null, null);
                    break;
                case STATE_CONNECTION_FAILED:
                    errorMessage = msg.getData().getString("message");
                    //  Log the English text of the known failure message
                    logMessage = errorMessage;
                    // Compared with the localized string from the app context; only an exact match
                    // is replaced by the English text, and any other message is logged as
                    // received.
                    if (TextUtils.equals(errorMessage, mBluetoothManager.mContext.getString(R.string.bluetooth_connection_failed))) {
                        logMessage = resources.getString(R.string.bluetooth_connection_failed);
                    }
                    mBluetoothManager.logEvent("bluetooth", "STATE_CONNECTION_FAILED", logMessage, null);
                    // A reconnect to the saved device suppresses onConnectionFailed; the listener
                    // hears of the failure only when no reconnect was started, e.g. when the user
                    // picked a device or no address is saved.
                    if (!mBluetoothManager.restorePreviousConnection(true)) {
                        if (mBluetoothEventListener != null) {
                            mBluetoothEventListener.onConnectionFailed(errorMessage);
                        }
                    }
                    break;
                case STATE_DISCONNECTED:
                    errorMessage = msg.getData().getString("message");
                    if (mBluetoothEventListener != null) {
                        mBluetoothEventListener.onDisconnect(errorMessage);
                    }
                    // Reconnects only after drops the user did not cause;
                    // disconnectBluetoothDevice sets the flag before stopping the service, so its
                    // own disconnect message is not followed by a reconnect.
                    if (!mBluetoothManager.isDisconnectedByUser()) {
                        mBluetoothManager.restorePreviousConnection(true);
                    }
                    //  Log the English text of the known disconnection message
                    if (TextUtils.equals(errorMessage, mBluetoothManager.mContext.getString(R.string.bluetooth_connection_lost))) {
                        errorMessage = resources.getString(R.string.bluetooth_connection_lost);
                    }
                    mBluetoothManager.logEvent("bluetooth", "STATE_DISCONNECTED", errorMessage, null);
                    break;
            }
        }

        /**
         * Looks up the constant whose ordinal equals msg.what, e.g. what = 2 gives
         * STATE_CONNECTED.
         */
        private ConnectionState getConnectionState(Message msg) {
            ConnectionState[] values = ConnectionState.values();
            return values[msg.what];
        }
    }

    private static final boolean DEBUG = false;
    private static final String BLUETOOTH_PREFERENCE = "bluetooth_preference";
    /**
     * Milliseconds passed to connectWithBonding for automatic reconnections when includeDelay is
     * true.
     */
    private static final int RESTORE_CONNECTION_MS_DELAY = 500;

    private Bus mBus;
    private Context mContext;
    private String mConnectedDeviceName;
    private String mConnectedDeviceAddress;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Created together with the service in initBluetoothService and reset to length zero after
     * each write.
     */
    private StringBuffer mOutStringBuffer;
    private BluetoothService mBluetoothService = null;
    private BluetoothEventListener mBluetoothEventListener;
    private BluetoothHandler mHandler = null;
    /**
     * True once setupDevice got a non-empty address; it then stops restorePreviousConnection from
     * using the saved device until setupDevice is called with an empty address.
     */
    private boolean mUserChoseDevice;
    /**
     * Set by disconnectBluetoothDevice and cleared on STATE_CONNECTED; read when a disconnect
     * arrives to decide whether to reconnect.
     */
    private boolean mDisconnectedByUser;

    public BluetoothManager(Context context, Bus bus) {
        mContext = context;
        mBus = bus;
        // Null when the device has no Bluetooth hardware; hasBluetoothSupport reports this and
        // resume passes it to onBluetoothError.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private BluetoothEventListener getBluetoothEventListener() {
        return mBluetoothEventListener;
    }

    public void setBluetoothEventListener(BluetoothEventListener bluetoothEventListener) {
        mBluetoothEventListener = bluetoothEventListener;
    }

    /**
     * Either asks the host to enable Bluetooth or, when it is already on or no adapter exists,
     * creates the service; enabling is not requested again once updateBluetoothStatus has recorded
     * a refusal.
     */
    public void start() {
        //  Only ever start Bluetooth enabling if we need it
        if (mBluetoothEventListener == null || !mBluetoothEventListener.shouldUseBluetooth()) {
            return;
        }

        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            if (!isActivationCanceled()) {
                //  A request will be issued to enable bluetooth
                startEnableBluetoothRequest();
            }
        } else {
            //  If we use the mBluetoothService, then setup a Message Handler for receiving
            //  messages and initialize our BluetoothService.
            initBluetoothService();
        }
    }

    /**
     * The handler resumes before the shouldUseBluetooth check, so queued messages are replayed
     * before any new reconnect attempt.
     */
    public void resume() {
        if (mHandler != null) {
            mHandler.resume();
        }

        //  Only continue if we need to use Bluetooth.
        if (mBluetoothEventListener == null || !mBluetoothEventListener.shouldUseBluetooth()) {
            return;
        }

        //  Device does not support Bluetooth or no bluetooth hardware
        if (mBluetoothAdapter == null) {
            mBluetoothEventListener.onBluetoothError(mContext.getString(R.string.bluetooth_not_supported));
        }

        // A service that is connecting or connected is left alone; any other state triggers a
        // reconnect attempt.
        if (!isBluetoothConnectingOrConnected()) {
            //  Try to reconnect to the last saved device, if any.
            restorePreviousConnection(true);
        }
    }

    public void pause() {
        if (mHandler != null) {
            mHandler.pause();
        }
    }

    /**
     * Destroying the handler first makes messages that still arrive, including the one caused by
     * the disconnect below, be ignored; passing true keeps the saved address for the next session.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.destroy();
        }

        if (mBluetoothEventListener != null && mBluetoothEventListener.shouldUseBluetooth()) {
            if (isBluetoothConnectingOrConnected()) {
                disconnectBluetoothDevice(true);
            }
            if (mBluetoothService != null) {
                mBluetoothService.stop();
                mBluetoothService = null;
            }
        }

        mBluetoothEventListener = null;
    }

    /**
     * Receives the outcome of the enable request: on success the host is asked to pick a device;
     * on refusal the error is reported and "activation_canceled" is stored, which makes start skip
     * future enable requests.
     */
    public void updateBluetoothStatus(boolean enabled) {
        if (enabled) {
            //  Bluetooth has been enabled.  Ask for a device to connect to.
            startSelectBluetoothDevice();
        } else {
            if (mBluetoothEventListener != null) {
                mBluetoothEventListener.onBluetoothError(mContext.getString(R.string.bluetooth_not_enabled));
            }
            //  Bluetooth activation was cancelled, so remember not to ask again.
            SharedPreferences settings = mContext.getSharedPreferences(BLUETOOTH_PREFERENCE, Context.MODE_PRIVATE);
            settings.edit().putBoolean("activation_canceled", true).apply();
        }
    }

    /**
     * An empty or null address only clears mUserChoseDevice, which re-enables automatic
     * reconnection to the saved device; otherwise the service is created if needed and a
     * connection is started.
     */
    public void setupDevice(String macAddress) {
        mUserChoseDevice = !TextUtils.isEmpty(macAddress);
        if (mUserChoseDevice) {
            //  Initialize the BluetoothService to perform bluetooth connections
            initBluetoothService();

            //  Attempt to connect to the device
            connectDevice(macAddress);
        }
    }

    public final void sendMessage(String message) {
        //  Check that we're actually connected before trying anything
        if (mBluetoothService == null || mBluetoothService.getState() != ConnectionState.STATE_CONNECTED) {
            // Without a connected service a snackbar event goes to the bus and nothing is sent; an
            // empty message is also ignored below.
            mBus.post(new SnackbarEvent(R.string.not_connected));
            return;
        }

        //  Check that there's actually something to send
        if (message.length() > 0) {
            // Framing depends on content: text containing "AT*" gets one trailing control
            // character, text containing "///" is sent unchanged, and any other text is wrapped
            // with one control character before and one after, so "HELLO" is sent as seven
            // characters.
            if (message.contains("AT*")) {
                message += Character.toString((char) 13);
            } else if (!message.contains("///")) {
                message = Character.toString((char) 27) + message
                        + Character.toString((char) 4);
            }
            //  Get the message bytes and tell the BluetoothService to write
            byte[] send = message.getBytes();
            mBluetoothService.write(send);

            // Reset out string buffer to zero
            mOutStringBuffer.setLength(0);
        }
    }

    public void startEnableBluetoothRequest() {
        if (mBluetoothEventListener != null) {
            // Passes the platform's ACTION_REQUEST_ENABLE action string so the host can launch the
            // system dialog for enabling Bluetooth.
            mBluetoothEventListener.onRequestEnableBluetooth(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        }
    }

    public void startSelectBluetoothDevice() {
        if (mBluetoothEventListener != null) {
            mBluetoothEventListener.onRequestBluetoothDeviceSelection();
        }
    }

    private boolean isActivationCanceled() {
        SharedPreferences settings = mContext.getSharedPreferences(BLUETOOTH_PREFERENCE, Context.MODE_PRIVATE);
        // Defaults to false, so the first start asks to enable Bluetooth.
        return settings.getBoolean("activation_canceled", false);
    }

    /*
     * Initialize BluetoothService that performs bluetooth connections. The
     * Message Handler that gets information back from the BluetoothService will
     * be set in here.
     */
    private boolean initBluetoothService() {
        // Returns true only when it created a new handler and service, and false when an existing
        // created service is reused; restorePreviousConnection uses this to decide whether to
        // connect now. A new handler starts paused, so its messages wait for the next resume.
        if (mBluetoothService != null && mBluetoothService.isCreated()) {
            return false;
        }

        mHandler = new BluetoothHandler(this);

        mBluetoothService = BluetoothService.Instance(mHandler, mContext);

        mOutStringBuffer = new StringBuffer("");

        return true;
    }

    /*
     * Get the device for the MAC address, pair and connect with it
     */
    private void connectDevice(String address) {
        // Get the BluetoothDevice object
        BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(address);
        // Attempt to connect to the device
        mBluetoothService.connectWithBonding(device, 500);
    }

    private void saveDeviceAddress(String address) {
        SharedPreferences settings = mContext.getSharedPreferences(BLUETOOTH_PREFERENCE, Context.MODE_PRIVATE);
        // putString with null removes the key, so disconnectBluetoothDevice(false) makes
        // getSavedDeviceAddress return null and stops automatic reconnection.
        settings.edit().putString(DeviceKeyName.DEVICE_ADDRESS.toString(), address).apply();
    }

    private String getSavedDeviceAddress() {
        SharedPreferences settings = mContext.getSharedPreferences(BLUETOOTH_PREFERENCE, Context.MODE_PRIVATE);
        return settings.getString(DeviceKeyName.DEVICE_ADDRESS.toString(), null);
    }

    public boolean isBluetoothEnabled() {
        return getBluetoothAdapter().isEnabled();
    }

    public boolean isBluetoothConnectingOrConnected() {
        //  A device is already selected and either connected to or trying to connect to
        return mBluetoothService != null &&
               (mBluetoothService.getState() == ConnectionState.STATE_CONNECTED || mBluetoothService.getState() == ConnectionState.STATE_CONNECTING);
    }

    private boolean restorePreviousConnection(boolean includeDelay) {
        //  Reconnect to the saved device, unless the user chose a device.
        String connectedDeviceAddress = getSavedDeviceAddress();
        // Reconnects only when an address is saved, the user did not choose a device, and an
        // already created service is in STATE_NONE; returns true when a connect was started, with
        // a 500 ms wait if includeDelay is true and none otherwise.
        if (connectedDeviceAddress != null && !mUserChoseDevice) {
            BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(connectedDeviceAddress);
            //  If the service had to be created here, don't reconnect now;
            //  a later resume will try again.
            final boolean bluetoothServiceCreated = initBluetoothService();
            if (!bluetoothServiceCreated && mBluetoothService.getState() == ConnectionState.STATE_NONE) {
                int msDelay = 0;
                if (includeDelay) {
                    msDelay = RESTORE_CONNECTION_MS_DELAY;
                }
                mBluetoothService.connectWithBonding(device, msDelay);
                return true;
            }
        }

        return false;
    }

    public void disconnectBluetoothDevice(boolean keepDeviceAddress) {
        // The flag is set before stopping so the resulting STATE_DISCONNECTED message does not
        // reconnect; passing false also forgets the saved device. mBluetoothService has to be
        // non-null here.
        mDisconnectedByUser = true;
        if (!keepDeviceAddress) {
            saveDeviceAddress(null);
        }
        mBluetoothService.stop();
    }

    private void setConnectedDeviceName(String name) {
        mConnectedDeviceName = name;
    }

    public String getConnectedDeviceName() {
        return mConnectedDeviceName;
    }

    private void setConnectedDeviceAddress(String address) {
        mConnectedDeviceAddress = address;
    }

    private String getConnectedDeviceAddress() {
        return mConnectedDeviceAddress;
    }

    private void setDisconnectedByUser(boolean disconnectedByUser) {
        mDisconnectedByUser = disconnectedByUser;
    }

    private boolean isDisconnectedByUser() {
        return mDisconnectedByUser;
    }

    private void logEvent(String category, String action, String label, Long value) {
        // Sends one analytics event; every call in this class passes null as value.
        EasyTracker.getInstance(mContext).send(MapBuilder.createEvent(category, action, label, value).build());
    }


    private BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public boolean hasBluetoothSupport() {
        // False when getDefaultAdapter returned null because the device lacks Bluetooth hardware.
        return mBluetoothAdapter != null;
    }
}
