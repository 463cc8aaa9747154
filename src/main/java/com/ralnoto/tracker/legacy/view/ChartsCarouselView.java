/*
 * Builds a swipeable carousel of expandable line-chart cards inside a ViewPager with a circle page
 * indicator. Callers can then fill, clear, retitle, animate or remove each card by metric. The
 * constructor creates the cards and their pages. Every public method finds its card through
 * getChartForType, and methods that change pages or data notify both the adapter and the indicator
 * so the page count and dots stay in step. Cards are created only for speed, ascent and heart
 * rate, so calls for the energy metric find no card and change nothing on one.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.PagePagerAdapter;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ChartsCarouselView extends LinearLayout {

    /**
     * Starts true, so the constructor always adds the speed and ascent pages; setIsGpsWorkout can
     * only remove them afterwards.
     */
    private boolean isGpsWorkout = true;
    private boolean hideWhenEmpty;

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private PagePagerAdapter pagerAdapter;

    /**
     * A card field is null when its card was not created, and every method null-checks it before
     * use.
     */
    private ExpandableLineChartCard heartRateChart;
    private ExpandableLineChartCard speedChart;
    private ExpandableLineChartCard ascentChart;
    private ExpandableLineChartCard energyChart;

    public ChartsCarouselView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartsCarouselView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating must come first, because the pager and indicator lookups below read views from
        // this layout.
        inflate(getContext(), ResourceIds.chartsCarouselLayout, this);

        viewPager = (ViewPager) findViewById(ViewIds.chartsViewPager);
        pageIndicator = (CirclePageIndicator) findViewById(ViewIds.chartsPageIndicator);
        pagerAdapter = new PagePagerAdapter(getContext());

        // Pages appear in addPage order: speed, ascent, then heart rate, so heart rate is page
        // index 2 after construction.
        if (isGpsWorkout) {
            speedChart = new ExpandableLineChartCard(context);
            speedChart.setOnExpandListener(clickListener);
            ascentChart = new ExpandableLineChartCard(context);
            ascentChart.setOnExpandListener(clickListener);

            pagerAdapter.addPage(speedChart);
            pagerAdapter.addPage(ascentChart);
        }

        heartRateChart = new ExpandableLineChartCard(context);
        heartRateChart.setTitle(getContext().getString(StringIds.heartRateChartTitle));
        // All created cards share one expand listener, and that listener only shows a toast.
        heartRateChart.setOnExpandListener(clickListener);

        pagerAdapter.addPage(heartRateChart);
        pagerAdapter.notifyDataSetChanged();

        // The adapter gets its pages before it is attached. The indicator is bound last because it
        // takes its pages from the pager's adapter.
        viewPager.setAdapter(pagerAdapter);

        pageIndicator.setViewPager(viewPager);
    }

    @Nullable
    private ExpandableLineChartCard getChartForType(ChartMetric metric) {
        ExpandableLineChartCard targetChart = null;
        switch (metric) {
            case HEART_RATE:
                targetChart = heartRateChart;
                break;
            case SPEED:
                targetChart = speedChart;
                break;
            case ASCENT:
                targetChart = ascentChart;
                break;
            default:
                targetChart = energyChart;
                break;
        }
        return targetChart;
    }

    // Removes the metric's chart page from the carousel.
    private void refreshChart(@NonNull ChartMetric metric) {
        var targetChart = getChartForType(metric);
        if (targetChart != null) {
            pagerAdapter.removePage(targetChart);
        }
        // Both notifications run even when no card matched, so the indicator redraws from the
        // adapter's current pages.
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onHelpClick(v);
        }
    };

    private void onHelpClick(View v) {
        ToastUtil.showToastResource(getContext(), StringIds.expandChartMessage);
    }

    /**
     * Runs the consumer on the metric's card. An exception thrown by it is logged and swallowed,
     * so the notifications below still run and the caller never sees it.
     */
    private void updateChart(@NonNull ChartMetric metric, @NonNull Consumer<ExpandableLineChartCard> chartConsumer) {
        var targetChart = getChartForType(metric);
        if (targetChart != null) {
            try {
                chartConsumer.accept(targetChart);
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    public void setChartData(@NonNull ChartMetric metric, List<ChartDataPoint> data) {
        updateChart(metric, chart -> {
            chart.updateData(data);
        });
    }

    /**
     * Clears only the plotted values; the page stays and no adapter notification is sent.
     */
    public void clearChart(@NonNull ChartMetric metric) {
        var targetChart = getChartForType(metric);
        if (targetChart != null) {
            targetChart.getChart().clearValues();
        }
    }

    /**
     * Non-empty data updates the card. Empty data removes the page only when hideWhenEmpty is set;
     * otherwise the card keeps its previous values. For example, with hideWhenEmpty true and an
     * empty heart-rate list, the heart-rate page is removed and the carousel drops from three
     * pages to two.
     */
    public void setChartDataOrHide(@NonNull ChartMetric metric, @NonNull List<ChartDataPoint> data) {
        if (data.size() > 0) {
            updateChart(metric, chart-> {
                chart.setData(data);
            });
        } else {
            if (hideWhenEmpty) {
                refreshChart(metric);
            }
        }
    }

    /**
     * The label is formatted into the ascent title string; nothing happens when the ascent card is
     * absent.
     */
    public void setAscentUnitSystemLabel(String weightUnitLabel) {
        ExpandableLineChartCard chart = ascentChart;
        if (chart != null) {
            chart.setTitle(StringUtils.getFormattedString(getContext(), StringIds.ascentChartTitle, weightUnitLabel));
        }
    }

    public void setEnergyUnitSystemLabel(String energyUnitLabel) {
        ExpandableLineChartCard chart = energyChart;
        if (chart != null) {
            chart.setTitle(StringUtils.getFormattedString(getContext(), StringIds.energyChartTitle, energyUnitLabel));
        }
    }

    public void setHideWhenEmpty(boolean hideWhenEmpty) {
        this.hideWhenEmpty = hideWhenEmpty;
    }

    /**
     * Passing false removes the speed and ascent pages; passing true later does not add them back.
     */
    public void setIsGpsWorkout(boolean isGpsWorkout) {
        this.isGpsWorkout = isGpsWorkout;
        if (!isGpsWorkout) {
            refreshChart(ChartMetric.SPEED);
            refreshChart(ChartMetric.ASCENT);
        }
    }

    /**
     * Applies the same x-axis range to the speed, ascent and heart-rate cards; the energy card is
     * not included.
     */
    public void setMaxVisibleRange(int maxXAxisRangeMs) {
        StringUtils.tryAcceptView(speedChart, chart -> {
            chart.setMaxVisibleRange(maxXAxisRangeMs);
        });
        StringUtils.tryAcceptView(ascentChart, chart -> {
            chart.setMaxVisibleRange(maxXAxisRangeMs);
        });
        StringUtils.tryAcceptView(heartRateChart, chart -> {
            chart.setMaxVisibleRange(maxXAxisRangeMs);
        });
    }

    public void setSpeedUnitSystemLabel(String speedUnitLabel) {
        ExpandableLineChartCard chart = speedChart;
        if (chart != null) {
            chart.setTitle(StringUtils.getFormattedString(getContext(), StringIds.speedChartTitle, speedUnitLabel));
        }
    }

    /**
     * Runs an x-axis animation over durationMillis on every card that exists, skipping null ones.
     */
    public void animateCharts(int durationMillis) {
        for (ExpandableLineChartCard chart : new ExpandableLineChartCard[]{heartRateChart, speedChart, ascentChart, energyChart}) {
            if (chart != null) {
                chart.getChart().animateX(durationMillis);
            }
        }
    }
}
