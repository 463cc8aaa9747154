/*
 * Container layout that inflates a fragment host with a label and, on request, places a user
 * header fragment into it. showFragment sets the label text and replaces whatever fragment sits in
 * the container.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

public class UserHeaderContainerView extends LinearLayout {
    private TextView label;

    public UserHeaderContainerView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), ResourceIds3.viewFragmentContainer, this);
    }

    public void showFragment(@NonNull UserHeaderFragment fragment, @NonNull FragmentManager fragmentManager) {
        // The label is looked up only here, so it stays null until the first showFragment call.
        label = findViewById(ViewIds.label);
        label.setText(getContext().getString(StringIds.containerLabel));

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace removes any fragment already in the container, so repeated calls leave a single
        // header.
        transaction.replace(ViewIds.fragmentContainer, fragment);

        FragmentTransactions.commitSafely(transaction);
    }
}
