/*
 * A BaseResult page of NotificationDatum items and links that also carries the user's company
 * data, built field by field through CoachMessagesResponseBuilder.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class CoachMessagesResponse extends BaseResult<NotificationDatum> {
    public UserCompanyData userCompanyData;

    public CoachMessagesResponse() {
    }

    public UserCompanyData getUserCompanyData() {
        return userCompanyData;
    }

    /**
     * Every setter writes into the one instance made with the builder, and build hands out that
     * same object. Setting a field after build changes what was returned, and a second build
     * returns it again.
     */
    public static class CoachMessagesResponseBuilder {
        private final CoachMessagesResponse built = new CoachMessagesResponse();

        public CoachMessagesResponseBuilder data(List<NotificationDatum> data) {
            built.data = data;
            return this;
        }

        public CoachMessagesResponseBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public CoachMessagesResponseBuilder userCompanyData(UserCompanyData userCompanyData) {
            built.userCompanyData = userCompanyData;
            return this;
        }

        public CoachMessagesResponse build() {
            return built;
        }
    }
}
