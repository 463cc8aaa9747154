/*
 * Assigns a Context-to-View factory to a WorkoutHistoryFragment's viewFactory field.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ViewCreatorBinder {
    public static void setViewCreator(WorkoutHistoryFragment self, Function1<Context, View> creator) {
        self.viewFactory = creator;
    }
}
