package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.view.View;

import h.b0.c.l;

public final class ViewCreatorBinder {
    /**
     * Replaces any view factory already set on self.
     */
    public static void setViewCreator(WorkoutsFragment2 self, l<Context, View> creator) {
        self.viewFactory = creator;
    }
}
