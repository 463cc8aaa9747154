/*
 * Reports, per fragment tag, whether that page's form data is currently valid.
 */
package com.ralnoto.tracker.legacy.features.registration;

public interface ValidityListener {
    void onValidityChanged(String fragmentTag, boolean validInfo);
}
