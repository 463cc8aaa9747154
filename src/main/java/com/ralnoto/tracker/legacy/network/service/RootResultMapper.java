/*
 * Stateless singleton map step that passes each RootResult through ApiService.applyRootResult for
 * its side effects. It emits the same object, so it can sit in a chain without changing the value.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.RootResult;

import io.reactivex.functions.Function;

public final class RootResultMapper implements Function {
    public final static RootResultMapper INSTANCE = new RootResultMapper();

    private RootResultMapper() {
    }

    @Override
    public final Object apply(Object rootResult) throws Exception {
        RootResult result = (RootResult) rootResult;
        ApiService.applyRootResult(result);
        return result;
    }
}
