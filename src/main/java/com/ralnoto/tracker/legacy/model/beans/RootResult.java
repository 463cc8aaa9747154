/*
 * Models the root response: links, terms of use, configuration and a custom block, each as its own
 * nested type. The top-level fields have getters and setters, while the nested types expose
 * getters only, so their values come from deserialization or from their public fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class RootResult {
    public List<Link> links;
    public RootResult.TermsOfUse termsOfUse;
    public RootResult.Configuration configuration;
    public RootResult.Custom custom;

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public RootResult.TermsOfUse getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(RootResult.TermsOfUse termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public RootResult.Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(RootResult.Configuration configuration) {
        this.configuration = configuration;
    }

    public RootResult.Custom getCustom() {
        return custom;
    }

    public void setCustom(RootResult.Custom custom) {
        this.custom = custom;
    }


    /**
     * Pairs a terms version string with its own list of links.
     */
    public static class TermsOfUse {
        public String version;
        public List<Link> links;

        public String getVersion() {
            return version;
        }

        public List<Link> getLinks() {
            return links;
        }
    }

    /**
     * Holds the languages list as plain strings.
     */
    public static class Configuration {
        public List<String> languages;

        public List<String> getLanguages() {
            return languages;
        }
    }

    /**
     * Groups the tenant string with an Access block and the Required versions block; each is null
     * until set.
     */
    public static class Custom {
        public String tenant;
        public Access access;
        public Required required;

        public String getTenant() {
            return tenant;
        }

        public Access getAccess() {
            return access;
        }

        public Required getRequired() {
            return required;
        }
    }

    /** The lowest app versions the server still accepts, per platform. */
    public static class Required {
        /**
         * Kept as a string, and this class offers no version comparison.
         */
        public String android;

        public String getAndroid() {
            return android;
        }
    }
}
