/*
 * Runs a web sign-in page in a WebView, taking the URL and a redirect prefix from the arguments.
 * When navigation reaches a URL that starts with the prefix, it stops that load and returns the
 * full URL to the hosting activity as RESULT_OK. It then finishes the activity and posts a sticky
 * OAuthCompletedEvent, which ConnectedServicesFragment receives when it registers again.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;

import de.greenrobot.event.EventBus;

public class OAuthWebViewFragment extends BaseFragment {

    private String redirectUri;

    @Override
    protected int getLayoutId() {
        return ResourceIds3.webViewLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout root must be the WebView itself.
        WebView webView = (WebView) view;
        redirectUri = getArguments().getString("bundle_key_redirect_uri");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(redirectUri)) {
                    Intent intent = new Intent();
                    intent.putExtra("bundle_key_redirect_uri", url);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                    // Posted sticky so a subscriber that is not registered now still gets it when
                    // it registers sticky later.
                    EventBus.getDefault().postSticky(new OAuthCompletedEvent());
                    // Returning true keeps the WebView from loading the redirect URL.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is installed before loading, so the first navigation is already intercepted.
        webView.loadUrl(getArguments().getString("bundle_key_url"));
    }
}
