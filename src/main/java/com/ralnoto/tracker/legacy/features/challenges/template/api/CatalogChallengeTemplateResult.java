package com.ralnoto.tracker.legacy.features.challenges.template.api;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Medium;

import java.util.List;

/**
 * One page of the catalog's challenge templates.
 */
public class CatalogChallengeTemplateResult extends BaseResult<CatalogChallengeTemplateResult.Template> {

    /** A challenge template as the catalog sends it; valid and version come as text. */
    public static class Template {
        public String id;
        public String kind;
        public String name;
        public String description;
        public String version;
        public String collection;
        public String modificationTime;
        public String expirationTime;
        public Boolean hasTeams;
        public String valid;
        public List<Medium> media;
        public List<Aggregate> aggregates;
        public List<Link> links;

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getVersion() {
            return version;
        }

        public String getCollection() {
            return collection;
        }

        public String getModificationTime() {
            return modificationTime;
        }

        public String getExpirationTime() {
            return expirationTime;
        }

        public Boolean getHasTeams() {
            return hasTeams;
        }

        public String getValid() {
            return valid;
        }

        public List<Medium> getMedia() {
            return media;
        }

        public List<Aggregate> getAggregates() {
            return aggregates;
        }

        public List<Link> getLinks() {
            return links;
        }

        /** The activity filters of the template (field and accepted values). */
        public List<com.ralnoto.tracker.legacy.model.beans.Condition> conditions;
        /** The settings a challenge made from the template takes (key and default value). */
        public List<com.ralnoto.tracker.legacy.model.beans.Parameter> parameters;
    }
}
