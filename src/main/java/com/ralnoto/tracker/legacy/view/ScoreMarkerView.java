/*
 * Bar chart marker that shows a score in a card, styled from theme attributes either as the user's
 * value or as the average. In refreshContent the average marker reports its bar's bounds through
 * AverageRectListener. Once the user marker gets that rectangle through setAverageRectF, it
 * stretches its divider over the height difference between the two bars. The user card sits above
 * its bar, while the average card is shifted down by its bar's height. setScore colours the user
 * card by comparing the score against four ascending thresholds from resources.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class ScoreMarkerView extends MarkerView {

    public enum MarkerType {
        USER, AVERAGE
    }

    private BarChart chart;

    private TextView scoreText;

    /**
     * Extra pixels added to the stretched user divider, read from a dimension resource.
     */
    private int dividerOffset;

    /**
     * Bounds of the currently highlighted bar, set in refreshContent and read by getYOffset, so
     * refreshContent must run first.
     */
    private RectF barBounds;
    /**
     * Bounds of the average bar, received from outside; while null, the user divider keeps its
     * height.
     */
    private RectF averageRect;
    private AverageRectListener averageListener;

    private CardView card;

    private DividerView userDivider;
    private DividerView averageDivider;

    /**
     * Theme switch that lets the dividers take the card colour.
     */
    private boolean useDividerTint;

    private MarkerType markerType;

    /**
     * Inclusive upper bounds of the score colour bands; setScore reads four ascending values.
     */
    private int[] thresholds;

    /**
     * The height only takes effect once the params are set again, which triggers a new layout.
     */
    private void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);
    }

    /**
     * An average marker needs this constructor, because refreshContent reports its bounds to the
     * listener.
     */
    public ScoreMarkerView(@NonNull Context context, int layoutResource, MarkerType markerType, BarChart chart, AverageRectListener averageListener) {
        this(context, layoutResource, markerType, chart);
        this.averageListener = averageListener;
    }

    public ScoreMarkerView(@NonNull Context context, int layoutResource, MarkerType markerType, BarChart chart) {
        super(context, layoutResource);
        this.chart = chart;
        scoreText  = findViewById(ViewIds.scoreText);
        dividerOffset = context.getResources().getDimensionPixelOffset(DimenIds.markerDividerOffset);
        this.markerType = markerType;

        card = findViewById(ViewIds.card);

        userDivider = findViewById(ViewIds.userDivider);
        averageDivider = findViewById(ViewIds.averageDivider);

        TextView typeText = findViewById(ViewIds.typeText);

        FenveriaImageView typeImage = findViewById(ViewIds.typeImage);

        Drawable iconDrawable = ThemeManager.getAttrDrawable(context, AttrIds.imgIconScoreMarker);

        // The icon is shown only when the theme supplies one.
        if(iconDrawable != null) {
            typeImage.setVisibility(VISIBLE);
            typeImage.setImageDrawable(iconDrawable);
        }

        // When the theme leaves these attributes out, score icon tinting defaults to on and
        // divider tinting to off.
        boolean tintAllowed = ThemeManager.getBooleanAttr(context, AttrIds.allowTintScoreIcon, true);

        useDividerTint = ThemeManager.getBooleanAttr(context, AttrIds.allowTintDivider, false);

        // Each type picks its card colour, label, text colours and which divider is visible.
        switch (this.markerType) {
            case AVERAGE:
                int cardColor = ThemeManager.getAttrColor(context, AttrIds.backgroundScoreAverage);
                card.setCardBackgroundColor(cardColor);

                typeText.setText(StringIds.scoreMarkerAverage);
                typeImage.setBackgroundColor(cardColor);

                if(tintAllowed)
                    typeImage.setDefaultImageTint(ThemeManager.getAttrColor(context, AttrIds.colorScoreAverageTextOnPrimary));

                typeText.setTextColor(ThemeManager.getAttrColor(context, AttrIds.colorScoreAverageTextOnPrimary));
                scoreText.setTextColor(ThemeManager.getAttrColor(context, AttrIds.colorScoreAverageTextOnPrimary));

                // The average divider takes the card colour only when divider tinting is enabled.
                if(useDividerTint)
                    averageDivider.setColor(cardColor);

                averageDivider.setVisibility(VISIBLE);
                break;

            case USER:
                // The user card starts in the primary colour; setScore later replaces it with a
                // score band colour.
                card.setCardBackgroundColor(ThemeManager.getPrimaryColor(context));

                if(tintAllowed)
                    typeImage.setDefaultImageTint(ThemeManager.getAttrColor(context, AttrIds.colorScoreUserTextOnPrimary));

                typeText.setText(StringIds.scoreMarkerUser);

                typeText.setTextColor(ThemeManager.getAttrColor(context, AttrIds.colorScoreUserTextOnPrimary));
                scoreText.setTextColor(ThemeManager.getAttrColor(context, AttrIds.colorScoreUserTextOnPrimary));

                userDivider.setVisibility(VISIBLE);
                break;
        }

        thresholds = context.getResources().getIntArray(ArrayRes2.scoreThresholds);
    }

    @Override
    @NonNull
    public MPPointF getOffset() {
        return new MPPointF(getXOffset(), getYOffset());
    }

    public int getXOffset() {
        return -(getWidth() / 2);
    }

    public int getYOffset() {
        switch (markerType) {
            case USER:
                if(averageRect != null)
                    setViewHeight(userDivider, (int)(averageRect.height() - barBounds.height()) + dividerOffset);

                // Places the whole card above the point.
                return -getHeight();

            case AVERAGE:
            default:
                // A positive offset moves the average card down from the highlight point by its
                // bar's height.
                return (int)barBounds.height();
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Assumes bar entries; the bounds feed getYOffset and the average listener.
        barBounds = chart.getBarBounds((BarEntry) e);

        if(markerType == MarkerType.AVERAGE)
            averageListener.onAverageRect(barBounds);

        super.refreshContent(e, highlight);
    }

    public void setAverageRectF(RectF rect) {
        averageRect = rect;
    }

    public void setScore(int score) {
        String scoreStr = Integer.toString(score);

        scoreText.setText(scoreStr);

        // The average card keeps its theme colour.
        if(markerType == MarkerType.AVERAGE) {
            // if we have an average marker we're done here..
            return;
        }

        int color;

        // Bands are inclusive upper bounds: with thresholds 0, 3, 6 and 8, a score of 5 takes the
        // third colour and 9 the highest.
        if(score <= thresholds[0])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.scoreLowest);
        else if(score <= thresholds[1])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.score1to3);
        else if(score <= thresholds[2])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.score4to6);
        else if(score <= thresholds[3])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.scoreHigher);
        else
            color = ContextCompat.getColor(chart.getContext(), ColorIds.scoreHighest);

        card.setCardBackgroundColor(color);

        if(useDividerTint)
            userDivider.setColor(color);
    }

    /**
     * Receives the average bar's bounds each time the average marker refreshes, so they can be
     * handed to the user marker's setAverageRectF.
     */
    public interface AverageRectListener {
        void onAverageRect(RectF rect);
    }
}
