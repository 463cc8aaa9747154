package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.di.factory.Session;

/**
 * Entry point for links in the app's own scheme: opens the home screen with the link as its data,
 * where the link is resolved, and closes itself.
 */
public class SchemeResolverActivity extends AppCompatActivity {

    Intent homeIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext()).storage().inject(this);
        Intent intent = new Intent(homeIntent);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
