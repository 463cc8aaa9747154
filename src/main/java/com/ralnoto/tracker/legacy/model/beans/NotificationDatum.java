/*
 * Carries one notification or message: its identity, text fields, timing, flags, and the inputs,
 * objectives, rewards, sharing and links attached to it. The public fields, the setters and the
 * Builder all write the same fields, so any of them can fill an instance. Flags, order and
 * importance are boxed, so null stands for a value that was never set; isSkipped and
 * setSkippedIfInvalid turn that null into a definite answer. List setters store the caller's list
 * itself, so later changes to that list show through this object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class NotificationDatum {
    public String id;
    public String kind;
    /**
     * Nested enum TYPE below; stays null when no type was set.
     */
    public NotificationDatum.TYPE type;
    public String category;
    public String message;
    public String key;
    public String title;
    public String lead;
    public String body;
    public String icon;
    public String availability;
    /**
     * time, modificationTime and inheritedTime are kept as the strings received; nothing here
     * parses or compares them.
     */
    public String time;
    public String modificationTime;
    public String inheritedTime;
    /**
     * Boxed Long and Double: null means no order or importance was given, and unboxing a null into
     * a primitive throws NullPointerException.
     */
    public Long order;
    public Double importance;
    /**
     * Boolean flags are tri-state (true, false or null), so read seen, completed and valid with
     * Boolean.TRUE.equals or a null check, as isSkipped does for skipped.
     */
    public Boolean seen;
    public Boolean completed;
    /**
     * valid feeds setSkippedIfInvalid, which treats null the same as false.
     */
    public Boolean valid;
    public Boolean skipped;
    /**
     * Lists may be null as well as empty; check both before iterating.
     */
    public List<MessageInput> inputs;
    public List<ObjectiveDatum> objectives;
    /**
     * Elements are the nested Reward type, not a separate bean class.
     */
    public List<NotificationDatum.Reward> rewards;
    public Sharing sharing;
    public String userId;
    public String commentId;
    public String linkTitle;
    public List<Link> links;

    /**
     * Every field starts null; the Builder starts from this constructor too.
     */
    public NotificationDatum() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * May return null when no type was set, and a switch on a null enum throws
     * NullPointerException.
     */
    public NotificationDatum.TYPE getType() {
        return type;
    }

    public void setType(NotificationDatum.TYPE type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getInheritedTime() {
        return inheritedTime;
    }

    public void setInheritedTime(String inheritedTime) {
        this.inheritedTime = inheritedTime;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public Double getImportance() {
        return importance;
    }

    public void setImportance(Double importance) {
        this.importance = importance;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * Returns the raw flag, which may be null; isSkipped gives the null-free form.
     */
    public Boolean getSkipped() {
        return skipped;
    }

    public void setSkipped(Boolean skipped) {
        this.skipped = skipped;
    }

    public List<MessageInput> getInputs() {
        return inputs;
    }

    /**
     * Stores the given reference, not a copy.
     */
    public void setInputs(List<MessageInput> inputs) {
        this.inputs = inputs;
    }

    public List<ObjectiveDatum> getObjectives() {
        return objectives;
    }

    public void setObjectives(List<ObjectiveDatum> objectives) {
        this.objectives = objectives;
    }

    public List<NotificationDatum.Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<NotificationDatum.Reward> rewards) {
        this.rewards = rewards;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Writes straight into the fields of one NotificationDatum created with the builder, so it
     * bypasses the setters.
     */
    public static class Builder {
        private final NotificationDatum built = new NotificationDatum();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public Builder type(NotificationDatum.TYPE type) {
            built.type = type;
            return this;
        }

        public Builder category(String category) {
            built.category = category;
            return this;
        }

        public Builder message(String message) {
            built.message = message;
            return this;
        }

        public Builder key(String key) {
            built.key = key;
            return this;
        }

        public Builder title(String title) {
            built.title = title;
            return this;
        }

        public Builder lead(String lead) {
            built.lead = lead;
            return this;
        }

        public Builder body(String body) {
            built.body = body;
            return this;
        }

        public Builder icon(String icon) {
            built.icon = icon;
            return this;
        }

        public Builder availability(String availability) {
            built.availability = availability;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder inheritedTime(String inheritedTime) {
            built.inheritedTime = inheritedTime;
            return this;
        }

        public Builder order(Long order) {
            built.order = order;
            return this;
        }

        public Builder importance(Double importance) {
            built.importance = importance;
            return this;
        }

        public Builder seen(Boolean seen) {
            built.seen = seen;
            return this;
        }

        public Builder completed(Boolean completed) {
            built.completed = completed;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder skipped(Boolean skipped) {
            built.skipped = skipped;
            return this;
        }

        public Builder inputs(List<MessageInput> inputs) {
            built.inputs = inputs;
            return this;
        }

        public Builder objectives(List<ObjectiveDatum> objectives) {
            built.objectives = objectives;
            return this;
        }

        public Builder rewards(List<NotificationDatum.Reward> rewards) {
            built.rewards = rewards;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder userId(String userId) {
            built.userId = userId;
            return this;
        }

        public Builder commentId(String commentId) {
            built.commentId = commentId;
            return this;
        }

        public Builder linkTitle(String linkTitle) {
            built.linkTitle = linkTitle;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Returns that same instance on every call; calling a builder method afterwards changes
         * objects already returned, so use one builder per notification.
         */
        public NotificationDatum build() {
            return built;
        }
    }


    /**
     * Null counts as not skipped: skipped null gives false, Boolean.FALSE gives false, and only
     * Boolean.TRUE gives true.
     */
    public boolean isSkipped() {
        return Boolean.TRUE.equals(skipped);
    }

    /**
     * Decides purely on key being non-null; an empty key string still counts, and no other field
     * is checked.
     */
    public boolean isCatalogMessage() {
        return key != null;
    }

    /** What a notification is about, as the notifications list shows it. */
    public enum TYPE {
        COMMENT, RELATION, SIMPLE_MESSAGE
    }

    /**
     * Pairs a kind string with a quantity; both are public fields with getters only, and quantity
     * may be null.
     */
    public static class Reward {
        public String kind;
        public Double quantity;

        public String getKind() {
            return kind;
        }

        public Double getQuantity() {
            return quantity;
        }
    }

    /** A message that is no longer valid counts as skipped. */
    public void setSkippedIfInvalid() {
        // valid null counts the same as false: valid null or FALSE sets skipped to true, and valid
        // TRUE leaves skipped as it was. The method never sets skipped to false, so a skipped
        // message stays skipped even if valid later becomes true.
        if (!Boolean.TRUE.equals(valid)) {
            skipped = true;
        }
    }
}
