/*
 * Holds one page of UserProfileResult items through BaseResult.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.ArrayList;

public class UserProfilesResult extends BaseResult<UserProfileResult> {

    /** A result holding no profiles. */
    public static UserProfilesResult empty() {
        // Gives a fresh mutable list on each call, so callers can iterate or add to it without a
        // null check.
        UserProfilesResult result = new UserProfilesResult();
        result.setData(new ArrayList<>());
        return result;
    }
}
