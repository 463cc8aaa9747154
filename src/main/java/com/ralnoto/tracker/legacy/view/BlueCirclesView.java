/*
 * Shows four circle images as a progress indicator. setLevel gives each circle a theme-tinted
 * background, then switches images so circles below the level show as complete and those above it
 * as incomplete.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class BlueCirclesView extends LinearLayout {

    /**
     * The four circles in display order from the inflated layout; setLevel casts each one to
     * ImageView, so the layout must supply ImageViews.
     */
    private List<View> circles = new ArrayList<>();

    public BlueCirclesView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceIds3.blueCirclesViewLayout, this);
        circles.add(findViewById(ViewIds.blueCircleFirst));
        circles.add(findViewById(ViewIds.blueCircleSecond));
        circles.add(findViewById(ViewIds.blueCircleThird));
        circles.add(findViewById(ViewIds.blueCircleFourth));
    }

    /**
     * For level 2, circles 0 and 1 become complete, circle 2 keeps its image and circle 3 becomes
     * incomplete. A level of 4 or more completes all four, and a negative level marks all four
     * incomplete.
     */
    public void setLevel(int level) {
        // One background drawable is loaded per call and tinted inside the loop with the theme's
        // circle colour.
        Drawable drawableComplete = DrawableCompat.wrap(ContextCompat.getDrawable(TrackerApplication.getInstance(), ResourceIds2.circleBackground));
        for (int i = 0; i < circles.size(); i++) {
            ImageView view = (ImageView) circles.get(i);
            DrawableCompat.setTint(drawableComplete.mutate(),
                    ThemeManager.getStyleColor(view.getContext(), StyleIds.circleBackgroundColor, android.R.attr.background));
            view.setBackground(drawableComplete);

            // the circle at the current level keeps its image
            if (i < level) {
                view.setImageResource(ResourceIds2.circleComplete);
            } else if (i > level){
                view.setImageResource(ResourceIds2.circleIncomplete);
            }
        }
    }

}
