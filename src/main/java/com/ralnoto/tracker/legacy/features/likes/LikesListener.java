/*
 * Receives the like entries filled in by a LikesHelper batch load.
 */
package com.ralnoto.tracker.legacy.features.likes;

import androidx.annotation.NonNull;

import java.util.List;

public interface LikesListener {
	void onEntriesLoaded(@NonNull List<LikeEntry> entries);
}
