package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A follow relation of the current user kept on the device: a leader the user follows or a
 * follower of the user (or a group), with its status and relation link.
 */
@Table(name = "Follows")
public class DBFollow extends BaseFenveriaModel {

    public static final String TYPE = "Type";

    /** Which side of the relation the row is; stored by name, so {@link #type} is the name too. */
    public enum Types {
        LEADER("LEADER"),
        FOLLOWER("FOLLOWER");

        public final String type;

        Types(String type) {
            this.type = type;
        }
    }

    @Column(name = "UserId")
    private String userId;

    @Column(name = "Kind")
    private String kind;

    @Column(name = "Status")
    private String status;

    @Column(name = "Relation")
    private String relation;

    @Column(name = TYPE)
    private Types type;

    public DBFollow() {
        super();
    }

    public DBFollow(String userId, String kind) {
        super();
        this.userId = userId;
        this.kind = kind;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public static class DBFollowBuilder {
        private final DBFollow built = new DBFollow();

        public DBFollowBuilder setKind(String kind) {
            built.kind = kind;
            return this;
        }

        public DBFollowBuilder setUserId(String userId) {
            built.userId = userId;
            return this;
        }

        public DBFollowBuilder setStatus(String status) {
            built.status = status;
            return this;
        }

        public DBFollowBuilder setRelation(String relation) {
            built.relation = relation;
            return this;
        }

        public DBFollowBuilder setType(Types type) {
            built.type = type;
            return this;
        }

        public DBFollow build() {
            return built;
        }
    }
}
