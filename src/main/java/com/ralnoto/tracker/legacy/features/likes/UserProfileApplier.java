/*
 * Mapping function that fills displayText on the captured LikeEntry from a boxed profile that may
 * be empty, then emits that same entry. A present profile names the liker, using the default user
 * name when its display name is empty. An empty box only fills displayText when nothing set it
 * earlier, so an own-like label set before is kept.
 */
package com.ralnoto.tracker.legacy.features.likes;

import android.content.Context;
import android.text.TextUtils;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.functions.Function;

public final class UserProfileApplier implements Function {
    public final Context context;
    public final LikeEntry likeEntry;

    public UserProfileApplier(Context context, LikeEntry likeEntry) {
        this.context = context;
        this.likeEntry = likeEntry;
    }

    @Override
    public final Object apply(Object profileBox) throws Exception {
        Context context = this.context;
        LikeEntry likeEntry = this.likeEntry;
        NullableBox nullableBox = (NullableBox) profileBox;
        if (nullableBox.value != null) {
            String displayName;
            if (StringUtils.isEmptyText(((UserProfileResult) nullableBox.value).getDisplayName())) {
                displayName = context.getString(StringIds.defaultUserName);
            } else {
                displayName = ((UserProfileResult) nullableBox.value).getDisplayName();
            }
            likeEntry.displayText = LikesHelper.formatLikeLabel(context, likeEntry.likeCount, displayName);
        } else if (TextUtils.isEmpty(likeEntry.displayText)) {
            likeEntry.displayText = LikesHelper.formatLikeLabel(context, likeEntry.likeCount, context.getString(StringIds.defaultUserName));
        }
        return likeEntry;
    }
}
