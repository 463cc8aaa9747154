// Stand-in for the Matomo Android SDK (not served): builds a screen view and hands it to a tracker.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

public class TrackHelper {

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public static class Screen {
        private final String path;
        private String title;

        Screen(String path) {
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        public void with(Tracker tracker) {
            if (path == null) {
                throw new IllegalArgumentException("A screen view needs a path");
            }
            tracker.trackScreenView(path, title);
        }
    }
}
