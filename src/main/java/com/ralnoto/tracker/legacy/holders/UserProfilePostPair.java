/*
 * Pairs a profiles result with a post so both can be handed on as one value, each kept exactly as
 * passed to the constructor.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;

public class UserProfilePostPair
{
    private UserProfilesResult profiles;
    private PostObject post;

    public UserProfilePostPair(UserProfilesResult profiles, PostObject post)
    {
        this.profiles = profiles;
        this.post = post;
    }

    public PostObject getPost()
    {
        return post;
    }

    public UserProfilesResult getProfiles()
    {
        return profiles;
    }
}
