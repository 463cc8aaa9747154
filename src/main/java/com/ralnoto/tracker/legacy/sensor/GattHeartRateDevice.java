package com.ralnoto.tracker.legacy.sensor;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * GATT-based connection. The base class's RFCOMM threads are bypassed by overriding connect,
 * start and stop.
 */
public class GattHeartRateDevice extends DeviceConnection {
    private BluetoothGatt gatt;
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                GattHeartRateDevice.this.enableHeartRateNotifications(gatt.getServices());
            }
        }

        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The same characteristic UUID is matched here, in onCharacteristicChanged, in
            // onDescriptorWrite, in enableHeartRateNotifications and in the constructor; keep them equal.
            if (status == BluetoothGatt.GATT_SUCCESS && "00002a37-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                GattHeartRateDevice.this.parseHeartRate(characteristic);
            }
        }

        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The one-off read waits until the notification descriptor write has finished.
            if ("00002a37-0000-1000-8000-00805f9b34fb".equals(descriptor.getCharacteristic().getUuid().toString())) {
                gatt.readCharacteristic(descriptor.getCharacteristic());
            }
        }

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if ("00002a37-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                GattHeartRateDevice.this.parseHeartRate(characteristic);
            }
        }

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts only after state is set to 3.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                GattHeartRateDevice.this.setState(3);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                GattHeartRateDevice.this.setState(0);
            }
        }
    };
    private Context context;

    public GattHeartRateDevice(Context context) {
        super(UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), null, "Polar H7");
        this.context = context;
    }

    private void enableHeartRateNotifications(List<BluetoothGattService> services) {
        for (BluetoothGattService bluetoothGattService : services) {
            ErrorReporter.logInfo("UUID:" + bluetoothGattService.getUuid().toString());
            for (BluetoothGattCharacteristic gattChar : bluetoothGattService.getCharacteristics()) {
                ErrorReporter.logInfo("Char UUID: " + gattChar.getUuid().toString());
                ErrorReporter.logInfo("Value: " + Arrays.toString(gattChar.getValue()));
                if ("00002a37-0000-1000-8000-00805f9b34fb".equals(gattChar.getUuid().toString())) {
                    setNotification(gattChar, true);
                    // Notifications deliver later values, while a one-off read delivers the
                    // current value through onCharacteristicRead. With a descriptor, the read
                    // is issued from onDescriptorWrite once the write has completed.
                    if (gattChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) == null) {
                        this.gatt.readCharacteristic(gattChar);
                    }
                }
            }
        }
    }

    /**
     * flag is the value's first byte. Bit 0 selects a 16-bit read, otherwise 8-bit, starting at
     * offset 1. Bit 4 adds an RR value read as UINT16 after the heart rate and any energy field.
     */
    private void parseHeartRate(BluetoothGattCharacteristic characteristic) {
        int format;
        int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0).intValue();
        int offset = 1;
        if ((flag & 1) != 0) {
            ErrorReporter.logInfo("Heart rate format UINT16.");
            format = BluetoothGattCharacteristic.FORMAT_UINT16;
        } else {
            format = BluetoothGattCharacteristic.FORMAT_UINT8;
            ErrorReporter.logInfo("Heart rate format UINT8.");
        }
        final int heartRate = characteristic.getIntValue(format, offset).intValue();
        ErrorReporter.logInfo(String.format("Received heart rate: %d", new Object[]{Integer.valueOf(heartRate)}));

        // Readings with a heart rate outside 20..200, or an RR value other than 0 or 300..3000,
        // are dropped without any broadcast.
        int rrValue = 0;
        if ((flag & 16) == 16) {
            ErrorReporter.logInfo("RR is present!");
            int rrOffset = offset + (format == BluetoothGattCharacteristic.FORMAT_UINT16 ? 2 : 1) + ((flag & 8) != 0 ? 2 : 0);
            rrValue = StringUtils.intOr(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, rrOffset), 0);
        } else {
            ErrorReporter.logInfo("no RR value provided.");
        }

        // filter noise
        if (isValidRrInterval(rrValue) && isValidHeartRate(heartRate)) {
            HeartRateManager.getInstance().broadcastMeasurement(new STHeartRateMeasurement(0, heartRate, 0, rrValue));
        }
    }

    private boolean isValidHeartRate(int heartRate) {
        return 20 <= heartRate && heartRate <= 200;
    }

    private boolean isValidRrInterval(int rrValue) {
        return rrValue == 0 || (300 <= rrValue && rrValue <= 3000);
    }

    /**
     * Both steps are needed. setCharacteristicNotification only enables local delivery, while the
     * descriptor write asks the sensor to send. With no descriptor, only the local part happens.
     */
    private synchronized void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        this.gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            this.gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * No-op, so the base class's failure and loss paths never start an RFCOMM listener here.
     */
    @Override
    public synchronized void start() {
    }

    /**
     * Any earlier GATT client is disconnected and closed first. autoConnect true lets the system connect
     * whenever the sensor becomes available.
     */
    @Override
    public void connect(BluetoothDevice device) {
        setState(2);
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
        this.gatt = device.connectGatt(this.context, true, this.gattCallback);
        this.gatt.connect();
    }

    /**
     * Does nothing, state included, when no GATT client exists.
     */
    @Override
    public void stop() {
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
            setState(0);
        }
    }
}
