/*
 * Carries which push backends the app may use; both flags default to false.
 */
package com.ralnoto.tracker.legacy.notifications.core;

public class PushSettings {
    private boolean fcmEnabled;
    private boolean baiduEnabled;

    public boolean getBaiduEnabled() {
        return baiduEnabled;
    }

    public boolean getFcmEnabled() {
        return fcmEnabled;
    }

    /**
     * build returns the one instance this builder fills, so setters called after build change
     * settings already handed out.
     */
    public static class PushSettingsBuilder {
        private PushSettings settings = new PushSettings();

        public PushSettingsBuilder setBaiduEnabled(boolean baiduEnabled) {
            settings.baiduEnabled = baiduEnabled;
            return this;
        }

        public PushSettingsBuilder setFcmEnabled(boolean fcmEnabled) {
            settings.fcmEnabled = fcmEnabled;
            return this;
        }

        public PushSettings build() {
            return settings;
        }
    }
}
