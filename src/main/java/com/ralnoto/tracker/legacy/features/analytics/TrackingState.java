/*
 * Carries screen-tracking context as string entries in one Bundle, which the parcel wrapper writes
 * and reads as its only data. Static factories fill the combinations callers need, and class-based
 * setters store canonical class names. Getters return null for any key never set.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TrackingState {

    public static final String BUNDLE_KEY = "tracking state";
    /**
     * Package-private so the parcel wrapper can assign it directly. getParams returns this same
     * Bundle, so changes made through it alter the state.
     */
    Bundle params = new Bundle();

    /**
     * Both classes are stored by canonical name. For example, nested class Inner of Outer in
     * package p becomes "p.Outer.Inner", while a local or anonymous class has no canonical name
     * and leaves a null entry.
     */
    public static TrackingState of(Class trackingSectionName, Class refer) {
        TrackingState instance = new TrackingState();
        instance.setRefer(refer);
        instance.setRootActivity(trackingSectionName);
        return instance;
    }

    public static TrackingState ofRefer(Class refer) {
        TrackingState instance = new TrackingState();
        instance.setRefer(refer);
        return instance;
    }

    public static TrackingState ofRootActivityName(String trackingSectionName) {
        TrackingState instance = new TrackingState();
        instance.setRootActivityName(trackingSectionName);
        return instance;
    }

    public static TrackingState ofRootActivityNameAndTitle(String trackingSectionName, String title) {
        TrackingState instance = new TrackingState();
        instance.setRootActivityName(trackingSectionName);
        instance.setScreenTitle(title);
        return instance;
    }

    public static TrackingState ofUrl(String url) {
        TrackingState instance = new TrackingState();
        instance.setLoadedUrl(url);
        return instance;
    }

    /**
     * LOADED_URL and rootActivity are the entries DefaultEventFilter checks to let a
     * non-background screen event through.
     */
    public String getLoadedUrl() {
        return params.getString("LOADED_URL");
    }

    @NonNull
    public Bundle getParams() {
        return params;
    }

    public String getRefer() {
        return params.getString("referringSection");
    }

    public String getRootActivity() {
        return params.getString("rootActivity");
    }

    @Nullable
    public String getScreenTitle() {
        return params.getString("SCREEN_TITLE");
    }

    public void setLoadedUrl(String url) {
        this.params.putString("LOADED_URL", url);
    }

    public void setRefer(Class referringScreen) {
        this.params.putString("referringSection", referringScreen.getCanonicalName());
    }

    public void setRootActivity(Class rootActivity) {
        this.params.putString("rootActivity", rootActivity.getCanonicalName());
    }

    /**
     * Shares the rootActivity key with setRootActivity, so whichever setter runs last decides the
     * value.
     */
    public void setRootActivityName(String rootActivity) {
        this.params.putString("rootActivity", rootActivity);
    }

    public void setScreenTitle(@Nullable String title) {
        this.params.putString("SCREEN_TITLE", title);
    }

    /**
     * The same value as getRootActivity, read back under the name setRootActivityName writes.
     */
    public String getRootActivityName() {
        return params.getString("rootActivity");
    }
}
