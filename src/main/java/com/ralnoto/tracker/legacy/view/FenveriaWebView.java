/*
 * A WebView that reports each non-empty URL it loads as a screen analytics event, after handing
 * the URL to the normal WebView loading.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.utils.DataSources;

public class FenveriaWebView extends WebView {

    public FenveriaWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passing the framework webViewStyle attribute keeps the default WebView styling when the
        // view is inflated from XML.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public FenveriaWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Loading starts before tracking. Null or empty URLs are loaded but not tracked, and each
        // tracked URL is normalized before it is wrapped in the tracking state.
        if (!TextUtils.isEmpty(url)) {
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT, TrackingState.ofUrl(DataSources.normalizeUri(url)));
        }
    }
}
