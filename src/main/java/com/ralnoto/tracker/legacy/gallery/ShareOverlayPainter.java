/*
 * Builds a shareable image of a tracked move. The constructor formats the move's distance,
 * duration and speed and rasterizes the themed logo, tinting it when the theme names a tint.
 * render crops and scales the background and copies it into a new bitmap through the shared
 * canvas. It then darkens the bottom 35 percent with a gradient and draws the logo at the left and
 * the texts right-aligned in that band.
 */
package com.ralnoto.tracker.legacy.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class ShareOverlayPainter {

    /**
     * Has no bitmap until render binds one, so the draw helpers only work when called from render.
     */
    private Canvas canvas;
    private Paint textPaint;
    private Paint gradientPaint;
    /**
     * Each text stays null when its move value is null, and drawTexts then skips it.
     */
    private String distanceText;
    private String durationText;
    private String speedText;
    @Nullable
    private Bitmap logo;


    public ShareOverlayPainter(UserMove move) {
        canvas = new Canvas();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setDither(true);

        //texts
        if (move.getDistance() != null) {
            distanceText = UnitFormatter.formatDistanceWithUnit(move.getDistance());
        }
        if (move.getDuration() != null) {
            // The duration is cut to an int before formatting.
            durationText = DateUtil.formatDurationHm(move.getDuration().intValue(),
                    TrackerApplication.getInstance().getString(StringIds.durationFormat));
        }
        if (move.getSpeed() != null) {
            speedText = UnitFormatter.formatSpeed(UnitConverter.msToKmh(move.getSpeed()));
        }

        // logo
        Drawable logo_put = ThemeManager.getStyleDrawableOr(TrackerApplication.getInstance(), StyleIds.appTheme,
                ResourceIds.shareLogo, DrawableIds.shareLogo);
        if (logo_put != null) {
            // Bitmap.createBitmap rejects zero or negative sizes, so the drawable must report a
            // positive intrinsic size.
            logo = Bitmap.createBitmap(logo_put.getIntrinsicWidth(), logo_put.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            // This local canvas shadows the field, leaving the overlay canvas untouched.
            Canvas canvas = new Canvas(logo);
            logo_put.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            logo_put.draw(canvas);
            //tint logo
            int tintResourceId = ThemeManager.getStyledAttrResId(TrackerApplication.getInstance(),
                    StyleIds.appTheme, ResourceIds.shareLogoTint);
            // A result of -1 means no tint attribute, so the logo keeps its own colors.
            if (tintResourceId != -1) {
                int color = ContextCompat.getColor(TrackerApplication.getInstance(), tintResourceId);
                logo = ViewUtils.tintBitmap(logo, color);
            }
        }
    }

    private void drawGradient(Rect dst, int baseLine) {
        Rect src = new Rect(0, baseLine, dst.width(), dst.height());
        // Fades from transparent at baseLine to semi-transparent black at the bottom.
        LinearGradient linearGradient = new LinearGradient(0, baseLine, 0, dst.height(),
                0x00000000, 0x78000000, Shader.TileMode.REPEAT);
        gradientPaint.setShader(linearGradient);
        canvas.drawRect(src, gradientPaint);
    }

    private void drawLogo(int widthPadding, int logoWidth, int logoHeight, int baseLine, int gradientHeight) {
        // With baseLine 408, band 220 and logo height 154, the logo top is 408 + 33 = 441.
        int topMargin = baseLine + (gradientHeight - logoHeight) / 2;
        Bitmap logoResized = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
        canvas.drawBitmap(logoResized, widthPadding, topMargin, null);
    }

    private void drawTexts(Rect dst, int widthPadding, int logoWidth, int baseLine, int gradientHeight) {
        // For width 1200, padding 60 and logo 308: 1200 - (60 + 60 + 308) - 60 = 712.
        int wholeTextWith = dst.width() - (widthPadding + widthPadding + logoWidth) - widthPadding;
        // The loop decrements before measuring, so a 220 band first tries size 110.
        int idealTextSize = (gradientHeight / 2) + 1;
        Rect distanceTextBounds = new Rect();
        Rect durationTextBounds = new Rect();
        Rect speedTextBounds = new Rect();
        // Shrinks the size one step at a time until the widths plus two paddings fit; a null text
        // keeps empty bounds and counts as zero width.
        do {
            textPaint.setTextSize(--idealTextSize);
            if (distanceText != null)
                textPaint.getTextBounds(distanceText, 0, distanceText.length(), distanceTextBounds);
            if (durationText != null)
                textPaint.getTextBounds(durationText, 0, durationText.length(), durationTextBounds);
            if (speedText != null)
                textPaint.getTextBounds(speedText, 0, speedText.length(), speedTextBounds);
        } while ((distanceTextBounds.width() + widthPadding + durationTextBounds.width() + widthPadding +
                speedTextBounds.width()) > wholeTextWith);
        //draw
        int next = dst.width() - widthPadding;
        if (speedText != null) {
            // Centers the measured bounds in the band: a 40 px tall text in a 220 band gets y =
            // baseLine + 130.
            int textTopMargin = (speedTextBounds.height() + gradientHeight) / 2;
            next = next - speedTextBounds.width();
            canvas.drawText(speedText, next, baseLine + textTopMargin, textPaint);
            next = next - widthPadding;
        }
        if (durationText != null) {
            int textTopMargin = (durationTextBounds.height() + gradientHeight) / 2;
            next = next - durationTextBounds.width();
            canvas.drawText(durationText, next, baseLine + textTopMargin, textPaint);
            next = next - widthPadding;
        }
        if (distanceText != null) {
            int textTopMargin = (distanceTextBounds.height() + gradientHeight) / 2;
            next = next - distanceTextBounds.width();
            canvas.drawText(distanceText, next, baseLine + textTopMargin, textPaint);
        }
    }

    public Bitmap render(@NonNull Bitmap background, boolean isInFeedMode) {
        // In feed mode the 1.91 crop is skipped and only the minimum-width scaling applies.
        background = cropToRatio(background, isInFeedMode);
        Bitmap postSnapshot = Bitmap.createBitmap(background.getWidth(), background.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(postSnapshot);
        Rect dst = new Rect(0, 0, background.getWidth(), background.getHeight());
        // For a 1200 x 628 bitmap: padding 60, baseLine (int) 408.2 = 408, band height 220.
        int widthPadding = (int) (dst.width() * 0.05);
        int baseLine = (int) (dst.height() * 0.65F);
        int gradientHeight = dst.height() - baseLine;
        canvas.drawBitmap(background, 0, 0, null);
        drawGradient(dst, baseLine);
        int logoWidth = 0;
        if (logo != null) {
            //draw logo
            int logoHeight = (int) (gradientHeight * 0.7);
            // Keeps the aspect ratio: a 200 x 100 logo at height 154 becomes about 308 wide.
            logoWidth = (int) (logo.getWidth() / ((double) logo.getHeight() / logoHeight));
            drawLogo(widthPadding, logoWidth, logoHeight, baseLine, gradientHeight);
            drawTexts(dst, widthPadding, logoWidth, baseLine, gradientHeight);
        } else {
            // Without a logo the texts may also use the width the logo would take.
            drawTexts(dst, widthPadding, 0, baseLine, gradientHeight);
            ErrorReporter.logError("ShareOverlayPainter", "logo is null and cannot be drawn");
        }
        return postSnapshot;
    }

    /**
     * Crops centrally to a 1.91 width-to-height ratio unless cropOnly is true; any result narrower
     * than 600 is then scaled to exactly 600 x 315.
     */
    public Bitmap cropToRatio(Bitmap source, boolean cropOnly) {
        if (!cropOnly) {
            double ratio = 1.91;
            if ((double) source.getWidth() / source.getHeight() < ratio) {
                // Too tall: 1000 x 1000 keeps its width and becomes 1000 x 523, starting at y =
                // 238.
                int targetHeight = (int) (source.getWidth() / ratio);
                source = Bitmap.createBitmap(source, 0, (source.getHeight() - targetHeight) / 2,
                        source.getWidth(), targetHeight);
            } else {
                // Too wide: 2000 x 500 keeps its height and becomes 955 x 500, starting at x =
                // 522.
                int targetWidth = (int) (source.getHeight() * ratio);
                source = Bitmap.createBitmap(source, (source.getWidth() - targetWidth) / 2,
                        0, targetWidth, source.getHeight());
            }
        }
        if (source.getWidth() < 600) {
            source = Bitmap.createScaledBitmap(source, 600, 315, true);
        }
        return source;
    }
}
