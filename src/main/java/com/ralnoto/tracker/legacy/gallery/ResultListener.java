/*
 * Declares a one-method callback that receives a single String result.
 */
package com.ralnoto.tracker.legacy.gallery;

public interface ResultListener {
    void onResult(String url);
}
