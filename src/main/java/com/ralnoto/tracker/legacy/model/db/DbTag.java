/*
 * Maps one row of the Tags table. The builder is the only way to set kind, value, group, valid and
 * target count; afterwards, of its own fields, only the entity id, the local flag and the self
 * link can change. Each new instance stamps itself with the clock when it is constructed.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A tag (a like) the user set or cleared on an entity (a workout, post, photo ...), kept until it is
 * uploaded. LocalEntity marks a tag on a workout that has no server id yet.
 */
@Table(name = "Tags")
public class DbTag extends SyncedModel {

    @Column(name = "EntityId")
    private String entityId;

    @Column(name = "EntityKind")
    private String entityKind;

    @Column(name = "LocalEntity")
    private boolean localEntity;

    @Column(name = "TagValue")
    private String value;

    @Column(name = "TagGroup")
    private String group;

    @Column(name = "Self")
    private String self;

    /**
     * A Boolean, so besides true and false it can hold null.
     */
    @Column(name = "Valid")
    private Boolean valid;

    /**
     * Zero unless the builder sets it.
     */
    @Column(name = "TargetCount")
    private int targetCount;

    /**
     * Milliseconds since the epoch, taken when the object is constructed. A tag made through the
     * builder gets the time the Builder itself was created, not the time of build().
     */
    @Column(name = "Timestamp")
    private long timestamp = System.currentTimeMillis();

    public DbTag() {
        super();
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * Returns this so it can be chained with setLocalEntity.
     */
    public DbTag setEntityId(String entityId) {
        this.entityId = entityId;
        return this;
    }

    public String getEntityKind() {
        return entityKind;
    }

    public boolean isLocalEntity() {
        return localEntity;
    }

    public DbTag setLocalEntity(boolean localEntity) {
        this.localEntity = localEntity;
        return this;
    }

    public String getValue() {
        return value;
    }

    public String getGroup() {
        return group;
    }

    public String getSelf() {
        return self;
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot sit in a chain.
     */
    public void setSelf(String self) {
        this.self = self;
    }

    public Boolean getValid() {
        return valid;
    }

    public int getTargetCount() {
        return targetCount;
    }

    /**
     * Writes straight into one instance, and build() returns it as is, so one builder yields one
     * tag.
     */
    public static class Builder {
        private final DbTag built = new DbTag();

        public Builder entityId(String entityId) {
            built.entityId = entityId;
            return this;
        }

        public Builder entityKind(String entityKind) {
            built.entityKind = entityKind;
            return this;
        }

        public Builder localEntity(boolean localEntity) {
            built.localEntity = localEntity;
            return this;
        }

        public Builder value(String value) {
            built.value = value;
            return this;
        }

        public Builder self(String self) {
            built.self = self;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder group(String group) {
            built.group = group;
            return this;
        }

        public Builder targetCount(int targetCount) {
            built.targetCount = targetCount;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        public DbTag build() {
            return built;
        }
    }
}
