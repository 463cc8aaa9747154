/*
 * Success-side map step that calls WorkoutService.applyProfiles with the captured Context and
 * MovesFeed for each UserProfilesResult. It emits the holder, so the stream's value becomes the
 * feed rather than the raw profiles.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;

import com.ralnoto.tracker.legacy.holders.MovesFeed;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;

import io.reactivex.functions.Function;

public final class ProfilesLoadMapper implements Function {
    /**
     * Held for the lifetime of this function object, because every applyProfiles call receives it.
     */
    public final Context context;
    public final MovesFeed holder;

    public ProfilesLoadMapper(Context context, MovesFeed holder) {
        this.context = context;
        this.holder = holder;
    }

    @Override
    public final Object apply(Object profiles) throws Exception {
        Context context = this.context;
        MovesFeed holder = this.holder;
        WorkoutService.applyProfiles(context, holder, (UserProfilesResult) profiles);
        return holder;
    }
}
