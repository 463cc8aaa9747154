/*
 * Manages the user's saved Bluetooth heart-rate monitors: it lists bonded devices whose names are
 * stored in settings, adds new ones through a picker, and connects or removes them. createAdapter
 * builds the rows from bonded devices, and showDevicePicker offers the rest, feeding the chosen
 * one to connectDevice, which saves its name and adds a row. bindSensor stores the sensor,
 * Bluetooth device and row in shared fields and registers this fragment as state listener, so
 * onStateChanged and removeDevice act on whichever device was bound last. The measurement receiver
 * and the state listener are only active between onStart and onStop, and both redraw the list on
 * the UI thread.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.ViewIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.DeviceListAdapter;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.model.beans.SettingsDevice;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.sensor.DialogHelper;
import com.ralnoto.tracker.legacy.sensor.DeviceConnection;
import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.sensor.HeartRateManager;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the row click handler for the adapter and as the state listener for the bound
 * DeviceConnection.
 */
public class HeartRateDevicesFragment extends AbstractServiceListFragment implements DeviceListAdapter.DeviceClickListener, DeviceConnection.StateListener {
    /**
     * Null on hardware without Bluetooth; getAvailableDevices and createAdapter check it before
     * calling getBondedDevices.
     */
    @Nullable
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds the set of saved device names (getBtDevices) and the name of the chosen heart-rate
     * monitor.
     */
    private AppPreferences settings = TrackerApplication.getInstance().getSettings();
    private TextView emptyView;
    private DeviceListAdapter<SettingsDevice> adapter;
    /**
     * These three fields are written together by bindSensor; bluetoothDevice is also overwritten
     * by the bonded-device scans in createAdapter and onDeviceSelected.
     */
    private DeviceConnection sensor;
    private BluetoothDevice bluetoothDevice;
    private SettingsDevice connectedDevice;

    /**
     * Registered in onStart and unregistered in onStop, so measurements arriving while the
     * fragment is stopped do not touch the list.
     */
    private final BroadcastReceiver measurementReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("NEW_MEASUREMENT")) {
                STHeartRateMeasurement measurement = intent.getParcelableExtra("MEASUREMENT");
                if (connectedDevice != null) {
                    StringUtils.getFormattedString(HeartRateDevicesFragment.this.getContext(), StringIds.heart_rate_value, measurement.getHeartBeat());
                }
                // onReceive is not run on a background thread here, but the refresh is still
                // posted through runOnUiThread, which needs an attached activity.
                getActivity().runOnUiThread(() -> refreshList());
            }
        }
    };

    /**
     * Only devices that HeartRateManager recognizes are saved; saving the name means
     * getAvailableDevices will leave this device out of later pickers. The new row always starts
     * with the disconnected status.
     */
    private void connectDevice(BluetoothDevice device, String HRMdevice) {
        DeviceConnection heartRateSensor = HeartRateManager.getInstance().findDevice(device);
        if (heartRateSensor != null) {
            settings.addBtDevice(device.getName());
            SettingsDevice settingsDevice = new SettingsDevice(device.getName(), getResources().getString(StringIds.status_disconnected), "");
            adapter.addDevice(settingsDevice);
            updateEmptyView();
            // The lowercased device name must equal the stored monitor name exactly, so a stored
            // "hrm" matches a device named "HRM"; a null stored name never matches, and then the
            // manager is not asked to connect.
            if (StringUtils.nullToEmpty(device.getName()).toLowerCase().equals(HRMdevice)) {
                HeartRateManager.getInstance().setConnectedDevice(heartRateSensor, device);
            }
        } else {
            DialogHelper.getInstance().showDialog(getActivity(), getString(StringIds.heart_rate_monitor),
                    StringUtils.getFormattedString(this.getContext(), StringIds.device_not_supported, device.getName()));
        }
    }

    /**
     * Returns null when there is no adapter or no bonded device, but an empty list when every
     * bonded device is already saved; showDevicePicker treats both cases as having no devices to
     * offer.
     */
    @Nullable
    private List<BluetoothDevice> getAvailableDevices() {
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
            if (bluetoothDevices != null && !bluetoothDevices.isEmpty()) {
                Set<String> connectedDevices = settings.getBtDevices();
                List<BluetoothDevice> result = new ArrayList<>();
                for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                    // Devices are matched by name, so two bonded devices with the same name are
                    // both hidden once that name is saved.
                    if (!connectedDevices.contains(bluetoothDevice.getName())) {
                        result.add(bluetoothDevice);
                    }
                }
                return result;
            }
        }
        return null;
    }

    private void onAddDeviceClick(View view) {
        showDevicePicker();
    }

    /**
     * Stops and forgets the device held in the sensor and bluetoothDevice fields, not one looked
     * up from settingsDevice; only the adapter row comes from the argument.
     */
    private void removeDevice(SettingsDevice settingsDevice, DialogInterface dialogInterface, int which) {
        HeartRateManager.getInstance().stopDevice(sensor);
        settings.removeBtDevice(bluetoothDevice.getName());
        adapter.removeDevice(settingsDevice);
        updateEmptyView();
    }

    private void showErrorMessage() {
        ToastUtil.showToast(getActivity(), getString(StringIds.connection_failed));
    }

    private void openBluetoothSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // Opens the system Bluetooth screen so the user can pair a monitor, which then appears in
        // the next picker.
        startActivityForResult(intent, 1000);
    }

    private void onDevicePicked(BluetoothDevice[] bluetoothDevices, String HRMdevice, DialogInterface dialog, int which) {
        // which indexes the same array whose names were shown, so the picked name and device line
        // up.
        connectDevice(bluetoothDevices[which], HRMdevice);
        dialog.dismiss();
    }

    private void showDevicePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StyleIds.dialog_theme);
        builder.setTitle(StringIds.heart_rate_monitor);
        builder.setPositiveButton(StringIds.bluetooth_settings, this::openBluetoothSettings);
        // The Bluetooth settings button is offered whether or not any devices are listed.
        builder.setNeutralButton(android.R.string.cancel, null);

        List<BluetoothDevice> bluetoothDevices = getAvailableDevices();
        String HRMdevice = settings.getHeartRateMonitor();
        if (bluetoothDevices != null && !bluetoothDevices.isEmpty()) {
            // Names and devices are copied into arrays in the same order so a click index maps
            // back to its device.
            BluetoothDevice[] devices = bluetoothDevices.toArray(new BluetoothDevice[bluetoothDevices.size()]);
            String[] devicesNames = new String[bluetoothDevices.size()];
            for (int i = 0; i < devices.length; i++) {
                devicesNames[i] = devices[i].getName();
            }
            builder.setItems(devicesNames, (dialog, which) -> onDevicePicked(devices, HRMdevice, dialog, which));
        } else {
            builder.setMessage(StringIds.no_paired_devices);
        }
        builder.show();
    }

    /**
     * Uses emptyView from onCreateView, so it must not run before the view exists.
     */
    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The null check lets broadcasts and state callbacks that arrive before createAdapter has run
     * do nothing.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter starts empty; rows come only from bonded devices whose names are saved.
        SettingsDevice[] devices = new SettingsDevice[0];
        adapter = new DeviceListAdapter<>();
        adapter.setClickListener(this);
        adapter.addDevicesArray(devices);

        Set<String> connectedDevices = settings.getBtDevices();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bluetoothDevices) {
                if (connectedDevices.contains(device.getName())) {
                    // Every restored row starts with the disconnected status.
                    SettingsDevice settingsDevice = new SettingsDevice(device.getName(), getResources().getString(StringIds.status_disconnected), "");
                    adapter.addDevice(settingsDevice);
                    // When a row already reports connected, the inner loop keeps the last bonded
                    // device whose name is saved, and that device is bound to the row.
                    if (settingsDevice.isConnected() && !connectedDevices.isEmpty()) {
                        for (BluetoothDevice b : bluetoothDevices) {
                            if (connectedDevices.contains(b.getName())) {
                                bluetoothDevice = b;
                            }
                        }
                        settingsDevice.setStatus(getResources().getString(StringIds.status_connected));
                        bindSensor(HeartRateManager.getInstance().findDevice(bluetoothDevice), bluetoothDevice, settingsDevice);
                        getActivity().runOnUiThread(() -> refreshList());
                    }
                }
            }
            updateEmptyView();
            // Passes true when the list has at least one row.
            setEmptyViewVisible(adapter.getItemCount() != 0);
            getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));
        }
        return adapter;
    }

    @StringRes
    protected int getLinkTextRes() {
        return StringIds.devices_link;
    }

    @StringRes
    protected int getHeaderTextRes() {
        return StringIds.devices_header;
    }

    /**
     * Maps the sensor's numeric state onto the bound row: 4 shows a toast and leaves the status, 3
     * marks it connected and saves its name as the monitor, 2 marks it connecting, and any other
     * value marks it disconnected and clears the saved monitor. For every state except 4,
     * connectedDevice must already be set by bindSensor.
     */
    @Override
    public void onStateChanged(int connectionState) {
        if (connectionState == 4) {
            getActivity().runOnUiThread(() -> showErrorMessage());
        } else if (connectionState == 3) {
            connectedDevice.setStatus(getResources().getString(StringIds.status_connected));
            settings.saveHeartRateMonitor(connectedDevice.getName());
        } else if (connectionState == 2) {
            connectedDevice.setStatus(getResources().getString(StringIds.status_connecting));
        } else {
            connectedDevice.setStatus(getResources().getString(StringIds.status_disconnected));
            settings.saveHeartRateMonitor(null);
        }
        getActivity().runOnUiThread(() -> refreshList());
    }

    /**
     * sensor must be non-null, because setStateListener is called on it; from then on its state
     * changes update settingsDevice through onStateChanged.
     */
    public void bindSensor(DeviceConnection sensor, BluetoothDevice btDevice, SettingsDevice settingsDevice) {
        this.sensor = sensor;
        this.bluetoothDevice = btDevice;
        this.connectedDevice = settingsDevice;
        sensor.setStateListener(this);
        getActivity().runOnUiThread(() -> refreshList());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the add button to the picker, and sets the header and link texts, the link opening
        // the help URL in a custom tab.
        View rootView = inflater.inflate(ResourceIds3.fragment_heart_rate_devices, container, false);

        FloatingActionButton fab = rootView.findViewById(ViewIds.add_device_button);
        fab.setOnClickListener(view -> onAddDeviceClick(view));

        emptyView = rootView.findViewById(ViewIds.empty_view);

        TextView headerText = rootView.findViewById(ViewIds.header_text);
        headerText.setText(getHeaderTextRes());

        TextView linkText = rootView.findViewById(ViewIds.link_text);
        linkText.setText(getLinkTextRes());
        linkText.setOnClickListener(view -> {
            CustomTabsHelper.openUrl(rootView.getContext(), rootView.getContext().getString(StringIds.devices_help_url));
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEW_MEASUREMENT");

        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(measurementReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager
                .getInstance(getActivity())
                .unregisterReceiver(measurementReceiver);
        // Detaching the listener stops onStateChanged from touching rows and the activity while
        // the fragment is stopped.
        if (sensor != null) {
            sensor.setStateListener(null);
        }
        super.onStop();
    }

    @Override
    public void onDeviceSelected(SettingsDevice settingsDevice) {
        // A disconnected row is connected by scanning for the last bonded device whose name is
        // saved, binding it and asking the manager to connect; nothing happens when no names are
        // saved. Any other row asks for confirmation before removal.
        if (settingsDevice.isDisconnected()) {
            Set<String> connectedDevices = settings.getBtDevices();
            if (!connectedDevices.isEmpty()) {
                for (BluetoothDevice b : bluetoothAdapter.getBondedDevices()) {
                    if (connectedDevices.contains(b.getName())) {
                        bluetoothDevice = b;
                    }
                }
                DeviceConnection sensor = HeartRateManager.getInstance().findDevice(bluetoothDevice);
                bindSensor(sensor, bluetoothDevice, settingsDevice);
                HeartRateManager.getInstance().setConnectedDevice(sensor, bluetoothDevice);
            }
        } else {
            new AlertDialog.Builder(getActivity(), StyleIds.dialog_theme)
                    .setMessage(StringIds.remove_device_message)
                    .setPositiveButton(StringIds.remove, (dialog, which) -> removeDevice(settingsDevice, dialog, which))
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }

    @Override
    protected io.reactivex.disposables.CompositeDisposable createSubscription(ApiService service) {
        return null;
    }
}
