/*
 * Describes one access grant: a role and a privilege linking a recipient to a subject, with
 * optional sharing and links. DatumBuilder fills an instance field by field. The nested enums and
 * RoleWithEditChallengesAccess hold the fixed role and privilege names that role strings can be
 * compared against.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.Arrays;
import java.util.List;

public class Permission {
    public String id;
    public String role;
    public String privilege;
    public Recipient recipient;
    public Subject subject;
    public List<Link> links;

    public Permission() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Builds into one shared Permission, and build() returns that same instance on every call.
     */
    public static class DatumBuilder {
        private final Permission built = new Permission();

        public DatumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public DatumBuilder role(String role) {
            built.role = role;
            return this;
        }

        public DatumBuilder privilege(String privilege) {
            built.privilege = privilege;
            return this;
        }

        public DatumBuilder recipient(Recipient recipient) {
            built.recipient = recipient;
            return this;
        }

        public DatumBuilder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Permission build() {
            return built;
        }

        /**
         * The only accessor for sharing, which has no getter or setter on Permission itself.
         */
        public DatumBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }
    }


    /** A permission that grants nothing. */
    public static Permission empty() {
        // Returns a new instance on every call, with every field null, so callers may change it
        // freely.
        return new Permission();
    }

    /**
     * Constant names are lowercase, so name() gives "all", "challenge" or "none", and valueOf
     * accepts only those exact strings.
     */
    public enum Privilege {
        all, challenge, none
    }

    public enum RoleWithCircleAccess {
        /**
         * The string form lives in key ("root", "admin", "member"), while name() gives the
         * capitalised constant.
         */
        Root("root"), Admin("admin"), Member("member");

        public final String key;

        RoleWithCircleAccess(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** The roles that may edit a group's challenges. */
    public static final class RoleWithEditChallengesAccess {
        private static final List<String> ROLES = Arrays.asList("root", "admin");

        private RoleWithEditChallengesAccess() {
        }

        /**
         * Case-sensitive exact match: "admin" gives true, while "Admin" and null give false.
         */
        public static boolean contains(String role) {
            return ROLES.contains(role);
        }
    }

    public Sharing sharing;
}
