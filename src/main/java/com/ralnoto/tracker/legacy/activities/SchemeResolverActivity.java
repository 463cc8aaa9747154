package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;

/**
 * Entry point for links in the app's own scheme: opens the home screen with the link as its data,
 * where the link is resolved, and closes itself; the browser sign-in's redirect goes to the welcome
 * screen instead.
 */
public class SchemeResolverActivity extends AppCompatActivity {

    Intent homeIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext()).storage().inject(this);
        Uri link = getIntent().getData();
        if (link != null && AuthHelper.getRedirectUri(this).equals(link.getScheme() + "://" + link.getHost())) {
            // The browser sign-in's redirect: its code goes back to the welcome screen that opened it.
            startActivity(new Intent(this, WolWelcomeActivity.class)
                    .putExtra("WelcomeActivity:REGISTRATION_CODE_KEY", link.getQueryParameter("code"))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return;
        }
        Intent intent = new Intent(homeIntent);
        intent.setData(link);
        startActivity(intent);
        finish();
    }
}
