/*
 * Builds WebViews for chat messages whose body is a full html document and caches them by message
 * id through weak references, so unused views can be garbage-collected and are rebuilt when next
 * asked for. A CSS string built from the theme's message background is made on first use and
 * reused for later pages. Views created with load tracking stay in a pending list until their page
 * finishes. runWhenLoaded uses that list to hold back an action until every pending page is done.
 */
package com.ralnoto.tracker.legacy.chat.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.CoachHtml;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.functions.Action;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageWebViews {
    /**
     * Entries survive after their view is collected; getWebView spots the cleared reference and
     * rebuilds the view.
     */
    private Map<String, WeakReference<WebView>> viewsById = new HashMap<>();
    /**
     * Weak references to views whose first page load has not finished yet.
     */
    private List<WeakReference<WebView>> pendingViews = new ArrayList<>();
    /**
     * Filled by the first createWebView call and reused while non-empty, so later style ids do not
     * change it.
     */
    private String cssColor;

    @Nullable
    WebView getWebView(Context context, MessageDataHolder message, int styleId, boolean animated) {
        String html = message.getBody();
        // The check is case-sensitive and ignores surrounding whitespace, e.g. " <html>…</html>\n"
        // qualifies but "<HTML>…" does not; the untrimmed body is what gets loaded.
        if (html != null && viewsById.get(message.getId()) == null) {
            String trimmed = html.trim();
            if (trimmed.startsWith("<html>") && trimmed.endsWith("</html>")) {
                final WebView view = createWebView(context, html, styleId, animated);
                viewsById.put(message.getId(), new WeakReference<>(view));
            }
        }
        WeakReference<WebView> ref = viewsById.get(message.getId());
        // A rebuilt view is created without load tracking, so runWhenLoaded never waits on it.
        if (ref != null && ref.get() == null) { // has been recycled already
            WebView view = createWebView(context, html, styleId, false);
            ref = new WeakReference<>(view);
            viewsById.put(message.getId(), ref);
        }

        // Null when the message body never qualified as an html document.
        return ref != null ? ref.get() : null;
    }

    @NonNull
    private WebView createWebView(final Context context, final String html, int styleId, boolean needsLoadEvents) {
        WebView ret;
        try {
            // If the constructor throws, one retry uses a context with a default Configuration; a
            // second failure propagates.
            ret = new WebView(context);
        } catch (Throwable e) {
            // retry with a context carrying a default configuration
            ret = new WebView(context.createConfigurationContext(new Configuration()));
        }
        // Returning true consumes every touch, so the page does not react to taps or scrolls.
        ret.setOnTouchListener((view, motionEvent) -> true);

        if (TextUtils.isEmpty(cssColor)) {
            Drawable drawable = ThemeManager.getStyleDrawable(context, StyleIds.messageStyle, android.R.attr.background);
            // Falls back to opaque white when the themed background is not a plain colour.
            int color = drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0xffffffff;
            cssColor = CoachHtml.buildCss(context, styleId, color, 0xffffffff);
        }

        if (needsLoadEvents) {
            // The weak reference lets the pending list avoid keeping the view alive.
            final WeakReference<WebView> ref = new WeakReference<>(ret);
            pendingViews.add(ref);
            ret.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pendingViews.remove(ref);
                }
            });
        }
        // The asset base URL lets relative references in the page resolve against the app's
        // bundled assets.
        ret.loadDataWithBaseURL("file:///android_asset/", CoachHtml.injectBody(html, cssColor), "text/html; charset=utf-8", "UTF-8", null);
        return ret;
    }

    // Runs the action once every pending web view has finished loading, or right away if none is pending.
    void runWhenLoaded(final Action action) {
        // Drops collected views first, since they can never report a finished load.
        for (Iterator<WeakReference<WebView>> it = pendingViews.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }

        if (!pendingViews.isEmpty()) {
            for (final WeakReference<WebView> ref : pendingViews) {
                WebView view = ref.get();
                if (view != null) {
                    // Replaces each pending view's client, and the action runs when the last one
                    // finishes: with two pending views, the first finish leaves one entry and the
                    // second empties the list.
                    view.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            pendingViews.remove(ref);
                            if (pendingViews.isEmpty()) {
                                try {
                                    action.run();
                                } catch (Exception e) {
                                    ErrorReporter.logException(e);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            try {
                // With nothing pending the action runs at once; exceptions from it are logged
                // rather than thrown.
                action.run();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }
}
