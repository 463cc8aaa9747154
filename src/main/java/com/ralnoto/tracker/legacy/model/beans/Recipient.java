/*
 * Identifies a recipient by id and kind, which are set through setters, public fields or the
 * nested builder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Recipient {
    public String id;

    public Recipient() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static class RecipientBuilder {
        private final Recipient built = new Recipient();

        public RecipientBuilder id(String id) {
            built.id = id;
            return this;
        }

        public RecipientBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public Recipient build() {
            return built;
        }
    }

    /**
     * Read through getKind but with no setter; the builder or the public field sets it.
     */
    public String kind;

    public String getKind() {
        return kind;
    }
}
