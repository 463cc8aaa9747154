/*
 * Stateless singleton BiFunction that casts two values to UserProfileResult, hands them to
 * ApiService.mergeProfiles and emits the second one as the result.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

import io.reactivex.functions.BiFunction;

public final class ProfileMerger implements BiFunction {
    public final static ProfileMerger INSTANCE = new ProfileMerger();

    /**
     * Private constructor: INSTANCE is the only object, and the type holds no state.
     */
    private ProfileMerger() {
    }

    @Override
    public final Object apply(Object firstProfile, Object secondProfile) throws Exception {
        UserProfileResult first = (UserProfileResult) firstProfile;
        UserProfileResult second = (UserProfileResult) secondProfile;
        ApiService.mergeProfiles(first, second);
        return second;
    }
}
