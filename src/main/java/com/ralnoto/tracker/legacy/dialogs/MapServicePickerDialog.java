/*
 * Lets the user pick one map provider from MapProvider.nonStubProviders in a NumberPicker and
 * returns the provider with its label. bindContent lists each provider's label and selects the
 * passed provider's label. On each change it turns the picked label back into a provider with
 * RouteMapRenderer.parseMapApp; buildResult sends that field.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.map.provider.MapProvider;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;
import com.ralnoto.tracker.legacy.utils.RouteMapRenderer;

public class MapServicePickerDialog extends BaseDialogFragment {
  /**
   * Selected provider; it starts as the argument value, which can be null, and is replaced on each
   * picker change.
   */
  private MapProvider service;

  private void onServiceSelected(String[] services, NumberPicker picker, int oldValue, int newValue) {
    this.service = RouteMapRenderer.parseMapApp(services[newValue]);
  }

  public static MapServicePickerDialog newInstance(MapProvider initialSelection) {
    MapServicePickerDialog dialog = newInstanceFromRes(MapServicePickerDialog.class, StringIds.mapServiceTitle, ResourceIds3.pickerDialogLayout);
    dialog.getArguments().putSerializable("bundle_key_map_service", initialSelection);
    return dialog;
  }

  @Override
  protected Intent buildResult() {
    Intent result = new Intent();
    result.putExtra("bundle_key_map_service", service);
    // The label is resolved again from the current provider, so both extras refer to the same
    // selection.
    result.putExtra("bundle_key_map_service_name", RouteMapRenderer.getMapAppLabel(service));
    return result;
  }

  @Override
  protected void bindContent(View content, Bundle args) {
    final MapProvider[] mapProviders = MapProvider.nonStubProviders();
    String[] services = new String[mapProviders.length];
    // Labels follow the order of nonStubProviders, so the listener's newValue indexes services.
    for (int i = 0; i < mapProviders.length; i++) {
      services[i] = RouteMapRenderer.getMapAppLabel(mapProviders[i]);
    }
    service = (MapProvider) args.getSerializable("bundle_key_map_service");
    NumberPicker servicesPicker = (NumberPicker) content.findViewById(ViewIds.mapServicePicker);
    NumberPickerHelper.selectPickerValue(servicesPicker, services, RouteMapRenderer.getMapAppLabel(service));
    servicesPicker.setOnValueChangedListener((picker, oldValue, newValue) -> onServiceSelected(services, picker, oldValue, newValue));
  }
}
