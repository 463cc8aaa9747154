/*
 * Renders one DatedAmount row: the date goes through a localized pattern taken from a string
 * resource, and the amount is floored to a whole number before UnitConverter groups it with the
 * "###,###" pattern.
 */
package com.ralnoto.tracker.legacy.rewards.points;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.ParseException;
import java.util.List;

/**
 * UI for an {@link DatedAmount}
 */
public class DatedAmountViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView dateText;
    private TextView amountText;

    public DatedAmountViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        dateText = itemView.findViewById(ViewIds.amountDate);
        amountText = itemView.findViewById(ViewIds.amountValue);
    }

    public void bind(DatedAmount model, List<CatalogAssetDatum> coachArticles) {
        // The date pattern is read through the context given at construction; RewardsAdapter
        // passes the application context here.
        dateText.setText(DateUtil.formatLocalized(context.getString(StringIds.pointsDateFormat), model.getDate()));
        // Math.floor drops the fraction but keeps a double, so 1234.7 becomes the string "1234.0",
        // and a negative value moves down, so -2.5 becomes "-3.0".
        String totalPointsString = String.valueOf(Math.floor(model.getAmount()));
        try {
            String formattedPointsString = UnitConverter.formatNumberWithPattern(totalPointsString, 2, "###,###");
            amountText.setText(formattedPointsString);
        } catch (ParseException exception) {
            ErrorReporter.logException(exception);
            // INVISIBLE rather than GONE keeps the row's layout space when the amount cannot be
            // formatted; the exception is logged first.
            amountText.setVisibility(View.INVISIBLE);
        }
    }
}
