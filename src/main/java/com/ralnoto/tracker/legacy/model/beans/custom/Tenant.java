/*
 * Holds a tenant's name, external id, links and a nested Custom block, all in public fields. The
 * accessors read them, and for name and links also write them.
 */
package com.ralnoto.tracker.legacy.model.beans.custom;

import com.ralnoto.tracker.legacy.model.beans.Link;
import java.util.List;

public class Tenant {
    public String name;
    public String externalId;
    /**
     * Stays null unless set, so callers must check it before asking for the support address.
     */
    public Custom custom;
    public List<Link> links;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public String getExternalId() {
        return externalId;
    }

    public Custom getCustom() {
        return custom;
    }

    /** The tenant's own settings, such as the address support mail goes to. */
    public static class Custom {
        public String supportEmail;

        public String getSupportEmail() {
            return supportEmail;
        }
    }
}
