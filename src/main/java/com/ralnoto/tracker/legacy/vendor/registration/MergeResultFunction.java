/*
 * Serves as an untyped RxJava BiFunction that combines two stream results. Its side effect runs on
 * the fragment held in the public final field, and its returned value is the second argument
 * alone.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

import io.reactivex.functions.BiFunction;

import java.util.List;

// Hands the country list and the profile to the fragment, then passes the profile on.
public final class MergeResultFunction implements BiFunction {
    public final PhoneRegistrationFragment fragment;

    public MergeResultFunction(PhoneRegistrationFragment phoneRegistrationFragment) {
        fragment = phoneRegistrationFragment;
    }

    @Override
    public final Object apply(Object countries, Object profile) {
        PhoneRegistrationFragment fragment = this.fragment;
        // The first argument must be a List and the second a UserProfileResult. If the sources
        // emit anything else, these casts throw ClassCastException inside the stream.
        List list = (List) countries;
        UserProfileResult userProfileResult = (UserProfileResult) profile;
        fragment.combineCodesAndProfile(list, userProfileResult);
        return userProfileResult;
    }
}
