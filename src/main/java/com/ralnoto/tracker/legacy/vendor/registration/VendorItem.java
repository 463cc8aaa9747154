/*
 * Holds one vendor row: the key used to find its flag icon, the label shown and sorted on, and
 * detail text.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import androidx.annotation.NonNull;

class VendorItem {
    @NonNull
    String key;
    @NonNull
    String label;
    @NonNull
    String detail;

    VendorItem(@NonNull String key, @NonNull String label, @NonNull String detail) {
        this.key = key;
        this.label = label;
        this.detail = detail;
    }
}
