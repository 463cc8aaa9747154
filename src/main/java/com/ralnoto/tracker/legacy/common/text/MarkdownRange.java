/*
 * Holds one match's start (inclusive) and end (exclusive) offsets as findMatches fills them;
 * SpanFactory gives linkifyText a fresh StyleSpan per match, and its package-private createSpan
 * can only be implemented inside this package.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.text.style.StyleSpan;

public class MarkdownRange {

    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "Markdown{"
                + "endPosition=" + end
                + ", startPosition=" + start + "}";
    }

    /**
     * Supplies the style span applied to each matched range
     */

    public abstract static class SpanFactory {
        abstract StyleSpan createSpan();
    }

}
