/*
 * Catalog response holding only a list of links, set either with setLinks or through the nested
 * builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CatalogResult {
    public List<Link> links;

    public CatalogResult() {
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Fills one instance and returns it from build() without copying, so later calls still change
     * it.
     */
    public static class CatalogResultBuilder {
        private final CatalogResult built = new CatalogResult();

        public CatalogResultBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public CatalogResult build() {
            return built;
        }
    }
}
