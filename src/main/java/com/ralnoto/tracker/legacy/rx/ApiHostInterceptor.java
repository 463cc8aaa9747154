package com.ralnoto.tracker.legacy.rx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The API address as one setting: while the system property {@code mitefen.api} holds an address
 * (e.g. {@code http://127.0.0.1:8765}), requests to the API hosts the code names go there instead
 * (scheme, host and port replaced, path and query kept). Unset, the hosts stay as named.
 */
public class ApiHostInterceptor implements Interceptor {
    public static final String PROPERTY = "mitefen.api";

    private static final List<String> HOSTS = Arrays.asList(
            "api.tracker.example", "api.service.example", "api.healthapp.example", "example.us1.list-manage.com");

    /** The url as it is sent: moved to the set address when its host is one of the API hosts. */
    @Nullable
    public static HttpUrl rewrite(@Nullable HttpUrl url) {
        String address = System.getProperty(PROPERTY);
        HttpUrl target = address == null ? null : HttpUrl.parse(address);
        if (url == null || target == null || !HOSTS.contains(url.host())) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** The text form of {@link #rewrite(HttpUrl)}; text that is no url stays as it is. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }

    @NonNull
    @Override
    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = rewrite(request.url());
        return chain.proceed(url == request.url() ? request : request.newBuilder().url(url).build());
    }
}
