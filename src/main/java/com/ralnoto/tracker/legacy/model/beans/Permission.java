package com.ralnoto.tracker.legacy.model.beans;


public class Permission {
    public String recipient;
    public String privilege;
    public Subject subject;
    public String role;

    public Permission() {
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public static class DatumBuilder {
        private final Permission built = new Permission();

        public DatumBuilder recipient(String recipient) {
            built.recipient = recipient;
            return this;
        }

        public DatumBuilder privilege(String privilege) {
            built.privilege = privilege;
            return this;
        }

        public DatumBuilder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public DatumBuilder role(String role) {
            built.role = role;
            return this;
        }

        public Permission build() {
            return built;
        }
    }
}
