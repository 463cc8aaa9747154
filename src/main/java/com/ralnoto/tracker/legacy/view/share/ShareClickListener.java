/*
 * Validates a stored url for a chosen share target when the view is clicked, then opens the
 * normalized url in a custom tab. Each ShareTarget constant supplies its own url rule, error
 * string and normalizer from SocialHelper. A url that fails the rule shows the target's error in a
 * snackbar and opens nothing.
 */
package com.ralnoto.tracker.legacy.view.share;

import android.content.Context;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.social.SocialHelper;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;

/**
 *
 * Click listener which opens the url in a custom tab if it is valid for the target,
 * otherwise shows an error message.
 *
 */

public class ShareClickListener implements View.OnClickListener {


    /**
     * All three constants override all three methods, so none of them reaches the defaults below
     * (-1, false, unchanged url).
     */
    public enum ShareTarget {
        TWITTER {
            @Override
            public int getErrorResId() {
                return StringIds.invalidTwitterUrl;
            }

            @Override
            public boolean matchesUrl(String shareUrl) {
                return !DataSources.anyTrue("http://twitter.com/".equals(shareUrl),
                        "https://twitter.com/".equals(shareUrl));
            }

            @Override
            public String toShareUrl(@NonNull String shareUrl) {
                return SocialHelper.normalizeTwitterUrl(shareUrl);
            }
        },
        FB {
            @Override
            public int getErrorResId() {
                return StringIds.invalidFacebookUrl;
            }

            @Override
            public boolean matchesUrl(String shareUrl) {
                // Same rule as TWITTER, but against the two bare facebook.com base addresses.
                return !DataSources.anyTrue("http://www.facebook.com/".equals(shareUrl),
                        "https://www.facebook.com/".equals(shareUrl));
            }

            @Override
            public String toShareUrl(@NonNull String shareUrl) {
                return SocialHelper.normalizeFacebookUrl(shareUrl);
            }
        },
        BLOG {
            @Override
            public int getErrorResId() {
                return StringIds.invalidBlogUrl;
            }

            @Override
            public boolean matchesUrl(String shareUrl) {
                // Relies on Android's URLUtil.isValidUrl, which returns false for null or empty
                // input.
                return URLUtil.isValidUrl(shareUrl);
            }

            @Override
            public String toShareUrl(@NonNull String shareUrl) {
                return SocialHelper.normalizeWebsite(shareUrl);
            }
        };

        @StringRes
        public int getErrorResId() {
            return -1;
        }

        public boolean matchesUrl(String shareUrl) {
            return false;
        }

        public String toShareUrl(@NonNull String urlString) {
            return urlString;
        }
    }

    /**
     * Package-private, unlike url, so code in the same package can read or replace the target
     * after construction.
     */
    ShareTarget target;
    private String url;

    /**
     * Init the ShareClickListener.
     *
     * @param url    The url which should be opened.
     * @param target The social network the url belongs to.
     */
    public ShareClickListener(String url, ShareTarget target) {
        this.url = url;
        this.target = target;
    }


    @Override
    public void onClick(@NonNull View view) {
        Context context = view.getContext();
        // Validation runs on every click against the current value of url.
        if (!target.matchesUrl(url)) {
            SnackbarHelper.showMessage(view, target.getErrorResId());
            return;
        }
        // The stored url is replaced by its normalized form, so a later click validates and
        // normalizes that form, not the one passed in.
        url = target.toShareUrl(url);
        CustomTabsHelper.openUrl(context, url);
    }
}
