/*
 * Stateless singleton three-argument combiner that casts the first value to RootResult and the
 * third to NullableBox. It forwards all three to ApiService.applyRootSubscription and emits the
 * RootResult.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.utils.NullableBox;

import io.reactivex.functions.Function3;

public final class RootSubscriptionMapper implements Function3 {
    public final static RootSubscriptionMapper INSTANCE = new RootSubscriptionMapper();

    private RootSubscriptionMapper() {
    }

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3) throws Exception {
        RootResult result = (RootResult) obj;
        // The second value is passed on without a cast, so applyRootSubscription decides how it is
        // read.
        NullableBox box = (NullableBox) obj3;
        ApiService.applyRootSubscription(result, obj2, box);
        return result;
    }
}
