/*
 * Turns a Body destination into a screen launch so that callers pick a Destination instead of
 * building intents. navigate finds the matching BodyActivity intent builder and starts it on the
 * caller's Context. Eleven destinations open the add-value flow for a MetricType, and Weight and
 * AddWeight share the WEIGHT intent. The other four open a BodyDetailType detail screen. Nothing
 * is stored between calls.
 */
package com.ralnoto.tracker.shared.features.body.navigation

import android.content.Context
import com.ralnoto.tracker.legacy.activities.BodyActivity
import com.ralnoto.tracker.legacy.holders.MetricType

object BodyNavigator {

    /**
     * Starts exactly one activity per call, and the screen depends only on the destination. For
     * example, Destination.Ldl leads to BodyActivity.addValueIntent(context, MetricType.LDL). The
     * Context passed in must be able to start activities.
     */
    fun navigate(context: Context, destination: Destination) {
        // There is no else branch, so each new Destination subclass needs its own branch here that
        // names its MetricType or BodyDetailType.
        when (destination) {
            is Destination.Weight,
            is Destination.AddWeight ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.WEIGHT))
            is Destination.Waist ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.WAIST))
            is Destination.RestingHeartRate ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.RESTING_HEART_RATE))
            is Destination.BloodPressure ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.BLOOD_PRESSURE))
            is Destination.Cholesterol ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.CHOLESTEROL))
            is Destination.Ldl ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.LDL))
            is Destination.Hdl ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.HDL))
            is Destination.Triglycerides ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.TRIGLYCERIDES))
            is Destination.FastingGlucose ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.FASTING_GLUCOSE))
            is Destination.Hba1c ->
                context.startActivity(BodyActivity.addValueIntent(context, MetricType.HBA1C))
            is Destination.Info ->
                context.startActivity(BodyActivity.openDetailIntent(context, BodyActivity.BodyDetailType.INFO))
            is Destination.BodyValues ->
                context.startActivity(BodyActivity.openDetailIntent(context, BodyActivity.BodyDetailType.BODY_VALUES))
            is Destination.HeartRate ->
                context.startActivity(BodyActivity.openDetailIntent(context, BodyActivity.BodyDetailType.HEART_RATE))
            is Destination.BloodValues ->
                context.startActivity(BodyActivity.openDetailIntent(context, BodyActivity.BodyDetailType.BLOOD_VALUES))
        }
    }

    /**
     * Every subtype is a stateless singleton object, so a destination carries no arguments and is
     * matched purely by type in navigate.
     */
    sealed class Destination {
        object Weight : Destination()
        /**
         * Treated exactly like Weight in navigate: both start the WEIGHT add-value intent.
         */
        object AddWeight : Destination()
        object Waist : Destination()
        object RestingHeartRate : Destination()
        object BloodPressure : Destination()
        object Cholesterol : Destination()
        object Ldl : Destination()
        object Hdl : Destination()
        object Triglycerides : Destination()
        object FastingGlucose : Destination()
        object Hba1c : Destination()
        object Info : Destination()
        object BodyValues : Destination()
        object HeartRate : Destination()
        object BloodValues : Destination()
    }
}
