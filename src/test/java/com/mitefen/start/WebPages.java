package com.mitefen.start;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page engine that Robolectric's WebView lacks (it loads nothing): fetches the page a WebView was
 * told to load (API hosts reached through mitefen.api, as the app's own requests), gives its text, and
 * submits its form with the button the user presses; the redirect that answers goes to the view's
 * WebViewClient as a navigation does, and is loaded when the client does not take it.
 */
public final class WebPages {

    private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL);
    private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"");
    private static final Pattern BUTTON = Pattern.compile("<button[^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"[^>]*>([^<]*)</button>");

    private WebPages() {
    }

    /** The text of the page the view shows, tags left out; empty when it shows none. */
    public static String text(WebView view) throws IOException {
        String url = shadowOf(view).getLastLoadedUrl();
        return url == null ? "" : html(read(open(url)).replaceAll("(?s)<head>.*?</head>", "")).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Presses the form button labelled label on the page the view shows. */
    public static void press(WebView view, String label) throws IOException {
        String url = shadowOf(view).getLastLoadedUrl();
        Matcher form = FORM.matcher(url == null ? "" : read(open(url)));
        while (form.find()) {
            Matcher button = BUTTON.matcher(form.group(2));
            while (button.find()) {
                if (!html(button.group(3)).trim().equalsIgnoreCase(label)) {
                    continue;
                }
                StringBuilder body = new StringBuilder(encode(button.group(1)) + "=" + encode(html(button.group(2))));
                for (Matcher hidden = HIDDEN.matcher(form.group(2)); hidden.find(); ) {
                    body.append('&').append(encode(html(hidden.group(1)))).append('=').append(encode(html(hidden.group(2))));
                }
                HttpURLConnection post = open(new URL(new URL(url), html(form.group(1))).toString());
                post.setRequestMethod("POST");
                post.setDoOutput(true);
                post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = post.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                String location = post.getHeaderField("Location");
                read(post);
                WebViewClient client = shadowOf(view).getWebViewClient();
                if (location != null && (client == null || !client.shouldOverrideUrlLoading(view, location))) {
                    view.loadUrl(location);
                }
                return;
            }
        }
        throw new IllegalStateException("no button \"" + label + "\" on " + url);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiHostInterceptor.rewrite(url)).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                s.transferTo(out);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
