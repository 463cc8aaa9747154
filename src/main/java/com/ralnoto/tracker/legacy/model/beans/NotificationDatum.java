package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class NotificationDatum {
    public String id;
    public String category;
    public String message;
    public String key;
    public String lead;
    public List<Link> links;
    public String availability;
    public String title;
    public Boolean completed;
    public Double importance;
    public String objectives;
    public Boolean valid;
    public String time;
    public String body;
    public String type;
    public Boolean seen;
    public String catalogMessage;
    public String inputs;
    public String order;
    public String rewards;
    public String data;
    public String userCompanyData;
    public String selfLink;

    public NotificationDatum() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Double getImportance() {
        return importance;
    }

    public void setImportance(Double importance) {
        this.importance = importance;
    }

    public String getObjectives() {
        return objectives;
    }

    public void setObjectives(String objectives) {
        this.objectives = objectives;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public String getCatalogMessage() {
        return catalogMessage;
    }

    public void setCatalogMessage(String catalogMessage) {
        this.catalogMessage = catalogMessage;
    }

    public String getInputs() {
        return inputs;
    }

    public void setInputs(String inputs) {
        this.inputs = inputs;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUserCompanyData() {
        return userCompanyData;
    }

    public void setUserCompanyData(String userCompanyData) {
        this.userCompanyData = userCompanyData;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }

    public static class Builder {
        private final NotificationDatum built = new NotificationDatum();

        public Builder id(String id) {
            built.id = id;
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

        public Builder lead(String lead) {
            built.lead = lead;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Builder availability(String availability) {
            built.availability = availability;
            return this;
        }

        public Builder title(String title) {
            built.title = title;
            return this;
        }

        public Builder completed(Boolean completed) {
            built.completed = completed;
            return this;
        }

        public Builder importance(Double importance) {
            built.importance = importance;
            return this;
        }

        public Builder objectives(String objectives) {
            built.objectives = objectives;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder body(String body) {
            built.body = body;
            return this;
        }

        public Builder type(String type) {
            built.type = type;
            return this;
        }

        public Builder seen(Boolean seen) {
            built.seen = seen;
            return this;
        }

        public Builder catalogMessage(String catalogMessage) {
            built.catalogMessage = catalogMessage;
            return this;
        }

        public Builder inputs(String inputs) {
            built.inputs = inputs;
            return this;
        }

        public Builder order(String order) {
            built.order = order;
            return this;
        }

        public Builder rewards(String rewards) {
            built.rewards = rewards;
            return this;
        }

        public Builder data(String data) {
            built.data = data;
            return this;
        }

        public Builder userCompanyData(String userCompanyData) {
            built.userCompanyData = userCompanyData;
            return this;
        }

        public Builder selfLink(String selfLink) {
            built.selfLink = selfLink;
            return this;
        }

        public NotificationDatum build() {
            return built;
        }
    }
}
