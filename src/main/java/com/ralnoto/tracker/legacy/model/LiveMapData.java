/*
 * Holds the current user, a list of UserMove entries and a list of user profiles for a live map.
 * Nothing here links the moves to the users.
 */
package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import java.util.ArrayList;
import java.util.List;

public class LiveMapData {
    public UserProfileResult currentUser;
    public List<UserMove> userMoveList;
    public List<UserProfileResult> userList;

    public UserProfileResult getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserProfileResult currentUser) {
        this.currentUser = currentUser;
    }

    public List<UserMove> getUserMoveList() {
        return userMoveList;
    }

    public void setUserMoveList(List<UserMove> userMoveList) {
        this.userMoveList = userMoveList;
    }

    public List<UserProfileResult> getUserList() {
        return userList;
    }

    public void setUserList(List<UserProfileResult> userList) {
        this.userList = userList;
    }


    /**
     * Creates the user list the first time a user is added, so it works even if setUserList was
     * never called. A list set earlier is appended to in place.
     */
    public void addUser(UserProfileResult user) {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        userList.add(user);
    }
}
