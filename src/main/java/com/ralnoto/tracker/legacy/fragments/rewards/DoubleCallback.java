/*
 * Listener with a single method that is handed a new Double value.
 */
package com.ralnoto.tracker.legacy.fragments.rewards;

public interface DoubleCallback {
  void onValueChanged(Double value);
}
