/*
 * Fills FriendActivity's header from the profile response while its parent class shows a progress
 * dialog. A valid profile sets the name, about text, location, leaders count, social links and
 * profile image. A missing or invalid profile shows a toast and closes the screen. Errors dismiss
 * the dialog and show the generic error, with a retry that reloads the same user id.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.ResourceRelation;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.List;

class ProfileSubscriber extends FriendActivity.ProgressSubscriber<UserProfileResult> {
    final String userId;
    private final FriendActivity friendActivity;

    ProfileSubscriber(FriendActivity friendActivity, String title, String message, String userId) {
        // Qualified superclass constructor call: ProgressSubscriber is an inner class, so the
        // activity supplies its enclosing instance.
        friendActivity.super(title, message);
        this.friendActivity = friendActivity;
        this.userId = userId;
    }

    private void retry(String userId, View view) {
        friendActivity.loadProfile(userId);
    }

    @Override
    public void onNext(UserProfileResult userProfileResult) {
        if (userProfileResult != null && userProfileResult.getValid()) {
            friendActivity.displayNameText.setText(userProfileResult.getDisplayName());
            friendActivity.secondaryStatText.setText(userProfileResult.getAbout());

            Location location = userProfileResult.getLocation();

            // Without a location the city, country label and flag become invisible but keep their
            // space. With a location, a flag id of 0 means no flag resource matched the country
            // code, so the label is shown instead.
            if (location == null) {
                friendActivity.cityText.setVisibility(View.INVISIBLE);
                friendActivity.countryLabel.setVisibility(View.INVISIBLE);
                friendActivity.countryFlag.setVisibility(View.INVISIBLE);
            } else {
                int flagRes = ViewUtils.getFlagResourceId(location.getCountryCode(), friendActivity);
                if (flagRes == 0) {
                    friendActivity.countryLabel.setVisibility(View.VISIBLE);
                    friendActivity.countryFlag.setVisibility(View.GONE);
                } else {
                    friendActivity.countryFlag.setVisibility(View.VISIBLE);
                    friendActivity.countryFlag.setImageResource(flagRes);
                }
                friendActivity.cityText.setText(location.getCity());
            }

            List<ResourceRelation> leaders = userProfileResult.getLeaders();
            // A null or empty leaders list shows 0 without calling calculateLeadersCount.
            friendActivity.leadersCountText.setText(String.valueOf(leaders == null || leaders.size() == 0 ? 0 : userProfileResult.calculateLeadersCount()));

            friendActivity.showSocialLinks(userProfileResult);

            ImageLoader.setProfileImage(userProfileResult.getMedia(), friendActivity.mediaImage);
        } else {
            ToastUtil.showToastResource(friendActivity, StringIds.user_not_found);
            friendActivity.finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        // super dismisses the progress dialog before the error UI appears.
        super.onError(e);
        ApiErrorUtils.handleGenericError(e, friendActivity.errorContainer, v -> retry(userId, v));
    }
}
