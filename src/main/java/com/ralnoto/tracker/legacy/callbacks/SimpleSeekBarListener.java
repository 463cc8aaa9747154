package com.ralnoto.tracker.legacy.callbacks;

import android.widget.SeekBar;

/**
 * Do you need an OnSeekBarChangeListener but you don't want to implement all those functions that you don't plan to use?
 * Just extend SimpleSeekBarListener and override functions accordingly
 */
public abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * onProgressChanged is left abstract, so every subclass must still implement it. Only the
	 * start and stop hooks are empty here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
