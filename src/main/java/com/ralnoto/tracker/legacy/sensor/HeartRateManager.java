/*
 * Process-wide singleton that picks a connection object for a sensor, keeps it connected by
 * polling and publishes readings. findDevice chooses a connection from the device's name and
 * Bluetooth type. setConnectedDevice starts a timer that calls connectDevice every 20 seconds, and
 * connectDevice connects, waits or gives up depending on the connection's state. Every reading
 * passes through broadcastMeasurement, which stores it as the last measurement and sends it as a
 * local broadcast. stopDevice stops the connection and its timer and clears the saved monitor
 * setting.
 */
package com.ralnoto.tracker.legacy.sensor;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class HeartRateManager {
    private static HeartRateManager instance;
    private final BluetoothHrmDevice bluetoothHrmDevice = new BluetoothHrmDevice();
    private DeviceConnection activeDevice;
    private BluetoothDevice bluetoothDevice;
    private boolean connected;
    private GattHeartRateDevice gattDevice;
    private final PolarDevice polarDevice = new PolarDevice();
    /**
     * May stay null until it is first read; getLastMeasurement then fills in a zero reading.
     */
    private STHeartRateMeasurement lastMeasurement;

    /**
     * Counts polling ticks seen while the connection is still connecting; reset when it is found
     * connected, when polling gives up and in stopDevice.
     */
    private int connectAttempts = 0;
    /**
     * Lets stopDevice find and cancel the polling timer of a given connection.
     */
    private Map<DeviceConnection, Timer> timers = new HashMap<>();

    private HeartRateManager() {
        // Reads the saved settings, so the first getInstance call needs TrackerApplication to be
        // available.
        if (TrackerApplication.getInstance().getSettings().getHeartRateMonitor() != null) {
            this.lastMeasurement = new STHeartRateMeasurement(0, 0, 0, 0);
        }
        // The result is discarded; the call only logs when Bluetooth LE is missing.
        isBleSupported();
    }

    /**
     * Runs on the timer thread. An idle connection is told to connect. A connecting one gets seven
     * ticks of grace: attempts 0 through 6 return early, so the eighth such tick, 140 seconds
     * after the first at 20-second polling, stops the device.
     */
    private void connectDevice(DeviceConnection deviceConnection, BluetoothDevice bluetoothDevice) {
        if (!deviceConnection.isConnecting() && !deviceConnection.isConnected()) {
            deviceConnection.connect(bluetoothDevice);
            if (deviceConnection.getState() == 3) {
                deviceConnection.start();
            }
        } else if (deviceConnection.isConnecting()) {
            if (connectAttempts <= 6) {
                ErrorReporter.logInfo("Monitor is connecting...");
                connectAttempts++;
                return;
            }

            // too many attempts: give up and mark the connection with state 4
            stopDevice(deviceConnection);
            // Set after stopDevice, which has already called stop, so listeners see 4 after any
            // state change that stop makes.
            deviceConnection.setState(4);
            connectAttempts = 0;
        } else {
            ErrorReporter.logInfo("Monitor is already connected");
            connectAttempts = 0;
        }
    }

    public static HeartRateManager getInstance() {
        if (instance == null) {
            instance = new HeartRateManager();
        }
        return instance;
    }

    /**
     * Fixed-rate timer with no initial delay: connectDevice runs at once and then every 20,000 ms
     * on the timer's own thread.
     */
    private void startPolling(final DeviceConnection deviceConnection, final BluetoothDevice bluetoothDevice) {
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                HeartRateManager.this.connectDevice(deviceConnection, bluetoothDevice);
            }
        }, 0L, 20000L);

        timers.put(deviceConnection, timer);
    }

    /**
     * Never returns null, so setState can always compare the last heart beat against zero.
     */
    public STHeartRateMeasurement getLastMeasurement() {
        if (this.lastMeasurement == null) {
            this.lastMeasurement = new STHeartRateMeasurement(0, 0, 0, 0);
        }
        return this.lastMeasurement;
    }

    /**
     * Matching ignores case and treats a null name as empty. A name containing
     * HeartRateMonitorType.polar maps to the GATT connection when LE is supported and the device
     * type is neither 0 nor 1, and to polarDevice otherwise. A name containing Hxm maps to
     * bluetoothHrmDevice, and any other name returns null.
     */
    public DeviceConnection findDevice(BluetoothDevice bluetoothDevice) {
        String name = StringUtils.nullToEmpty(bluetoothDevice.getName()).toLowerCase();
        if (name.contains(AppPreferences.HeartRateMonitorType.polar.name().toLowerCase())) {
            if (isBleSupported()) {
                int type = bluetoothDevice.getType();
                if (type != 1 && type != 0) {
                    return getGattDevice();
                }
                return this.polarDevice;
            }

            return this.polarDevice;
        } else if (name.contains(AppPreferences.HeartRateMonitorType.Hxm.name().toLowerCase())) {
            return this.bluetoothHrmDevice;
        } else {
            return null;
        }
    }

    /**
     * Created lazily with the application context, so all callers share one GATT connection
     * object.
     */
    public DeviceConnection getGattDevice() {
        if (this.gattDevice == null) {
            this.gattDevice = new GattHeartRateDevice(TrackerApplication.getInstance().getApplicationContext());
        }
        return this.gattDevice;
    }

    public boolean isBleSupported() {
        if (!TrackerApplication.getInstance().getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            ErrorReporter.logInfo("Bluetotth LE is not supported!");
            return false;
        }
        return true;
    }

    /**
     * lastMeasurement is updated before sending, so setState sees the newest beat. Receivers
     * listen for the NEW_MEASUREMENT action and read the parcelable MEASUREMENT extra;
     * LocalBroadcastManager keeps delivery within the app process.
     */
    public void broadcastMeasurement(STHeartRateMeasurement stHeartRateMeasurement) {
        this.lastMeasurement = stHeartRateMeasurement;
        Intent intent = new Intent("NEW_MEASUREMENT");
        intent.putExtra("MEASUREMENT", stHeartRateMeasurement);
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    public void setConnectedDevice(DeviceConnection deviceConnection, BluetoothDevice bluetoothDevice) {
        // Polling begins right away, and the first connect attempt runs on the timer thread, not
        // in this call.
        startPolling(deviceConnection, bluetoothDevice);
        this.connected = true;
        this.bluetoothDevice = bluetoothDevice;
        this.activeDevice = deviceConnection;
    }

    public void stopDevice(DeviceConnection deviceConnection) {
        deviceConnection.stop();

        Timer deviceTimer = timers.get(deviceConnection);
        connectAttempts = 0;

        // A zero reading is broadcast only when a polling timer was registered for this
        // connection.
        if (deviceTimer != null) {
            deviceTimer.cancel();
            broadcastMeasurement(new STHeartRateMeasurement(0, 0, 0, 0));
        }
        this.connected = false;
        this.bluetoothDevice = null;
        this.activeDevice = null;
        // Clears the saved heart-rate monitor setting as well, so the monitor is not remembered
        // after this call.
        TrackerApplication.getInstance().getSettings().saveHeartRateMonitor(null);
    }
}
