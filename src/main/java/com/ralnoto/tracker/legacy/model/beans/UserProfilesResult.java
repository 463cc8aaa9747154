package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class UserProfilesResult extends BaseResult<UserProfileResult> {


    public void addData(List<UserProfileResult> items) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (items != null) {
            data.addAll(items);
        }
    }

    /** A result holding no profiles. */
    public static UserProfilesResult empty() {
        UserProfilesResult result = new UserProfilesResult();
        result.setData(new ArrayList<>());
        return result;
    }
}
