/*
 * Renders markdown received as text into Android views and rewrites regex matches as styled runs.
 * renderLayout clears a container, lets ImageMarkdown fill it, falls back to MarkdownMessage on a
 * separate TextView when ImageMarkdown reports no HTML, then linkifies every child TextView;
 * showLayout wraps it and collapses both views on failure. linkifyText uses findMatches to split a
 * TextView's text into plain gaps and replaced matches, and buildLink writes the [title](url) form
 * that MarkdownMessage parses.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.common.SpanBuilder;
import com.ralnoto.tracker.legacy.utils.LinkifyHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class. Used to render layouts received from server side
 */

public final class MarkdownHelper {

    /**
     * Replace all links with spans, linkify case
     *
     * @param text         text view to replace links with
     * @param pattern      compiled regular expression to find matches
     * @param titleFactory maps each matched text to the text shown in its place
     * @param spanFactory  span factory, displaying results with
     */
    public static void linkifyText(@NonNull TextView text, @NonNull Pattern pattern, @NonNull io.reactivex.functions.Function<String, String> titleFactory, @NonNull MarkdownRange.SpanFactory spanFactory) {
        CharSequence textToLinkify = text.getText();
        if (TextUtils.isEmpty(textToLinkify)) {
            return;
        }

        List<MarkdownRange> matches = MarkdownHelper.findMatches(textToLinkify.toString(), pattern);
        if (StringUtils.isNullOrEmpty(matches)) {
            return;
        }

        SpanBuilder newText = new SpanBuilder();
        // The text is rebuilt from gaps and replacements; matches come from Matcher.find in
        // ascending, non-overlapping order, so each gap runs from the previous end to the next
        // start. Example: "see #12 and #34" with pattern #\d+ gives ranges 4–7 and 12–15,
        // producing "see ", the styled #12 replacement, " and ", the styled #34 replacement;
        // lastEnd ends at 15, the length, so no tail is added.
        int lastEnd = 0;
        for (MarkdownRange range : matches) {

            CharSequence before = textToLinkify.subSequence(lastEnd, range.getStart());
            newText.append(before);

            String linkTitle = textToLinkify.subSequence(range.getStart(), range.getEnd()).toString();

            String newLinkTitle = null;
            // A failing titleFactory is logged rather than thrown, and the match is then appended
            // with a null title.
            try {
                newLinkTitle = titleFactory.apply(linkTitle);
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
            String linkUrl = newLinkTitle;

            // Each match gets its own span instance from the factory.
            newText.appendStyled(linkUrl, spanFactory.createSpan());

            lastEnd = range.getEnd();
        }

        if (lastEnd != textToLinkify.length()) {
            CharSequence remained = textToLinkify.subSequence(lastEnd, textToLinkify.length());
            newText.append(remained);
        }

        text.setText(newText.build());

    }

    /**
     * Convert link to markdown style, so it will looks like [title](link)
     */
    @NonNull
    public static String buildLink(String title, LinkType type, String suffix) {
        return "[" + title + "](" + type.getUrl() + "/" + suffix + ")";
    }

    @NonNull
    public static List<MarkdownRange> findMatches(@Nullable String text, @NonNull Pattern pattern) {
        // Null or empty text yields the shared immutable empty list, so callers must not add to
        // the result.
        if (TextUtils.isEmpty(text)) {
            return Collections.emptyList();
        }

        List<MarkdownRange> result = new ArrayList<>();

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            MarkdownRange link = new MarkdownRange();
            // Start is inclusive and end exclusive, matching subSequence in linkifyText.
            link.setStart(matcher.start());
            link.setEnd(matcher.end());
            result.add(link);
        }

        return result;
    }

    public static void renderLayout(@Nullable LinearLayout layoutRoot, @NonNull TextView textView, @NonNull String text,
                                    @Nullable Map<String, String> resources, int textColor,
                                    @LayoutRes int imageHolderLayout, @LayoutRes int imageErrorLayout) throws ParseException {

        if (layoutRoot == null)
            return;

        try {
            layoutRoot.removeAllViews();

            // The returned flag decides which view shows content: false means the markdown goes to
            // textView, true hides it.
            boolean isHtml = ImageMarkdown.renderMarkdown(layoutRoot, text, resources, textColor, imageHolderLayout, imageErrorLayout);

            if (!isHtml) {
                textView.setVisibility(View.VISIBLE);
                MarkdownMessage.setMarkdownText(textView, text);
            } else
                textView.setVisibility(View.GONE);

            // Children added by ImageMarkdown that are TextViews get their links made clickable;
            // other views are skipped.
            for (int i = 0; i < layoutRoot.getChildCount(); i++) {
                View v = layoutRoot.getChildAt(i);
                if (v instanceof TextView) {
                    LinkifyHelper.linkifyView((TextView) v, 1, textView.getContext());
                }
            }

            LinkifyHelper.linkifyView(textView, 1, textView.getContext());
        } catch (Exception e) {
            ErrorReporter.logException(e);
            // Any failure, including one from linkification, surfaces as ParseException with
            // offset -1, which showLayout handles.
            throw new ParseException(e.getMessage(), -1);
        }

    }

    public static void setMarkdownText(@NonNull TextView textView, @Nullable String text) {
        try {
            String output = ImageMarkdown.parseMarkdown(text).getText();
            // The view is cleared before rendering, so empty parser output or an exception leaves
            // it blank.
            textView.setText(null);
            if (TextUtils.isEmpty(output))
                return;
            output = output.trim();
            MarkdownMessage.setMarkdownText(textView, output);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            textView.setText(null);
        }
    }

    public static void showLayout(@Nullable LinearLayout layoutRoot, @NonNull TextView textView, @NonNull String html,
                                  @Nullable Map<String, String> resources, int textColor,
                                  @LayoutRes int imageHolderLayout, @LayoutRes int imageErrorLayout) {
        if (layoutRoot == null)
            return;
        try {
            layoutRoot.setVisibility(View.VISIBLE);
            // Since renderLayout converts every exception to ParseException, this catch covers all
            // render failures by emptying and hiding the container and clearing textView.
            renderLayout(layoutRoot, textView, html, resources,
                    textColor, imageHolderLayout, imageErrorLayout);
        } catch (ParseException e) {
            layoutRoot.removeAllViews();
            layoutRoot.setVisibility(View.GONE);
            textView.setText("");
        }
    }


}
