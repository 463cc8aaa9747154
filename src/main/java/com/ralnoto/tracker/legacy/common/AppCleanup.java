package com.ralnoto.tracker.legacy.common;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.NullableBox;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resolves signed links (links that redirect, with the user's token, to the real file) and keeps
 * the resolved addresses until a screen that shows them releases them.
 */
public final class AppCleanup {

    private static final AppCleanup INSTANCE = new AppCleanup();

    private final Map<String, String> resolvedLinks = new ConcurrentHashMap<>();

    private AppCleanup() {
    }

    public static AppCleanup getInstance() {
        return INSTANCE;
    }

    /**
     * Emits the address the link redirects to, the link itself when it does not redirect, or an
     * empty box when the server refuses it. Runs on the api scheduler, delivers on the main
     * thread.
     */
    public static Observable<NullableBox<String>> resolveSignedLink(@NonNull Uri uri) {
        return Observable.fromCallable(() -> {
            NullableBox<String> box = new NullableBox<>();
            String link = uri.toString();
            String cached = INSTANCE.resolvedLinks.get(link);
            if (cached != null) {
                box.value = cached;
                return box;
            }
            OkHttpClient client = ApiManager.getInstance().createHttpClient().newBuilder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build();
            try (Response response = client.newCall(new Request.Builder().url(link).head().build()).execute()) {
                if (response.isRedirect()) {
                    box.value = response.header("Location");
                } else if (response.isSuccessful()) {
                    box.value = link;
                }
            }
            if (box.value != null) {
                INSTANCE.resolvedLinks.put(link, box.value);
            }
            return box;
        }).subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    public void release() {
        resolvedLinks.clear();
    }
}
