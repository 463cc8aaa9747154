/*
 * Turns a move's or workout's energy values into display text, and converts between joules and
 * kilocalories. The user who owns the record sees the stored and normalized values; anyone else
 * sees only the normalized value.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.Workout;

public class EnergyDescriber {

    @NonNull
    public static String describeUserMoveEnergy(@NonNull Context context,
                                                @Nullable String moveUserId, @NonNull UserMove userMove) {
        String currentUserId = DataSources.getCurrentFenveriaId();
        // Ownership cannot be decided without both ids, so the caller gets an empty string instead
        // of a value.
        if (moveUserId == null || currentUserId == null) {
            return "";
        }
        if (moveUserId.equals(currentUserId)) {
            // Owner's view: raw energy plus the normalized value, with a missing normalized value
            // shown as 0.
            return UnitFormatter.formatValueWithSecondary(
                    userMove.getEnergy(),
                    StringUtils.firstNonNull(userMove.getNormenergy(), (double) 0),
                    context.getResources()
            );
        }
        return UnitFormatter.formatNumberWithUnit(
                StringUtils.firstNonNull(userMove.getNormenergy(), (double) 0),
                context.getResources()
        );
    }

    @NonNull
    public static String describeWorkoutEnergy(@NonNull Context context, @Nullable String moveUserId,
                                               @NonNull Workout workout) {
        String currentUserId = DataSources.getCurrentFenveriaId();
        // Same ownership rule and formatting as the move version above.
        if (moveUserId == null || currentUserId == null) {
            return "";
        }
        if (moveUserId.equals(currentUserId)) {
            return UnitFormatter.formatValueWithSecondary(
                    workout.getEnergy(),
                    StringUtils.firstNonNull(workout.getNormenergy(), (double) 0),
                    context.getResources()
            );
        }
        return UnitFormatter.formatNumberWithUnit(
                StringUtils.firstNonNull(workout.getNormenergy(), (double) 0),
                context.getResources()
        );
    }

    /**
     * Multiplies by 1/4184, since 4184 J make one kcal: 8368 J → 2.0 kcal.
     */
    public static double joulesToKcal(double joules) {
        return joules * 0.0002390057361376673;
    }

    public static double kcalToJoules(double kcal) {
        return 4184 * kcal;
    }
}
