/*
 * Assembles a plain-text support report line by line in one StringBuilder. Most append methods add
 * a localized label, a colon, a value and a newline, then return the builder so calls chain. The
 * order of calls sets the order of lines. build returns the text so far and can be called again.
 * Values come from the arguments, device build fields and the current user profile.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;

import java.util.Arrays;
import java.util.List;

public class SupportReportBuilder {

    private final Context context;
    /**
     * Thirty dashes, which appendSeparator appends as characters.
     */
    private final char[] separator;

    private StringBuilder report;

    public SupportReportBuilder(Context context) {
        this.report = new StringBuilder();
        // Keeps only the application context, which every string lookup here uses.
        this.context = context.getApplicationContext();
        separator = new char[30];
        Arrays.fill(separator, '-');
    }

    private String getAppName() {
        return context.getString(StringIds.app_name);
    }

    /**
     * Writes a line of the form label: app name and version name.
     */
    public SupportReportBuilder appendAppInfo() {
        report.append(context.getString(StringIds.report_app))
                .append(":")
                .append(" ")
                .append(getAppName())
                .append(" ")
                .append(DataSources.getAppVersionName())
                .append("\n");
        return this;
    }

    public String build() {
        return report.toString();
    }

    /**
     * Lists the names of connected services separated by ", ". A null list writes the unavailable
     * text and returns before the newline, so the next append continues that line. An empty list,
     * or one with nothing connected, writes the no-services text.
     */
    public SupportReportBuilder appendServices(List<ServiceConnectionHolder> connections) {
        report.append(context.getString(StringIds.report_services))
                .append(":")
                .append(" ");

        if (connections == null) {
            report.append(context.getString(StringIds.report_services_unavailable));
            return this;
        }

        // Set once the first connected service is written; it decides whether the trailing
        // separator is trimmed or the no-services text is written.
        boolean wasServiceAppended = false;
        for (int i = 0; i < connections.size(); i++) {
            ServiceConnectionHolder serviceConnectionHolder = connections.get(i);
            ServiceDatum serviceDatum = serviceConnectionHolder.getService();
            if (serviceConnectionHolder.isConnected()) {
                if (!wasServiceAppended) {
                    wasServiceAppended = true;
                }
                report.append(serviceDatum.getName());
                report.append(",")
                        .append(" ");
            }
        }
        if (wasServiceAppended) {
            // Deletes the one character at length minus 2, the comma after the last name, so "A,
            // B, " becomes "A, B " before the newline.
            report.delete(report.length() - 2, report.length() - 1);
        } else {
            report.append(context.getString(StringIds.report_no_services));
        }

        report.append("\n");

        return this;
    }

    /**
     * Empty text per StringUtils.isEmptyText writes nothing at all, so no label appears without a
     * value.
     */
    public SupportReportBuilder appendField(String field) {
        if (!StringUtils.isEmptyText(field)) {
            report.append(context.getString(StringIds.report_field))
                    .append(":")
                    .append(" ")
                    .append(field)
                    .append("\n");
        }
        return this;
    }

    /**
     * Reads the current profile on every call and passes "" as the mapOrDefault default, so the
     * line can end right after the label.
     */
    public SupportReportBuilder appendFirstName() {
        report.append(context.getString(StringIds.report_first_name))
                .append(":")
                .append(" ")
                .append(StringUtils.mapOrDefault(LegacyDbUtils.getCurrentUserProfile(), DBUserProfile::getNameFirst, ""))
                .append("\n");
        return this;
    }

    /**
     * The value after the install-id label comes from LocaleUtils.getDeviceExtraLanguage.
     */
    public SupportReportBuilder appendInstallId() {
        report.append(context.getString(StringIds.install_id))
                .append(":")
                .append(" ")
                .append(LocaleUtils.getDeviceExtraLanguage())
                .append("\n");
        return this;
    }

    /**
     * Same profile lookup and empty default as appendFirstName, for the last name.
     */
    public SupportReportBuilder appendLastName() {
        report.append(context.getString(StringIds.report_last_name))
                .append(":")
                .append(" ")
                .append(StringUtils.mapOrDefault(LegacyDbUtils.getCurrentUserProfile(), DBUserProfile::getNameLast, ""))
                .append("\n");
        return this;
    }

    /**
     * StringBuilder.append(char[]) writes the dashes themselves, followed by a newline.
     */
    public SupportReportBuilder appendSeparator() {
        report.append(separator).append("\n");
        return this;
    }

    /**
     * Same profile lookup and empty default as appendFirstName, for the email.
     */
    public SupportReportBuilder appendEmail() {
        report.append(context.getString(StringIds.report_email))
                .append(":")
                .append(" ")
                .append(StringUtils.mapOrDefault(LegacyDbUtils.getCurrentUserProfile(), DBUserProfile::getEmail, ""))
                .append("\n");
        return this;
    }

    /**
     * Same profile lookup and empty default as appendFirstName, for the nickname.
     */
    public SupportReportBuilder appendNickname() {
        report.append(context.getString(StringIds.report_nickname))
                .append(":")
                .append(" ")
                .append(StringUtils.mapOrDefault(LegacyDbUtils.getCurrentUserProfile(), DBUserProfile::getNickname, ""))
                .append("\n");
        return this;
    }

    /**
     * Writes the resource text followed by a blank line, or nothing when that text is empty;
     * getString throws for an id that does not exist.
     */
    public SupportReportBuilder appendResource(@StringRes int stringResource) {
        String resName = context.getString(stringResource);
        if (!StringUtils.isEmptyText(resName)) {
            report.append(resName)
                    .append("\n")
                    .append("\n");
        }
        return this;
    }

    /**
     * Produces a line like label: maker/model (Android release).
     */
    public SupportReportBuilder appendDeviceInfo() {
        report.append(context.getString(StringIds.report_device))
                .append(":")
                .append(" ")
                .append(Build.MANUFACTURER)
                .append("/")
                .append(Build.MODEL)
                .append(" (")
                .append("Android")
                .append(" ")
                .append(Build.VERSION.RELEASE)
                .append(")")
                .append("\n");
        return this;
    }

    /**
     * Same rule as appendField: empty text adds no line.
     */
    public SupportReportBuilder appendDescription(String description) {
        if (!StringUtils.isEmptyText(description)) {
            report.append(context.getString(StringIds.report_description))
                    .append(":")
                    .append(" ")
                    .append(description)
                    .append("\n");
        }
        return this;
    }

    /**
     * Same rule as appendField: empty text adds no line.
     */
    public SupportReportBuilder appendSummary(String summary) {
        if (!StringUtils.isEmptyText(summary)) {
            report.append(context.getString(StringIds.report_summary))
                    .append(":")
                    .append(" ")
                    .append(summary)
                    .append("\n");
        }
        return this;
    }

    /**
     * Five newlines, which leave four blank lines when the previous line already ended with a
     * newline.
     */
    public SupportReportBuilder appendBlankLines() {
        report.append("\n\n\n\n\n");
        return this;
    }
}
