package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.rx.LinkUrl;

/**
 * A group the user leads or follows, kept for the group screens: its server id, display name,
 * about text, profile image and the links to its media and followers.
 */
@Table(name = "UserGroups")
public class DBGroup extends BaseFenveriaModel {

    @Column(name = "groupId")
    private String groupId;

    @Column(name = "displayName")
    private String displayName;

    @Column(name = "about")
    private String about;

    @Column(name = "profileImage")
    private String profileImageHref;

    @Column(name = "mediaHref")
    private String mediaHref;

    @Column(name = "followersHref")
    private String followersHref;

    public DBGroup() {
        super();
    }

    /** A row for the group as the server sent it; its links give the media and followers paths. */
    public static DBGroup from(Group group) {
        DBGroup dbGroup = new DBGroup();
        dbGroup.groupId = group.getId();
        dbGroup.displayName = group.getName() != null ? group.getName().getDisplayName() : null;
        dbGroup.about = group.getAbout();
        dbGroup.mediaHref = LinkUrl.findRelativeUrl(group.getLinks(), "http://fenveria.com/rels#media");
        dbGroup.followersHref = LinkUrl.findRelativeUrl(group.getLinks(), "http://fenveria.com/rels#followers");
        return dbGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAbout() {
        return about;
    }

    public String getProfileImageHref() {
        return profileImageHref;
    }

    public String getMediaHref() {
        return mediaHref;
    }

    public String getFollowersHref() {
        return followersHref;
    }
}
