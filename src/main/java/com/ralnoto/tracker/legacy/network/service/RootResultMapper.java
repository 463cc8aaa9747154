package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.RootResult;

import f.b.h0.n;

/**
 * Stateless adapter: each RootResult goes to ApiService.applyRootResult, and the same instance is
 * passed on.
 */
public final class RootResultMapper implements n {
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
