/*
 * Shows SettingsDevice rows with name, status and description in a RecyclerView that has a single
 * view type. Devices live in an internal list. addDevices and addDevicesArray append and rebind
 * everything, addDevice appends and reports one insertion at the end, and removeDevice drops the
 * first equal entry and reports its position. A tap looks up the device by layout position in the
 * shared list and passes it to the listener.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.SettingsDevice;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceListAdapter<T extends SettingsDevice> extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
	private final List<T> devices = new ArrayList<>();
	private LayoutInflater inflater;
	private DeviceClickListener clickListener;

	/**
	 * Callback for device selection
	 */
	public interface DeviceClickListener {
		/**
		 * @param device selected device
		 */
		void onDeviceSelected(SettingsDevice device);
	}

	@Override
	public int getItemCount() {
		// There is no footer or header, so the count equals the list size.
		return devices.size();
	}

	public void addDevices(final List<? extends T> devices) {
		this.devices.addAll(devices);
		notifyDataSetChanged();
	}

	public void addDevicesArray(final T[] devices) {
		addDevices(Arrays.asList(devices));
	}

	public void addDevice(final T device) {
		devices.add(device);
		// After the add, getItemCount() - 1 is the new index; with 4 devices the list grows to 5
		// and the insertion is at position 4.
		notifyItemInserted(getItemCount() - 1);
	}

	@Override
	public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
		holder.nameView.setText(devices.get(position).getName());
		holder.iconView.setText(devices.get(position).getStatus());
		holder.descriptionView.setText(devices.get(position).getDescription());
	}

	@Override
	public DeviceViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		final View v = inflater.inflate(LayoutIds.itemSettingsDevice, parent, false);
		// The listener is passed by value, so holders created before setClickListener keep the
		// listener that was current when they were made, which may be null.
		return new DeviceViewHolder(v, clickListener, devices);
	}

	public void removeDevice(final T device) {
		// the position has to be taken before the device leaves the list
		final int index = devices.indexOf(device);
		// indexOf uses equals, so only the first matching device is removed, and a device that is
		// not in the list changes nothing.
		if (index != -1) {
			devices.remove(index);
			notifyItemRemoved(index);
		}
	}

	public void setClickListener(final DeviceClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public static class DeviceViewHolder extends RecyclerView.ViewHolder {
		protected final TextView nameView;
		protected final TextView descriptionView;
		protected final UiIconView iconView;

		public DeviceViewHolder(final View itemView, final DeviceClickListener clickListener, final List<? extends SettingsDevice> apps) {
			super(itemView);
			itemView.setOnClickListener((View v) -> onItemClicked(clickListener, apps, v));
			nameView = itemView.findViewById(ViewIds.title);
			descriptionView = itemView.findViewById(ViewIds.description);
			iconView = itemView.findViewById(ViewIds.statusIcon);
		}

		private void onItemClicked(final DeviceClickListener clickListener, final List<? extends SettingsDevice> apps, final View v) {
			if (clickListener != null) {
				clickListener.onDeviceSelected(apps.get(getLayoutPosition()));
			}
		}
	}
}
