// Stand-in for the Matomo Android SDK (not served): there is no analytics server, so the tracker keeps the events it is given.
package org.matomo.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

    /**
     * One tracked screen view: path, optional title, the user and the visit variables at the time.
     */
    public static final class Event {
        public final String path;
        public final String title;
        public final String userId;
        public final String visitVariables;

        Event(String path, String title, String userId, String visitVariables) {
            this.path = path;
            this.title = title;
            this.userId = userId;
            this.visitVariables = visitVariables;
        }
    }

    private final List<Event> pending = new ArrayList<>();
    private final List<Event> dispatched = new ArrayList<>();
    private String userId;
    private String visitVariables;

    Tracker() {
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId == null || userId.isEmpty() ? null : userId;
    }

    /**
     * Variables sent with every event of the visit, as JSON.
     */
    public synchronized void setVisitVariables(String visitVariables) {
        this.visitVariables = visitVariables;
    }

    public void trackScreenView(String path) {
        trackScreenView(path, null);
    }

    public synchronized void trackScreenView(String path, String title) {
        pending.add(new Event(path, title, userId, visitVariables));
    }

    /**
     * Hands the pending events on; with no server they move to the dispatched list.
     */
    public synchronized void dispatch() {
        dispatched.addAll(pending);
        pending.clear();
    }

    /**
     * The events given so far, dispatched ones first.
     */
    public synchronized List<Event> getEvents() {
        List<Event> all = new ArrayList<>(dispatched);
        all.addAll(pending);
        return Collections.unmodifiableList(all);
    }
}
