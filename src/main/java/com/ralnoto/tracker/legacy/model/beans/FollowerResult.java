package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class FollowerResult extends BaseResult<FollowerBody> {


    public void addData(List<FollowerBody> items) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (items != null) {
            data.addAll(items);
        }
    }
}
