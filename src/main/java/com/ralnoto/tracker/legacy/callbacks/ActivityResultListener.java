package com.ralnoto.tracker.legacy.callbacks;

import android.content.Intent;

/**
 * This is a listener class for custom activity result handling.
 */
public interface ActivityResultListener {
	/**
	 * Arguments mirror Activity.onActivityResult, so data may be null when the result carries no
	 * intent.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
