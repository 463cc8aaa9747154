/*
 * Holds what a user header needs: avatar and header image links, a fallback drawable, a location
 * and a challenge header flag. The fields are package-private, so the parcel wrapper in this
 * package reads and writes them directly without the accessors.
 */
package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.model.beans.Location;

public class UserHeaderData
{
    String mAvatarHref;
    @DrawableRes
    int mDefaultHeaderResId = ResourceIds.defaultUserHeader;
    String mHeaderHref;
    boolean isDefaultChallengeHeader;
    Location mLocation;

    @Nullable
    public Location getLocation()
    {
        return mLocation;
    }

    public String getAvatarHref()
    {
        return mAvatarHref;
    }

    @DrawableRes
    public int getDefaultHeaderResId()
    {
        return mDefaultHeaderResId;
    }

    public String getHeaderHref()
    {
        return mHeaderHref;
    }

    public boolean isDefaultChallengeHeader()
    {
        return isDefaultChallengeHeader;
    }

    public void setAvatarHref(String avatarHref)
    {
        this.mAvatarHref = avatarHref;
    }

    public void setDefaultHeaderResId(@DrawableRes int defaultHeaderResId)
    {
        // Setting an explicit drawable also clears isDefaultChallengeHeader. Call
        // setIsDefaultChallengeHeader afterwards if both are wanted.
        this.mDefaultHeaderResId = defaultHeaderResId;
        isDefaultChallengeHeader = false;
    }

    public void setHeaderHref(String headerHref)
    {
        this.mHeaderHref = headerHref;
    }

    public void setIsDefaultChallengeHeader(boolean isDefaultChallengeHeader)
    {
        this.isDefaultChallengeHeader = isDefaultChallengeHeader;
    }

    public void setLocation(Location location)
    {
        mLocation = location;
    }

    @Override
    public String toString()
    {
        return "UserHeaderData{" +
                "mCity='" + mLocation + '\'' +
                ", mAvatarHref='" + mAvatarHref + '\'' +
                ", mHeaderHref='" + mHeaderHref + '\'' +
                ", mDefaultHeaderResId=" + mDefaultHeaderResId +
                '}';
    }
}
