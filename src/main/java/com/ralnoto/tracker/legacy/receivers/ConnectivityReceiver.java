/*
 * A one-shot listener for CONNECTIVITY_ACTION broadcasts. register builds a receiver around an
 * RxJava Action and registers it with the given context. The first broadcast that has extras and
 * does not report a lost connection runs the action, and then the receiver unregisters itself.
 * unregister lets a caller drop the receiver before that happens.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.functions.Action;

public class ConnectivityReceiver extends BroadcastReceiver {

    final Action action;

    private ConnectivityReceiver(@NonNull Action action) {
        this.action = action;
    }

    @NonNull
    public static ConnectivityReceiver register(@NonNull Context context, @NonNull Action action) {
        ConnectivityReceiver receiver = new ConnectivityReceiver(action);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    public static void unregister(@NonNull Context context, @Nullable ConnectivityReceiver receiver) {
        StringUtils.tryAccept(receiver, context::unregisterReceiver);
    }

    // Runs the action once a connection is available, then unregisters itself.
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Broadcasts with no extras are ignored. EXTRA_NO_CONNECTIVITY defaults to false, so a
        // missing flag counts as connected.
        if (extras == null || intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            return;
        }
        try {
            action.run();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        // This runs even when the action threw, because the exception is caught above.
        context.unregisterReceiver(this);
    }
}
