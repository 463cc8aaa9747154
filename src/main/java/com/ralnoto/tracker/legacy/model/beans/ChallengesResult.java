/*
 * Result holder for SocialChallenge lists. It can be filled by a fluent builder, grown by addAll,
 * or produced empty as an RxJava Observable. The data and links fields it writes are inherited
 * from BaseResult.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;

public class ChallengesResult extends BaseResult<SocialChallenge> {

    public ChallengesResult() {
    }

    /**
     * The builder writes into one instance created up front, and build returns that same instance,
     * so builder calls made after build still change it.
     */
    public static class Builder {
        private final ChallengesResult built = new ChallengesResult();

        public Builder data(List<SocialChallenge> data) {
            built.data = data;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public ChallengesResult build() {
            return built;
        }
    }


    /**
     * Delegates to the inherited addData, which decides what happens on null or duplicate items.
     */
    public void addAll(List<SocialChallenge> items) {
        addData(items);
    }

    /** A result with no challenges, for paths that have nothing to load. */
    public static Observable<ChallengesResult> emptyObservable() {
        ChallengesResult result = new ChallengesResult();
        result.setData(new java.util.ArrayList<>());
        return Observable.just(result);
    }
}
