/*
 * Holds one page of UserPost items through BaseResult; the builder writes the data and links
 * fields directly.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class UserPostsResult extends BaseResult<UserPost> {

    public UserPostsResult() {
    }

    public static class Builder {
        /**
         * build returns this one instance, so calls made after build still change it.
         */
        private final UserPostsResult built = new UserPostsResult();

        public Builder data(List<UserPost> data) {
            built.data = data;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public UserPostsResult build() {
            return built;
        }
    }
}
