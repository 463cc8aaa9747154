package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

import io.reactivex.functions.BiFunction;

/**
 * Passes both profiles to ApiService.mergeProfiles and returns the second. Callers receive that
 * instance, never the first.
 */
public final class ProfileMerger implements BiFunction {
    public final static ProfileMerger INSTANCE = new ProfileMerger();

    private ProfileMerger() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) throws Exception {
        UserProfileResult first = (UserProfileResult) obj;
        UserProfileResult second = (UserProfileResult) obj2;
        ApiService.mergeProfiles(first, second);
        return second;
    }
}
