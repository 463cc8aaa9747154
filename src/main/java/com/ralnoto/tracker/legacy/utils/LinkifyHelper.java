/*
 * Finds web URLs in a TextView's text and covers each with a span that opens the URL through
 * CustomTabsHelper when tapped, much as Android's Linkify does. linkifyView is the entry point: it
 * passes the text, or a SpannableString copy of it, to linkifySpannable. That method removes
 * existing URLSpans, collects WEB_URL matches with normalized schemes, drops overlapping matches,
 * and then lays a LinkClickSpan and a placeholder span over each remaining range. When at least
 * one link is added, the view gets a LinkMovementMethod so taps reach the spans, and a copied text
 * is written back with setText.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.common.text.LinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Very much like {@link android.text.util.Linkify}, but will use our {@link LinkClickSpan} as it's span
 */
public class LinkifyHelper {

    /**
     * Rejects a match whose preceding character is '@', so the host after an '@' is not linked on
     * its own; a match at index 0 has no preceding character and is accepted.
     */
    private static final Linkify.MatchFilter atSignFilter =
            (s, start, end) -> {
                return start == 0 || s.charAt(start - 1) != '@';
            };

    /**
     * Installs LinkMovementMethod only when the view lacks one and its linksClickable flag is set;
     * without a LinkMovementMethod, taps never reach the spans' onClick.
     */
    private static void enableLinkMovement(@NonNull TextView widget) {
        MovementMethod mMovementMethod = widget.getMovementMethod();

        if ((mMovementMethod == null) ||
                !(mMovementMethod instanceof LinkMovementMethod)) {
            if (widget.getLinksClickable()) {
                widget.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * mask only gates the work here: zero returns false at once, and every non-zero value runs the
     * same web-URL-only pass.
     */
    private static boolean linkifySpannable(@NonNull Spannable text,
                                            int mask,
                                            Context context) {
        if (mask == 0) {
            return false;
        }

        // Existing URLSpans in the whole text are removed before matching, walking from the last
        // one back to the first.
        URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }

        ArrayList<LinkMatch> links = new ArrayList<>();

        // Only the http, https and rtsp schemes are recognized, and the null transform filter
        // leaves each match text as it is before scheme normalization.
        collectMatches(
                links,
                text,
                Patterns.WEB_URL,
                new String[]{"http://", "https://", "rtsp://"},
                atSignFilter,
                null);

        removeOverlaps(links);

        // With no matches, false is returned and the text keeps only the removal of its old
        // URLSpans.
        if (links.size() == 0) {
            return false;
        }

        for (LinkMatch link : links) {
            applyLinkSpan(link.url, link.start, link.end, text, context);
        }

        return true;
    }

    /**
     * Returns true only when at least one link was applied. Spannable text is edited in place and
     * needs no setText; any other CharSequence is copied, and the copy is set back on the view
     * only when links were found.
     */
    public static boolean linkifyView(@NonNull TextView view, int mask, Context context) {
        if (mask == 0) {
            return false;
        }
        CharSequence text = view.getText();

        if (text instanceof Spannable) {
            if (linkifySpannable((Spannable) text, mask, context)) {
                enableLinkMovement(view);
                return true;
            } else {
                return false;
            }
        }

        SpannableString s = SpannableString.valueOf(text);

        if (linkifySpannable(s, mask, context)) {
            enableLinkMovement(view);
            view.setText(s);
            return true;
        }

        return false;
    }

    @SuppressWarnings("Range")
    private static void applyLinkSpan(final String url, final int start,
                                      final int end, Spannable text, final Context context) {
        // The link color is read from the theme attribute resIdLowW in the given context, so the
        // context must carry the app theme.
        final LinkSpan span = new LinkClickSpan(
                url,
                ThemeManager.getAttrColor(context, ResourceIds.resIdLowW));
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The LinkClickSpan constructor always marks itself clickable, so the placeholder span is
        // added over every link range; both spans are exclusive at each end, so text typed at a
        // boundary does not extend them.
        if (span.isClickable()) {
            text.setSpan(
                    MarkdownMessage.createPlaceholderSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Each kept match records its normalized URL but its original start and end, so span ranges
     * stay aligned with the raw text even when normalizeUrl adds a scheme prefix.
     */
    private static void collectMatches(ArrayList<LinkMatch> links,
                                       Spannable text, Pattern pattern,
                                       String[] schemes, Linkify.MatchFilter matchFilter,
                                       @Nullable Linkify.TransformFilter transformFilter) {
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            if (matchFilter != null && !matchFilter.acceptMatch(text, start, end)) {
                continue;
            }

            LinkMatch link = new LinkMatch();
            link.url = normalizeUrl(matcher.group(0), schemes, matcher, transformFilter);
            link.start = start;
            link.end = end;

            links.add(link);
        }
    }

    private static String normalizeUrl(@NonNull String url, @NonNull String[] schemes,
                                       Matcher matcher, @Nullable Linkify.TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(matcher, url);
        }

        boolean hasPrefix = false;

        for (int i = 0; i < schemes.length; i++) {
            if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                hasPrefix = true;

                // Fix capitalization if necessary
                if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
                    url = schemes[i] + url.substring(schemes[i].length());
                }

                break;
            }
        }

        if (!hasPrefix && schemes.length > 0) {
            url = schemes[0] + url;
        }

        return url;
    }

    /**
     * Sorts matches by start ascending, with longer matches first when starts are equal, then
     * compares adjacent pairs. When the next match starts inside the current one, the contained or
     * shorter match is removed and the same index is checked again. Equal-length partial overlaps
     * are both kept. Example: [0,10) and [5,20) overlap with lengths 10 and 15, so the first is
     * removed.
     */
    private static void removeOverlaps(ArrayList<LinkMatch> links) {
        // Sort
        Collections.sort(links, (o1, o2) -> {
            int a = o1.start;
            int b = o2.start;

            if (a < b) {
                return -1;
            } else if (a > b) {
                return 1;
            } else {
                int d = o1.end;
                int e = o2.end;

                if (d < e) {
                    return 1;
                } else if (d > e) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        int size = links.size();
        int i = 0;

        while (i < size - 1) {
            LinkMatch m1 = links.get(i);
            LinkMatch m2 = links.get(i + 1);
            int remove = -1;

            if (m1.start <= m2.start && m1.end > m2.start) {
                if (m2.end <= m1.end) {
                    remove = i + 1;
                } else if (m1.end - m1.start > m2.end - m2.start) {
                    remove = i + 1;
                } else if (m1.end - m1.start < m2.end - m2.start) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    size--;
                    continue;
                }
            }

            i++;
        }
    }

    /**
     * Holds one match: its normalized URL and its [start, end) range in the source text.
     */
    private static class LinkMatch {
        String url;
        int start;
        int end;
    }

    /**
     * Span that opens its URL through CustomTabsHelper on tap and logs any exception from that
     * call instead of throwing. updateDrawState only sets the fixed color and does not call the
     * superclass.
     */
    private static class LinkClickSpan extends LinkSpan {

        private final String url;
        private final int linkColor;

        LinkClickSpan(String url, int linkColor) {
            this.url = url;
            this.linkColor = linkColor;
            setClickable(true);
        }

        @Override
        public void onClick(View widget) {
            try {
                CustomTabsHelper.openUrl(widget.getContext(), url);
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
        }
    }

}
