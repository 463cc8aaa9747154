/*
 * Drives an ExpandableListView of health scores, with one group per dated score and one child row
 * per explanation of what changed. Groups show the date or date range, the rounded score, a signed
 * delta with a trend icon and a summary. Children show either just a score change or a
 * from/to/change breakdown for the explanation's domain. Group rows are force-expanded as they are
 * drawn. The period set through setPeriod decides whether the date line is a single day or a
 * range, and it applies only to groups bound after the change.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.Frequency;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Delta;
import com.ralnoto.tracker.legacy.model.beans.Explanation;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthScoresAdapter extends BaseExpandableListAdapter {
    private List<DatumHealthScores> data;
    private LayoutInflater inflater;
    private Context context;
    private SimpleDateFormat displayFormat;
    /**
     * Parses the first ten characters of each score's date string; displayFormat then renders the
     * parsed date.
     */
    private final SimpleDateFormat parseFormat;
    private Frequency period = Frequency.DAILY;

    public HealthScoresAdapter(Context context, List<DatumHealthScores> data) {
        this.data = data;
        this.context = context;
        parseFormat = DateUtil.newLocaleFormat(context.getResources().getString(StringIds.health_score_parse_date_format));
        displayFormat = DateUtil.newLocaleFormat(context.getResources().getString(StringIds.health_score_display_date_format));
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference only; the caller must trigger a redraw itself.
     */
    public void setData(List<DatumHealthScores> data) {this.data = data;}

    /**
     * Clears the list the adapter holds in place; that is the same list object passed to the
     * constructor or to setData.
     */
    public void clear() {data.clear();}

    @Override
    public Explanation getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getExplanations().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        ExplanationViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.row_health_score_explanation, viewGroup, false);
            holder = new ExplanationViewHolder(convertView);
        } else {
            // Child rows are created only by this method, so a recycled child view always carries
            // an ExplanationViewHolder in its tag.
            holder = (ExplanationViewHolder) convertView.getTag();
        }

        holder.bindExplanation(groupPosition, childPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getExplanations().size();
    }

    @Override
    public DatumHealthScores getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder;

        // A recycled view is reused only if its tag is a GroupViewHolder; otherwise a fresh group
        // row is inflated.
        if (convertView == null || !(convertView.getTag() instanceof GroupViewHolder)) {
            convertView = inflater.inflate(LayoutIds.row_health_score_group, viewGroup, false);
            holder = new GroupViewHolder(convertView);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.bindGroup(groupPosition);
        // groups are always shown expanded
        ((ExpandableListView) viewGroup).expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }



    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public void setPeriod(Frequency p) {
        period = p;
    }

    private class GroupViewHolder {
        private TextView dateText;
        private TextView summaryText;
        private TextView deltaText;
        private TextView scoreText;
        private UiIconView trendIcon;

        public GroupViewHolder(View view) {
            view.setTag(this);
            dateText = view.findViewById(ViewIds.health_score_date);
            summaryText =view.findViewById(ViewIds.health_score_summary);
            scoreText = view.findViewById(ViewIds.health_score_value);
            deltaText = view.findViewById(ViewIds.health_score_delta);
            trendIcon = view.findViewById(ViewIds.health_score_trend_icon);
        }

        public void bindGroup(int groupPosition) {

            DatumHealthScores healthScore = data.get(groupPosition);
            // The delta's score is appended right away; a "+" is inserted later for positive
            // values, so 3 becomes "+3", while 0 and negatives stay as they are.
            Delta delta = healthScore.getDelta();
            StringBuilder deltaScore = new StringBuilder();
            deltaScore.append(delta.getScore());

            Date d = new Date();
            String dateString = healthScore.getDate();
            // Requires a date string of at least ten characters. If parsing fails, the exception
            // is logged and d keeps the current time, so the row shows today.
            dateString = dateString.substring(0, 10);

            try {
                d = parseFormat.parse(dateString);
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }

            // In the Thai locale the date is converted to the Buddhist era before formatting.
            String date = displayFormat.format(LocaleUtils.isThai() ? DateUtil.toBuddhistEra(d) : d);

            // The range start is counted back from the row date. Weekly uses 7
            // days and monthly 30. Any other non-daily period leaves the start at the row date.
            if (!period.equals(Frequency.DAILY)) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                if (period.equals(Frequency.WEEKLY)) {
                    cal.add(Calendar.DATE, -7);
                } else if (period.equals(Frequency.MONTHLY)) {
                    cal.add(Calendar.DATE, -30);
                }
                d = cal.getTime();
                // The start is prepended to the end date. For example, a weekly row dated the 15th
                // shows the 8th, then " - ", then the 15th.
                date = displayFormat.format(LocaleUtils.isThai() ? DateUtil.toBuddhistEra(d) : d) + " - " + date;
            }

            dateText.setText(date);

            // The score is rounded to the nearest whole number, so 72.6 shows as "73".
            scoreText.setText(Integer.toString(Math.round(healthScore.getScore().floatValue())));

            boolean ascending;
            // Only a strictly positive delta counts as rising; a delta of 0 takes the falling
            // branch with the down icon and the secondary color.
            if (delta.getScore() > 0) {
                deltaScore.insert(0, "+");
                ascending = true;
                trendIcon.setText(StringIds.icon_trend_up);
                trendIcon.setTextColor(ThemeManager.getAttrColor(trendIcon.getContext(), AttrIds.appColorPrimary));
                deltaText.setTextColor(ThemeManager.getAttrColor(trendIcon.getContext(), AttrIds.appColorPrimary));
            } else {
                ascending = false;
                deltaText.setTextColor(ThemeManager.getAttrColor(trendIcon.getContext(), AttrIds.appColorSecondary));
                trendIcon.setText(StringIds.icon_trend_down);
                trendIcon.setTextColor(ThemeManager.getAttrColor(trendIcon.getContext(), AttrIds.appColorSecondary));
            }

            deltaText.setText(deltaScore.toString());

            List<Explanation> explanationList = healthScore.getExplanations();
            int size;

            StringBuilder builder = new StringBuilder();

            if (explanationList != null && !explanationList.isEmpty()) {
                size = explanationList.size();

                // Domain names are joined with a comma after every item but the last and a space
                // before every item but the first, so three domains give "a, b, c".
                for (int i = 0; i < size; i++) {
                    Explanation exp = explanationList.get(i);

                    if (i != 0) {
                        builder.append(" ");
                    }

                    builder.append(exp.getDomainString(context));

                    if (i < size - 1) {
                        builder.append(",");
                    }
                }
            }

            final String summaryString;

            if (ascending) {
                // The signed delta and the joined domain list fill the increase or decrease
                // summary template, chosen by the same rising test as the icon.
                summaryString = StringUtils.getFormattedString(context, StringIds.health_score_increase_summary, deltaScore.toString(), builder.toString());
            } else {
                summaryString = StringUtils.getFormattedString(context, StringIds.health_score_decrease_summary, deltaScore.toString(), builder.toString());
            }

            summaryText.setText(summaryString);
            // The summary line is hidden when the formatted string comes out empty.
            summaryText.setVisibility(TextUtils.isEmpty(summaryString) ? View.GONE : View.VISIBLE);
        }
    }

    private class ExplanationViewHolder {
        private ViewGroup valueContainer;
        private RelativeLayout deltaContainer;
        private TextView fromText;
        private TextView toText;
        private TextView changeText;
        private TextView deltaText;
        private TextView scoreChangeText;
        private TextView domainText;
        private LinearLayout root;

        public ExplanationViewHolder(View view) {
            view.setTag(this);
            valueContainer = view.findViewById(ViewIds.explanation_score_only_container);
            deltaContainer = view.findViewById(ViewIds.explanation_values_container);
            fromText = view.findViewById(ViewIds.explanation_value_from);
            toText = view.findViewById(ViewIds.explanation_value_to);
            changeText = view.findViewById(ViewIds.explanation_value_change);
            deltaText = view.findViewById(ViewIds.explanation_score_delta);
            scoreChangeText = view.findViewById(ViewIds.explanation_score_change);
            domainText = view.findViewById(ViewIds.explanation_domain);
            root = view.findViewById(ViewIds.explanation_root);
        }

        public void bindExplanation(int groupPosition, int childPosition) {

            // Only the last child of a group gets the rect background; every other child is set
            // back to white so recycled rows do not keep it.
            if (data.get(groupPosition).getExplanations().size() > 0 && ((data.get(groupPosition).getExplanations().size() - 1 == childPosition))) {
                root.setBackgroundResource(DrawableIds.rect);
            } else {
                root.setBackgroundColor(Color.WHITE);
            }
            // View.setPadding takes raw pixels, so this padding does not scale with screen
            // density.
            root.setPadding(10, 15, 0, 15);

            Explanation exp = data.get(groupPosition).getExplanations().get(childPosition);
            String domain = exp.getDomain();
            double deltaScoreDouble = exp.getScoreDelta();
            StringBuilder deltaScoreString = new StringBuilder();
            // The int cast truncates toward zero, so 2.7 shows as "+2", -2.7 as "-2", and 0.4 as
            // "+0" because the sign test uses the unrounded value.
            deltaScoreString.append((int) deltaScoreDouble);
            if (deltaScoreDouble > 0) {
                deltaScoreString.insert(0, "+");
            }

            domainText.setText(exp.getDomainString(context));

            // When both values are zero there are no from/to values to show, so only the score
            // change is displayed.
            if (exp.getValueFrom() == 0 && exp.getValueTo() == 0) {
                valueContainer.setVisibility(View.VISIBLE);
                deltaContainer.setVisibility(View.GONE);

                scoreChangeText.setText(deltaScoreString.toString());
            } else {
                valueContainer.setVisibility(View.GONE);
                deltaContainer.setVisibility(View.VISIBLE);

                String deltaString = "";

                // Weight values go through localized format strings. If a format fails, the error
                // is logged, a toast is shown and that field is left blank.
                if ("weight".equals(domain)) {
                    String weightUnit = context.getString(StringIds.weight_unit);

                    try {
                        deltaString = String.format(context.getString(StringIds.weight_from_format), exp.getValueFrom(), weightUnit);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                        ToastUtil.showToastResource(context, StringIds.format_error);
                    }

                    fromText.setText(deltaString);
                    // Reset so that a failed format below leaves an empty field instead of
                    // repeating the previous text.
                    deltaString = "";

                    try {
                        deltaString = String.format(context.getString(StringIds.weight_to_format), exp.getValueTo(), weightUnit);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                        ToastUtil.showToastResource(context, StringIds.format_error);
                    }

                    toText.setText(deltaString);
                    deltaString = "";

                    try {
                        deltaString = String.format(context.getString(StringIds.weight_change_format), exp.getValueTo() - exp.getValueFrom(), weightUnit);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                        ToastUtil.showToastResource(context, StringIds.format_error);
                    }

                    changeText.setText(deltaString);
                } else {
                    String durationUnit = context.getString(StringIds.duration_unit);
                    fromText.setText(Math.round(exp.getValueFrom()) + " " + durationUnit);
                    toText.setText(Math.round(exp.getValueTo()) + " " + durationUnit);
                    // The change is rounded from the raw difference, not from the two rounded
                    // values: from 7.4 to 8.6 shows 7, 9 and 1.
                    changeText.setText(Math.round(exp.getValueTo() - exp.getValueFrom()) + " " + durationUnit);
                }

                deltaText.setText(deltaScoreString.toString());
            }
        }
    }
}
