/*
 * Draws a square circular progress indicator: a filled background disc, an optional full track
 * ring, a progress arc sweeping progress/maxProgress of 360 degrees, and a centered, tinted
 * bitmap. The constructor reads attributes first and then builds paints from them, so
 * readAttributes must run before setupPaints. Setters that affect the image size mark the bitmap
 * dirty and invalidate. onDraw rebuilds the bitmap lazily because its fitted size depends on the
 * laid-out width. A Bundle carries geometry, progress, drawable and padding across instance-state
 * saves.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class ProgressView extends View {

    private final RectF trackBounds = new RectF();
    private final RectF progressBounds = new RectF();

    private final Paint progressPaint = new Paint();
    private final Paint trackPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint iconPaint = new Paint();

    /**
     * Left, top, right, bottom in pixels; onDraw adds left and top and subtracts right and bottom
     * from the centered position.
     */
    private final int[] imagePadding = new int[4];
    @DrawableRes
    private int drawableRes;
    private int strokeWidth;
    private int progress;
    private int maxProgress;
    private int startAngle;
    private int imageWidth;
    private int imageHeight;

    private boolean showArcs;
    /**
     * Set whenever the drawable, image size, padding or stroke width changes; cleared only by
     * loadImage during onDraw.
     */
    private boolean bitmapDirty;

    private Bitmap bitmap;
    private ColorStateList iconTint;
    private ColorStateList backgroundColor;
    private ColorStateList progressColor;
    private ColorStateList trackColor;

    public ProgressView(final Context ctx, @Nullable final AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public ProgressView(final Context ctx, @Nullable final AttributeSet attrs,
            final int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);

        readAttributes(ctx, attrs);
        setupPaints();
    }

    /**
     * Decodes the drawable and scales it to a square; called from onDraw, so getWidth already
     * holds the laid-out size.
     */
    private void loadImage(final int drawableRes) {
        final Bitmap tempBitmap = ViewUtils.drawableResToBitmap(getContext(), drawableRes);
        // Configured sizes are in pixels. When either is set, the smaller of the configured sizes
        // is used for both sides.
        int size = imageWidth;
        if (imageWidth <= 0 && imageHeight <= 0) {
            // With no configured size, the side is that of a square inscribed in the inner circle,
            // radius times the square root of two, rounded down to an even number: width 200 and
            // stroke 8 give canvasWidth 184, radius 92, 130.1 / 2 = 65, size 130.
            final int canvasWidth = getWidth() - (getStrokeWidth() * 2);
            // trigonometry to calculate the maximum dimensions of an image that fits inside the circle
            size = ((int) (Math.sqrt(Math.pow(canvasWidth / 2, 2) * 2) / 2)) * 2;
        } else if (imageWidth <= 0 || (imageHeight > 0 && imageWidth > imageHeight)) {
            // Height is used when width is unset, or when both are set and width is larger; e.g.
            // width 48 and height 32 give 32.
            size = imageHeight;
        }

        // The scaled bitmap is the only one onDraw uses; it stays until the next dirty flag.
        bitmap = Bitmap.createScaledBitmap(tempBitmap, size, size, true);
        bitmapDirty = false;
    }

    /**
     * Picks the list's color for the view's current drawable state, or the default when no list
     * was given.
     */
    private int resolveColor(@Nullable final ColorStateList c, final int defaultColor) {
        return c != null ? c.getColorForState(getDrawableState(), defaultColor) : defaultColor;
    }

    private void readAttributes(final Context ctx, final AttributeSet attrs) {
        final TypedArray a = ctx.obtainStyledAttributes(attrs,
                StyleableIds.PROGRESS_VIEW_STYLEABLE);
        if (a == null) {
            return;
        }

        // The integer is treated as dp and converted to pixels by the setter, so the default 8
        // means 8 dp.
        setStrokeWidth(a.getInt(StyleableIds.STROKE_WIDTH_ATTR, 8));

        // Must be set before setProgress below, which wraps values larger than maxProgress.
        maxProgress = 100;

        setImageWidth(a.getInt(StyleableIds.IMAGE_WIDTH_ATTR, 0));
        setImageHeight(a.getInt(StyleableIds.IMAGE_HEIGHT_ATTR, 0));
        // Padding attributes are dimensions already in pixels, unlike setImagePadding, which
        // converts from dp.
        imagePadding[0] = a.getDimensionPixelSize(StyleableIds.IMAGE_PADDING_LEFT_ATTR, 0);
        imagePadding[1] = a.getDimensionPixelSize(StyleableIds.IMAGE_PADDING_TOP_ATTR, 0);
        imagePadding[2] = a.getDimensionPixelSize(StyleableIds.IMAGE_PADDING_RIGHT_ATTR, 0);
        imagePadding[3] = a.getDimensionPixelSize(StyleableIds.IMAGE_PADDING_BOTTOM_ATTR, 0);

        setDrawableRes(a.getResourceId(StyleableIds.DRAWABLE_ATTR, 0));

        setProgress(a.getInt(StyleableIds.PROGRESS_ATTR, 0));
        // setStartAngle adds its fixed offset to this value, so the stored angle is never the raw
        // attribute.
        setStartAngle(a.getInt(StyleableIds.START_ANGLE_ATTR, 0));

        iconTint = a.getColorStateList(StyleableIds.ICON_TINT_ATTR);
        backgroundColor = a.getColorStateList(StyleableIds.BACKGROUND_COLOR_ATTR);
        progressColor = a.getColorStateList(StyleableIds.PROGRESS_COLOR_ATTR);
        trackColor = a.getColorStateList(StyleableIds.TRACK_COLOR_ATTR);

        // Only the value 1, the default, draws the track and progress arcs; any other value hides
        // both.
        showArcs = a.getInt(StyleableIds.SHOW_ARCS_ATTR, 1) == 1;
        a.recycle();
    }

    /**
     * Colors are resolved once against the drawable state at call time, so later state changes
     * don't recolor the paints unless this runs again. The stroke width copied here must already
     * be in pixels.
     */
    protected void setupPaints() {
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(
                resolveColor(backgroundColor, Color.WHITE));

        progressPaint.setColor(resolveColor(progressColor, Color.BLACK));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint.setAntiAlias(true);
        trackPaint.setColor(resolveColor(trackColor, Color.GRAY));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        iconPaint.setAntiAlias(true);
        // SRC_ATOP keeps the bitmap's alpha and replaces its color with the tint.
        iconPaint.setColorFilter(new PorterDuffColorFilter(
                resolveColor(iconTint, Color.GRAY), PorterDuff.Mode.SRC_ATOP
        ));
    }

    /**
     * Arguments are dp and are stored as pixels; marking the bitmap dirty makes the next onDraw
     * rebuild it.
     */
    public void setImagePadding(final int left, final int top, final int right, final int bottom) {
        imagePadding[0] = ViewUtils.dpToPx(getContext(), left);
        imagePadding[1] = ViewUtils.dpToPx(getContext(), top);
        imagePadding[2] = ViewUtils.dpToPx(getContext(), right);
        imagePadding[3] = ViewUtils.dpToPx(getContext(), bottom);
        bitmapDirty = true;
        invalidate();
    }

    public int getDrawResId() {
        return drawableRes;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @NonNull
    public int[] getImagePadding() {
        // Returns the live array, so writes by a caller change what onDraw uses and what
        // onSaveInstanceState stores.
        return imagePadding;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public float getMeasuredAngle() {
        // Float division avoids integer truncation: progress 25 with maxProgress 100 gives 90
        // degrees.
        return (float) getProgress() / (float) maxProgress * 360.0f;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // paint the background circle
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getWidth() - strokeWidth) / 2f,
                backgroundPaint
        );

        // draw the full circle (or "arc") for the track
        trackBounds.set(strokeWidth, strokeWidth,
                getWidth() - strokeWidth, getHeight() - strokeWidth
        );
        // Track and progress ovals are inset by a full stroke, so their strokes' outer edge lies
        // half a stroke inside the view edge, where the background disc of radius (width - stroke)
        // / 2 also ends; width 200 and stroke 8 give radius 96.
        if (showArcs) {
            canvas.drawArc(trackBounds, 0, 360, false, trackPaint);
        }

        // draw the progress arc
        progressBounds.set(strokeWidth, strokeWidth,
                getWidth() - strokeWidth, getHeight() - strokeWidth
        );
        int startAngle = getStartAngle();
        // Truncated to whole degrees; with integer progress out of 100 each unit is 3.6 degrees,
        // so progress 1 gives 3 and only 0 or less falls under 1.
        final int measuredAngle = (int) getMeasuredAngle();

        if (measuredAngle < 1.0) {
            startAngle = 0;
        }
        if (showArcs) {
            canvas.drawArc(progressBounds, startAngle, measuredAngle, false, progressPaint);
        }
        // The attribute setters in readAttributes set bitmapDirty, so the first draw after
        // construction builds the bitmap before it is used below.
        if (bitmapDirty) {
            loadImage(drawableRes);
        }
        // draw the bitmap centered in the middle of the progress view
        final int[] pad = getImagePadding();
        // Centers the bitmap, then shifts it by padding: width 200, bitmap 130, left 10 and right
        // 4 give 35 + 10 - 4 = 41.
        final int left = ((getWidth() - bitmap.getWidth()) / 2) + pad[0] - pad[2];
        final int top = ((getHeight() - bitmap.getHeight()) / 2) + pad[1] - pad[3];

        canvas.drawBitmap(bitmap, left, top, iconPaint);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthRaw = MeasureSpec.getSize(widthMeasureSpec);
        final int heightRaw = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        // Sizes are taken regardless of spec mode and the smaller becomes both sides: 300 by 200
        // gives a 200 by 200 view.
        width = widthRaw > heightRaw ? heightRaw : widthRaw;

        setMeasuredDimension(width, width);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable savedState) {
        // State not produced by onSaveInstanceState goes straight to View.
        if (!(savedState instanceof Bundle)) {
            super.onRestoreInstanceState(savedState);
            return;
        }

        final Bundle b = (Bundle) savedState;
        super.onRestoreInstanceState(b.getParcelable("saved_instance"));
        // Start angle, stroke width and image sizes are put back as saved, already in pixels and
        // with the angle offset applied. Their setters would convert or offset them again.
        // Progress and drawable go through setters so progress is wrapped and the bitmap is marked
        // dirty.
        startAngle = b.getInt("start_angle");
        strokeWidth = b.getInt("stroke_width");
        setProgress(b.getInt("progress"));
        imageWidth = b.getInt("image_width");
        imageHeight = b.getInt("image_height");
        setDrawableRes(b.getInt("image_res_id"));

        final int[] pad = b.getIntArray("image_padding");
        // A missing array resets padding to zero; an array of any length other than four leaves
        // the current padding.
        if (pad == null) {
            setImagePadding(0, 0, 0, 0);
        } else if (pad.length == 4) {
            imagePadding[0] = pad[0];
            imagePadding[1] = pad[1];
            imagePadding[2] = pad[2];
            imagePadding[3] = pad[3];
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is nested under its own key so onRestoreInstanceState can hand it
        // back to View.
        final Bundle b = new Bundle();
        b.putParcelable("saved_instance", super.onSaveInstanceState());
        b.putInt("start_angle", getStartAngle());
        b.putInt("stroke_width", getStrokeWidth());
        b.putInt("progress", getProgress());
        b.putInt("image_width", getImageWidth());
        b.putInt("image_height", getImageHeight());
        b.putInt("image_res_id", getDrawResId());
        b.putIntArray("image_padding", getImagePadding());
        return b;
    }

    public void setDrawableRes(final int resId) {
        this.drawableRes = resId;
        bitmapDirty = true;
        invalidate();
    }

    public void setImageHeight(final int imageHeight) {
        this.imageHeight = ViewUtils.dpToPx(getContext(), imageHeight);
        bitmapDirty = true;
        invalidate();
    }

    public void setImageWidth(final int imageWidth) {
        this.imageWidth = ViewUtils.dpToPx(getContext(), imageWidth);
        bitmapDirty = true;
        invalidate();
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        // Values above maxProgress wrap: 130 becomes 30, while exactly 100 stays 100 and negatives
        // pass unchanged.
        if (this.progress > maxProgress) {
            this.progress %= maxProgress;
        }
        invalidate();
    }

    public void setStartAngle(final int startAngle) {
        // Net effect adds 110 degrees to the given value: 0 is stored as 110.
        this.startAngle = startAngle - 90 + 270 - 70;
        invalidate();
    }

    public void setStrokeWidth(final int strokeWidth) {
        // Converted from dp. The stroke paints keep the width copied by setupPaints until it runs
        // again. The dirty bitmap is refitted to the new inner circle.
        this.strokeWidth = ViewUtils.dpToPx(getContext(), strokeWidth);
        bitmapDirty = true;
        invalidate();
    }

}
