/*
 * Wraps a ChartsCarouselView and keeps one list of chart points per metric outside the view.
 * Points set before the view exists, or before it is recreated, are replayed into the view in
 * onViewCreated. Callers replace, append or clear points per metric; a change goes to the view
 * when it exists and is otherwise only stored. Two flags from newInstance decide whether empty
 * charts hide and whether the workout uses GPS.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ChartMetric;
import com.ralnoto.tracker.legacy.view.ChartsCarouselView;

import java.util.ArrayList;
import java.util.List;

public class ChartsCarouselFragment extends Fragment {

    private ChartsCarouselView chartsCarousel;

    /**
     * Owned by the fragment and outliving its view; pointsFor picks the list for a metric.
     */
    private final List<ChartDataPoint> heartRatePoints = new ArrayList<>();
    private final List<ChartDataPoint> speedPoints = new ArrayList<>();
    private final List<ChartDataPoint> ascentPoints = new ArrayList<>();
    private final List<ChartDataPoint> energyPoints = new ArrayList<>();

    /**
     * ASCENT, and any metric not listed here, maps to the ascent list.
     */
    private List<ChartDataPoint> pointsFor(ChartMetric metric) {
        return switch (metric) {
            case HEART_RATE -> heartRatePoints;
            case SPEED -> speedPoints;
            case ENERGY -> energyPoints;
            default -> ascentPoints;
        };
    }

    public static ChartsCarouselFragment newInstance(boolean hideChartsWhenEmpty, boolean isGpsWorkout) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("HIDE_CHART_WHEN_EMPTY", hideChartsWhenEmpty);
        arguments.putBoolean("IS_GPS_WORKOUT", isGpsWorkout);

        ChartsCarouselFragment chartsCarouselFragment = new ChartsCarouselFragment();
        chartsCarouselFragment.setArguments(arguments);
        return chartsCarouselFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds3.fragmentChartsCarousel, container, false);
    }

    @Override
    public void onDestroyView() {
        chartsCarousel = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chartsCarousel = view.findViewById(ViewIds.chartsCarousel);
        chartsCarousel.setAscentUnitSystemLabel(getString(UnitConverter.getUnitLabelResId(MeasureUnit.ELEVATION)));
        chartsCarousel.setSpeedUnitSystemLabel(getString(UnitConverter.getUnitLabelResId(MeasureUnit.SPEED)));
        // Missing arguments default to not hiding empty charts and to a GPS workout.
        chartsCarousel.setHideWhenEmpty(getArguments().getBoolean("HIDE_CHART_WHEN_EMPTY", false));
        chartsCarousel.setIsGpsWorkout(getArguments().getBoolean("IS_GPS_WORKOUT", true));

        if (heartRatePoints != null) {
            // Each chart is cleared before the stored points are set again, so a recreated view
            // keeps no earlier data.
            chartsCarousel.clearChart(ChartMetric.HEART_RATE);
            chartsCarousel.setChartDataOrHide(ChartMetric.HEART_RATE, heartRatePoints);
        }
        if (speedPoints != null) {
            chartsCarousel.clearChart(ChartMetric.SPEED);
            chartsCarousel.setChartDataOrHide(ChartMetric.SPEED, speedPoints);
        }
        if (ascentPoints != null) {
            chartsCarousel.clearChart(ChartMetric.ASCENT);
            chartsCarousel.setChartDataOrHide(ChartMetric.ASCENT, ascentPoints);
        }
        if (energyPoints != null) {
            chartsCarousel.clearChart(ChartMetric.ENERGY);
            chartsCarousel.setChartDataOrHide(ChartMetric.ENERGY, energyPoints);
        }
    }

    /**
     * The stored list receives the elements, not the caller's list object, so later changes to the
     * caller's list do not alter the stored points.
     */
    public void setPoints(ChartMetric type, List<ChartDataPoint> points) {
        List<ChartDataPoint> metricPoints = pointsFor(type);
        metricPoints.clear();
        metricPoints.addAll(points);
        if (chartsCarousel != null) {
            chartsCarousel.setChartDataOrHide(type, points);
        }
    }

    /**
     * Appends to the stored points but hands only the new points to the view, through setChartData
     * instead of setChartDataOrHide.
     */
    public void addPoints(ChartMetric type, List<ChartDataPoint> points) {
        pointsFor(type).addAll(points);
        if (chartsCarousel != null) {
            chartsCarousel.setChartData(type, points);
        }
    }

    public void setMaxVisibleRange(int maxVisibleRange) {
        ViewUtils.tryAcceptView(chartsCarousel, chartsCarouselView -> chartsCarouselView.setMaxVisibleRange(maxVisibleRange));
    }

    /**
     * Returns 0 whenever there is no view, even if points are stored.
     */
    public int countPoints(ChartMetric type) {
        if (chartsCarousel != null) {
            return (pointsFor(type)).size();
        }

        return 0;
    }

    /**
     * Without a view, or with a null type, nothing is cleared, including the stored points.
     */
    public void clearPoints(ChartMetric type) {
        if (chartsCarousel != null && type != null) {
            (pointsFor(type)).clear();
            chartsCarousel.clearChart(type);
            chartsCarousel.invalidate();
        }
    }

    /**
     * Animates the charts along the time axis over the given duration. Does nothing without a view.
     */
    public void animateChart(int durationMillis) {
        if (chartsCarousel != null) {
            chartsCarousel.animateCharts(durationMillis);
        }
    }
}
