package com.ralnoto.tracker.legacy.features.likes;

import android.content.Context;
import android.text.TextUtils;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.functions.Function;

/**
 * Sets the like label from a boxed profile. An empty box only fills in the default name when no
 * label is set yet.
 */
public final class UserProfileApplier implements Function {
    public final Context context;
    public final LikeEntry likeEntry;

    public UserProfileApplier(Context context, LikeEntry likeEntry) {
        this.context = context;
        this.likeEntry = likeEntry;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Context context = this.context;
        LikeEntry likeEntry = this.likeEntry;
        NullableBox nullableBox = (NullableBox) obj;
        if (nullableBox.value != null) {
            String string;
            // An empty display name falls back to the default user name.
            if (StringUtils.isEmptyText(((UserProfileResult) nullableBox.value).getDisplayName())) {
                string = context.getString(StringIds.defaultUserName);
            } else {
                string = ((UserProfileResult) nullableBox.value).getDisplayName();
            }
            likeEntry.displayText = LikesHelper.formatLikeLabel(context, likeEntry.likeCount, string);
        } else if (TextUtils.isEmpty(likeEntry.displayText)) {
            likeEntry.displayText = LikesHelper.formatLikeLabel(context, likeEntry.likeCount, context.getString(StringIds.defaultUserName));
        }
        return likeEntry;
    }
}
