package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;


/**
 * Toolbar that can show a badge dot over its navigation button (unread social or coach items).
 */
public class FenveriaToolbar extends Toolbar {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean badgeVisible;

    public FenveriaToolbar(@NonNull Context context) {
        this(context, null);
    }

    public FenveriaToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public FenveriaToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setColor(0xFFE53935);
    }

    public void setBadgeVisible(boolean visible) {
        if (badgeVisible != visible) {
            badgeVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (badgeVisible) {
            float radius = DimensionUtils.dpToPx(getContext(), 4);
            // Top right corner of the navigation button area at the start of the bar.
            float x = getContentInsetStartWithNavigation() - radius * 2;
            canvas.drawCircle(Math.max(x, radius * 2), radius * 3, radius, badgePaint);
        }
    }
}
