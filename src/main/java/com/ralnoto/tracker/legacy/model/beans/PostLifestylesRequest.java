/*
 * Combines the lifestyle answer fields inherited from LifestylesDatum with a Sharing value, and
 * offers a builder that fills both. Every builder method writes one field directly on a single
 * shared instance, with no checks on ranges or nulls.
 */
package com.ralnoto.tracker.legacy.model.beans;


/** The body that posts a lifestyle answer set: the answers of a lifestyle entry plus its sharing. */
public class PostLifestylesRequest extends LifestylesDatum {
    /**
     * Null unless set, and declared here rather than on LifestylesDatum.
     */
    public Sharing sharing;

    public PostLifestylesRequest() {
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    /**
     * Creates its PostLifestylesRequest once, up front. Each call assigns one field and returns
     * the builder for chaining, and build hands back that same instance, so reusing the builder
     * after build changes the object already returned.
     */
    public static class PostLifestylesRequestBuilder {
        private final PostLifestylesRequest built = new PostLifestylesRequest();

        public PostLifestylesRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        /**
         * Each method from time down to custom sets a field inherited from LifestylesDatum; only
         * sharing is declared on this class.
         */
        public PostLifestylesRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public PostLifestylesRequestBuilder alcohol(Double alcohol) {
            built.alcohol = alcohol;
            return this;
        }

        public PostLifestylesRequestBuilder coffee(Double coffee) {
            built.coffee = coffee;
            return this;
        }

        public PostLifestylesRequestBuilder exerciseLevel(Integer exerciseLevel) {
            built.exerciseLevel = exerciseLevel;
            return this;
        }

        public PostLifestylesRequestBuilder smokingEver(Boolean smokingEver) {
            built.smokingEver = smokingEver;
            return this;
        }

        public PostLifestylesRequestBuilder smokingNow(Boolean smokingNow) {
            built.smokingNow = smokingNow;
            return this;
        }

        public PostLifestylesRequestBuilder smokingProduct(String smokingProduct) {
            built.smokingProduct = smokingProduct;
            return this;
        }

        public PostLifestylesRequestBuilder smokingQuantity(Integer smokingQuantity) {
            built.smokingQuantity = smokingQuantity;
            return this;
        }

        public PostLifestylesRequestBuilder smokingQuit(String smokingQuit) {
            built.smokingQuit = smokingQuit;
            return this;
        }

        public PostLifestylesRequestBuilder smokingStart(String smokingStart) {
            built.smokingStart = smokingStart;
            return this;
        }

        public PostLifestylesRequestBuilder custom(LifestylesDatum.Custom custom) {
            built.custom = custom;
            return this;
        }

        /**
         * No copy or validation happens here.
         */
        public PostLifestylesRequest build() {
            return built;
        }
    }
}
