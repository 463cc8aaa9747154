/*
 * Shows one fixed reward icon in a week item. The constructor turns drawing back on, and the
 * updateIcon override always sets the same drawable.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ResourceIds2;

public class RewardImageView extends WeekItemView {

    @DrawableRes
    private static final int iconRes = ResourceIds2.rewardIcon;

    public RewardImageView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Clears the flag that lets the framework skip this view's draw pass.
        this.setWillNotDraw(false);
    }

    @Override
    protected void updateIcon() {
        iconView.setImageResource(iconRes);
    }

}
