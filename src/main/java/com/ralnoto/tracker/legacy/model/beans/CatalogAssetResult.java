package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CatalogAssetResult {
    public List<CatalogAssetDatum> data;
    public List<Link> links;

    public CatalogAssetResult() {
    }

    public List<CatalogAssetDatum> getData() {
        return data;
    }

    public void setData(List<CatalogAssetDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class CatalogAssetResultBuilder {
        private final CatalogAssetResult built = new CatalogAssetResult();

        public CatalogAssetResultBuilder data(List<CatalogAssetDatum> data) {
            built.data = data;
            return this;
        }

        public CatalogAssetResultBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public CatalogAssetResult build() {
            return built;
        }
    }
}
