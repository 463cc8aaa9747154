/*
 * Wraps a single Custom value in the field custom.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class AccessCodeResult {
    public Custom custom;

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }
}
