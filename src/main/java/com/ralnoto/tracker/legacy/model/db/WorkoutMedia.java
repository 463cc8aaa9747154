/*
 * Persisted row that links a local picture to its workout. The Builder fills only the workout, uri
 * and temporary flag, while the four server link fields start null and are filled later through
 * their setters.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A picture attached to a workout: the local uri it was picked from (a temporary scaled copy when
 * Temporary is set) and, once uploaded, the server's image, thumbnail, source and self links.
 */
@Table(name = "WorkoutMedia")
public class WorkoutMedia extends SyncedModel {

    @Column(name = "Workout")
    private Workout workout;

    @Column(name = "UriText")
    private String uriText;

    /**
     * Defaults to false when the Builder's temporary step is skipped.
     */
    @Column(name = "Temporary")
    private boolean temporary;

    @Column(name = "Image")
    private String image;

    @Column(name = "Thumbnail")
    private String thumbnail;

    @Column(name = "Source")
    private String source;

    @Column(name = "SelfLink")
    private String selfLink;

    public WorkoutMedia() {
        super();
    }

    public String getUriText() {
        return uriText;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public String getImage() {
        return image;
    }

    /**
     * The server fields are the only ones with setters, so they are the only ones that change
     * after construction; the workout, uri and temporary flag have no setters.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }

    /**
     * Fills one WorkoutMedia in place, and build returns that same instance, so calling build
     * twice gives one shared object rather than copies.
     */
    public static class Builder {
        private final WorkoutMedia built = new WorkoutMedia();

        public Builder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public Builder uri(String uri) {
            built.uriText = uri;
            return this;
        }

        public Builder temporary(boolean temporary) {
            built.temporary = temporary;
            return this;
        }

        public WorkoutMedia build() {
            return built;
        }
    }
}
