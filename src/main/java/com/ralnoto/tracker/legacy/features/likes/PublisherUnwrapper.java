/*
 * Shared, stateless flatMap function that returns each item cast to Observable, so a stream of
 * observables is flattened into their emissions.
 */
package com.ralnoto.tracker.legacy.features.likes;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class PublisherUnwrapper implements Function {
    public static final PublisherUnwrapper INSTANCE = new PublisherUnwrapper();

    private PublisherUnwrapper() {
    }

    @Override
    public final Object apply(Object observable) throws Exception {
        return (Observable) observable;
    }
}
