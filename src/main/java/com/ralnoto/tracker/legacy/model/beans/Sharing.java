/*
 * Holds sharing settings as three nullable flags, for public, user and group, and a list of
 * subjects. These are set through setters, public fields or the nested Builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Sharing {
    /**
     * Gson maps this field to the JSON key public, which cannot be a Java field name because it is
     * a reserved word.
     */
    @SerializedName("public")
    public Boolean thePublic;
    public Boolean user;
    public Boolean group;
    public List<Subject> subjects;

    public Sharing() {
    }

    public Boolean getThePublic() {
        return thePublic;
    }

    public void setThePublic(Boolean thePublic) {
        this.thePublic = thePublic;
    }

    public Boolean getUser() {
        return user;
    }

    public void setUser(Boolean user) {
        this.user = user;
    }

    public Boolean getGroup() {
        return group;
    }

    public void setGroup(Boolean group) {
        this.group = group;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    /**
     * Creates its Sharing up front and returns that same instance from build, so later calls on
     * the builder still change it.
     */
    public static class Builder {
        private final Sharing built = new Sharing();

        public Builder thePublic(Boolean thePublic) {
            built.thePublic = thePublic;
            return this;
        }

        public Builder user(Boolean user) {
            built.user = user;
            return this;
        }

        public Builder group(Boolean group) {
            built.group = group;
            return this;
        }

        public Builder subjects(List<Subject> subjects) {
            built.subjects = subjects;
            return this;
        }

        public Sharing build() {
            return built;
        }
    }
}
