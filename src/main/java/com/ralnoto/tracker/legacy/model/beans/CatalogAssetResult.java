/*
 * Result page of CatalogAssetDatum entries. Its nested builder fills the inherited data and links
 * fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class CatalogAssetResult extends BaseResult<CatalogAssetDatum> {

    public CatalogAssetResult() {
    }

    /**
     * Writes into one instance and returns it from build() uncopied, so builder calls after
     * build() still change that result.
     */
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
