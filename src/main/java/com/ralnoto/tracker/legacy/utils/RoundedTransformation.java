package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.DimenRes;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that returns a new bitmap with rounded corners, inset by margin, and
 * recycles the source.
 */
public class RoundedTransformation implements Transformation {
    private final int radius;
    private final int margin;
    private boolean square = false;

    /**
     * Constructor for making corners of the picture rounded.
     * @param context context used to resolve the dimensions
     * @param radius dimension resource of the corner radius
     * @param margin dimension resource of the margin
     */
    public RoundedTransformation(Context context, @DimenRes int radius, @DimenRes int margin, boolean square){
        // A resource id of 0 or less means no radius or margin. Otherwise the id is resolved to a
        // pixel size.
        this.radius = radius > 0 ? context.getResources().getDimensionPixelSize(radius) : 0;
        this.margin = margin > 0 ? context.getResources().getDimensionPixelSize(margin) : 0;
        this.square = square;
    }

    /**
     * Constructor taking the sizes in dp.
     * @param context context used to convert the sizes to pixels
     * @param radius corner radius in dp
     * @param margin margin in dp
     */
    public RoundedTransformation(Context context, int radius, int margin) {
        // square keeps its default of false here.
        this.radius = dpToPixels(context, radius);
        this.margin = dpToPixels(context, margin);
    }

    private int dpToPixels(Context context, int dp) {
        // Uses the logical density: at density 2, 8 dp becomes 16 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Painting a radius-by-radius square under the top-left corner keeps that one corner sharp
        // while the other three stay rounded.
        if(!square){
            canvas.drawRect(new RectF(margin, margin, margin + radius, margin + radius), paint);
        }

        // The output matches the source size. The margin strip is left transparent.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);


        // Picasso expects the source to be recycled when a different bitmap is returned, and
        // createBitmap here always gives a new one.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "Round" + radius + "_" + margin + "_" + square;
    }
}
