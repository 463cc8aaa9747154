// Stand-in for the Matomo Android SDK (not served): describes the tracker of one site on one server.
package org.matomo.sdk;

public class TrackerBuilder {

    private TrackerBuilder() {
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        if (apiUrl == null || apiUrl.isEmpty()) {
            throw new IllegalArgumentException("The tracker needs the server's address");
        }
        return new TrackerBuilder();
    }

    public Tracker build(Matomo matomo) {
        return new Tracker();
    }
}
