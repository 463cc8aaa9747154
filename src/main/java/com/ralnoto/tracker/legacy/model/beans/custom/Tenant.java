package com.ralnoto.tracker.legacy.model.beans.custom;

import com.ralnoto.tracker.legacy.model.beans.Link;
import java.util.List;

public class Tenant {
    public List<Link> links;

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public String externalId;
    public String name;
    public TenantCustom custom;

    public String getExternalId() {
        return externalId;
    }

    public String getName() {
        return name;
    }

    public TenantCustom getCustom() {
        return custom;
    }

    /** The tenant's own settings. */
    public static class TenantCustom {
        public String supportEmail;

        public String getSupportEmail() {
            return supportEmail;
        }
    }
}
