/*
 * Supplies a list of media items to whoever asks for them.
 */
package com.ralnoto.tracker.legacy.callbacks;

import com.ralnoto.tracker.legacy.model.beans.Medium;

import java.util.List;

public interface  MediaProvider {
    List<Medium> getMedia();
}
