/*
 * Request body for RestUser.addBody and RestUser.uploadBody, holding one snapshot of a user's body
 * data. Each field starts null and can be filled by direct access, the plain setters or the nested
 * builder. Nothing is validated, so nulls and any numbers pass through exactly as given.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.Sharing;
import java.util.Date;

public class BodyRequest {
    public String time;
    public String sex;
    public String dateOfBirth;
    public Double height;
    public Double waist;
    public String source;
    public Sharing sharing;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWaist() {
        return waist;
    }

    public void setWaist(Double waist) {
        this.waist = waist;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }


    /** Builds the body data of a user; the setters return the builder. */
    public static class BodyRequestBuilder {
        /**
         * The builder makes its single BodyRequest up front and every setter writes into it, so
         * build() returns the same instance each time. Calling a setter after build() changes the
         * object already handed out, so use a fresh builder for each request.
         */
        private final BodyRequest built = new BodyRequest();

        public BodyRequestBuilder setTime(String time) {
            built.time = time;
            return this;
        }

        public BodyRequestBuilder setSex(String sex) {
            built.sex = sex;
            return this;
        }

        public BodyRequestBuilder setDateOfBirth(String dateOfBirth) {
            built.dateOfBirth = dateOfBirth;
            return this;
        }

        public BodyRequestBuilder setHeight(Double height) {
            built.height = height;
            return this;
        }

        public BodyRequestBuilder setWaist(Double waist) {
            built.waist = waist;
            return this;
        }

        /**
         * Unlike its siblings, this setter has no set prefix, but it still writes built.source and
         * returns the builder.
         */
        public BodyRequestBuilder source(String source) {
            built.source = source;
            return this;
        }

        public BodyRequestBuilder setSharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public BodyRequest build() {
            return built;
        }
    }
}
