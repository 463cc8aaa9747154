/*
 * Hosts ConnectionsFragment in a container view built in code, with no layout file; createIntent
 * is the way to start it.
 */
package com.ralnoto.tracker.legacy.features.greeting.connections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralnoto.tracker.legacy.fragments.devices.ConnectionsFragment;

/**
 * Last step of the greeting: lets the new user connect services and devices, on the connected
 * services tab first.
 */
public class GreetingConnectionsActivity extends AppCompatActivity {

    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, GreetingConnectionsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A generated id lets the fragment transaction target the container and lets the fragment
        // manager find it again after recreation.
        container.setId(View.generateViewId());
        setContentView(container);

        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), ConnectionsFragment.newInstance(false))
                .commit();
        }
    }
}
