package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.RootResult;

import io.reactivex.functions.Function;

/**
 * Stateless adapter: each RootResult goes to ApiService.applyRootResult, and the same instance is
 * passed on.
 */
public final class RootResultMapper implements Function {
    public final static RootResultMapper INSTANCE = new RootResultMapper();

    private RootResultMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        RootResult result = (RootResult) obj;
        ApiService.applyRootResult(result);
        return result;
    }
}
