package com.ralnoto.tracker.legacy.ui.widgets.pager.math;

/**
 * Page arithmetic of paged widgets.
 */
public final class PageMath {

    private PageMath() {
    }

    /** How many pages itemCount items fill at perPage a page; a partly filled last page counts. */
    public static int countPages(int itemCount, int perPage) {
        return (itemCount + perPage - 1) / perPage;
    }
}
