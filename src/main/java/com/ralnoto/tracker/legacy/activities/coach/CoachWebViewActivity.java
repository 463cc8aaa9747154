/*
 * Shows the page given in the "url" extra in a WebView with JavaScript enabled. The toolbar title
 * comes from the "titleRes" extra. WebPageStateClient hides the progress bar once the page
 * finishes or fails, and shows a failure's description as a toast. Both the system back key and
 * the toolbar's up arrow move back through the WebView's history before leaving the screen. Each
 * creation records a coach web screen event.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BindingActivity;
import com.ralnoto.tracker.legacy.databinding.WebViewPageBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;

public class CoachWebViewActivity extends BindingActivity<WebViewPageBinding> {

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_coach_web_view;
    }

    @Override
    protected void initViews() {
        String extra = getIntent().getStringExtra("url");
        // A missing or empty extra is replaced with "", so loadUrl is never called with null.
        binding.webView.loadUrl(TextUtils.isEmpty(extra) ? "" : extra);
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);

        WebViewClient client = new WebPageStateClient();
        binding.webView.setWebViewClient(client);

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        // Without a "titleRes" extra the title falls back to coach_web_title.
        toolbar.setTitle(getIntent().getIntExtra("titleRes", StringIds.coach_web_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the pages visited in the WebView, and closes the activity only when
        // there is no history left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.COACH_WEB_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    /**
     * An inner class, so it can reach binding and showToastMessage. Either callback hides the
     * progress bar, so the bar does not stay visible after a failed load.
     */
    private class WebPageStateClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            binding.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showToastMessage(description);
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sending home through onBackPressed makes the up arrow walk the web history the same way
        // the back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
