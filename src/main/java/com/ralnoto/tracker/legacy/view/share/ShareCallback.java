/*
 * Reports whether a share finished or failed.
 */
package com.ralnoto.tracker.legacy.view.share;

public interface ShareCallback {

    void onShareDone();

    void onShareFailed();
}
