/*
 * Turns body, heart-rate and blood domain models into lists of SectionItem rows for display, and
 * gives each row a click action that writes a BodyNavigator.Destination, wrapped in
 * ConsumableValue, into the MutableLiveData the caller passes in. The mapper keeps no state of its
 * own. That LiveData is the only link between a tapped row and navigation: whoever observes it
 * decides what each destination opens. Every text value is resolved through the given Context at
 * mapping time, so the rows have to be rebuilt to reflect a locale or unit change. Each method is
 * independent and can be called in any order.
 */
package com.ralnoto.tracker.shared.features.body.navigation

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.ui.util.ConsumableValue
import sections.model.SectionItem
import com.ralnoto.tracker.shared.common.ui.format.BodyMeasureFormatter
import com.ralnoto.tracker.shared.common.ui.format.IntegerFormatter
import com.ralnoto.tracker.shared.common.ui.format.UnitFormatter
import com.ralnoto.tracker.shared.common.ui.popupmenu.MenuItemUiModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyTitleDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleEditableItemsDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleTypeDomainModel
import com.ralnoto.tracker.shared.features.body.models.BodyTitleUiModel
import com.ralnoto.tracker.shared.features.body.models.BodyValueUiModel

/**
 * A stateless singleton, so the same functions can be shared by any screen that supplies its own
 * Context and LiveData.
 */
object BodyValuesMapper {

    /**
     * Builds the five physical-value rows in a fixed order: weight, BMI, waist, body fat and
     * height. The order of the add calls is the order shown on screen. The capacity passed to
     * buildList is only a size hint and matches the five adds; the result is a read-only list.
     */
    fun bodyValueItems(
        context: Context,
        bodyPhysicalValuesDomainModel: BodyPhysicalValuesDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<ConsumableValue<BodyNavigator.Destination>>,
        isMetric : Boolean
    ): Collection<SectionItem> = buildList(5) {
        // isMetric is passed straight through to the formatter, which picks the unit; BMI below
        // gets no flag because it is formatted as a plain one-decimal number.
        add(BodyValueUiModel(
            title = context.getString(R.string.body_value_weight_name), //Weight
            value = BodyMeasureFormatter.formatWeight(context, bodyPhysicalValuesDomainModel.weight,isMetric),
            chevronIconResId = R.drawable.chevron_right
        ) {
            // Assigning value directly rather than calling postValue requires this lambda to run
            // on the main thread, which holds for click callbacks. A fresh ConsumableValue is
            // created on every click, so repeated taps each emit a new wrapper even when the
            // destination is the same.
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.body_value_bmi_name), //BMI
            value = BodyMeasureFormatter.formatOneDecimal(context, bodyPhysicalValuesDomainModel.bmi),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.body_value_waist_circumference_name), //Waist
            value = BodyMeasureFormatter.formatHeight(context, bodyPhysicalValuesDomainModel.waist,isMetric),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        // The row passes both weight and fatMass to the formatter, so the shown value is computed
        // from the two at mapping time; changing either input changes this row.
        add(BodyValueUiModel(
            title = context.getString(R.string.body_value_fat_name), //Body Fat
            value = BodyMeasureFormatter.formatPercent(
                context,
                bodyPhysicalValuesDomainModel.weight,
                bodyPhysicalValuesDomainModel.fatMass
            ),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.body_value_height_name), //Height
            value = BodyMeasureFormatter.formatHeightFeetInches(context, bodyPhysicalValuesDomainModel.height,isMetric),
            chevronIconResId = R.drawable.chevron_right
        ) {
            // Height is the only row in this list that navigates to Info; the other four send
            // BodyValues.
            navigateBodyValuesLiveData.value = ConsumableValue(BodyNavigator.Destination.Info)
        })
    }

    /**
     * Builds one title section whose popup menu lists the entries the domain model allows the user
     * to add, with the section heading chosen from the content type. It always returns a list with
     * exactly one element.
     */
    fun bodyTitleSections(
        context: Context,
        bodyTitleDomainModel: BodyTitleDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<ConsumableValue<BodyNavigator.Destination>>
    ): Collection<SectionItem> {
        // Menu entries keep the order of itemsToAdd, and duplicates are not removed, so a repeated
        // entry appears twice. An empty itemsToAdd yields a heading with no menu entries. For
        // example, itemsToAdd = [Weight, Hdl] gives two entries; tapping the first emits AddWeight
        // and tapping the second emits Hdl.
        val items = bodyTitleDomainModel.itemsToAdd.map {
            // This when is used as an expression and has no else branch, so it must cover every
            // subtype; adding a new TitleEditableItemsDomainModel subtype will not compile until a
            // branch is added here.
            when (it) {
                is TitleEditableItemsDomainModel.Weight -> MenuItemUiModel(
                    title = context.getString(R.string.body_value_weight_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.AddWeight)
                }

                is TitleEditableItemsDomainModel.FatMass -> MenuItemUiModel(
                    title = context.getString(R.string.body_value_fat_name)
                ) {
                    // The fat mass entry opens the weight summary, not a fat-specific destination.
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.Weight)
                }

                is TitleEditableItemsDomainModel.Waist -> MenuItemUiModel(
                    title = context.getString(R.string.body_value_waist_circumference_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.Waist)
                }

                is TitleEditableItemsDomainModel.Cholesterol -> MenuItemUiModel(
                    title = context.getString(R.string.blood_value_total_cholesterol_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.Cholesterol)
                }

                is TitleEditableItemsDomainModel.Hdl -> MenuItemUiModel(
                    title = context.getString(R.string.blood_value_hdl_cholesterol_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.Hdl)
                }

                is TitleEditableItemsDomainModel.Ldl -> MenuItemUiModel(
                    title = context.getString(R.string.blood_value_ldl_cholesterol_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.Ldl)
                }

                is TitleEditableItemsDomainModel.SerumTriglycerides -> MenuItemUiModel(
                    title = context.getString(R.string.blood_value_serum_triglycerides_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.Triglycerides)
                }

                is TitleEditableItemsDomainModel.Heartrate -> MenuItemUiModel(
                    title = context.getString(R.string.heart_value_heart_rate_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.RestingHeartRate)
                }

                is TitleEditableItemsDomainModel.FastingGlucose -> MenuItemUiModel(
                    title = context.getString(R.string.blood_value_glucose_fasting_name)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.FastingGlucose)
                }

                is TitleEditableItemsDomainModel.HbA1c -> MenuItemUiModel(
                    title = context.getString(R.string.hba1c_menu_title)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.Hba1c)
                }

                is TitleEditableItemsDomainModel.BloodPressure -> MenuItemUiModel(
                    title = context.getString(R.string.blood_pressure_menu_title)
                ) {
                    navigateBodyValuesLiveData.value =
                        ConsumableValue(BodyNavigator.Destination.BloodPressure)
                }
            }
        }

        // Also an exhaustive when without else, so each TitleTypeDomainModel subtype needs its own
        // heading string.
        val contentTypeTitle = when (bodyTitleDomainModel.contentType) {
            is TitleTypeDomainModel.BodyValues -> context.getString(R.string.common_body_values_title)
            is TitleTypeDomainModel.HeartRateValues -> context.getString(R.string.common_heart_values_title)
            is TitleTypeDomainModel.BloodValues -> context.getString(R.string.common_blood_values_title)
        }

        // The heading and the mapped menu entries travel together in a single BodyTitleUiModel, so
        // the heading and menu for one content type stay in one row.
        return listOf(BodyTitleUiModel(contentTypeTitle,items ))
    }

    /**
     * Builds the three heart rows in a fixed order: resting rate, systolic and diastolic. None of
     * them uses a unit flag. All three rows send the same BodyValues destination, so the observer
     * cannot tell from the emitted value which row was tapped.
     */
    fun heartRateItems(
        context: Context,
        heartrateDomainModel: HeartrateDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<ConsumableValue<BodyNavigator.Destination>>
    ): Collection<SectionItem> = buildList(3) {
        // The resting rate goes through formatIntegerUnitAlt, while the two pressure rows below
        // use formatIntegerUnit, so the resting row can be formatted differently from the pressure
        // values.
        add(BodyValueUiModel(
            title = context.getString(R.string.heart_value_heart_rate_name), //RHR
            value = IntegerFormatter.formatIntegerUnitAlt(context, heartrateDomainModel.restingBpm),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.heart_value_systolic_blood_pressure_name), //Systolic
            value = IntegerFormatter.formatIntegerUnit(context, heartrateDomainModel.systolic),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.heart_value_diastolic_blood_pressure_name), //Diastolic
            value = IntegerFormatter.formatIntegerUnit(context, heartrateDomainModel.diastolic),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
    }

    /**
     * Builds six blood-value rows: total cholesterol, LDL, HDL, triglycerides, fasting glucose and
     * HbA1c, in that order. The first five receive isMetric and the last does not. Every row emits
     * BodyValues. The buildList capacity of six matches the number of adds below.
     */
    fun bloodValueItems(
        context: Context,
        bloodworksDomainModel: BloodworksDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<ConsumableValue<BodyNavigator.Destination>>,
        isMetric : Boolean
    ): Collection<SectionItem> = buildList(6) {
        // Each row reads a single field of BloodworksDomainModel and hands it to its own
        // UnitFormatter function, so changing the display of one measure means changing only that
        // call.
        add(BodyValueUiModel(
            title = context.getString(R.string.blood_value_total_cholesterol_name), //TSC
            value = UnitFormatter.formatGlucose(context, bloodworksDomainModel.tsc,isMetric),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.blood_value_ldl_cholesterol_name), //LDL
            value = UnitFormatter.formatBilirubin(context, bloodworksDomainModel.ldl,isMetric),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.blood_value_hdl_cholesterol_name), //HDL
            value = UnitFormatter.formatCreatinine(context, bloodworksDomainModel.hdl,isMetric),
            chevronIconResId = R.drawable.chevron_right,
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.blood_value_serum_triglycerides_name), //Triglycerides
            value = UnitFormatter.formatHemoglobin(context, bloodworksDomainModel.tgl,isMetric),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        add(BodyValueUiModel(
            title = context.getString(R.string.blood_value_glucose_fasting_name), //Fasting Glucose
            value = UnitFormatter.formatLipid(context, bloodworksDomainModel.fbg,isMetric),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
        // hbA1cPercents is formatted without isMetric, so this row shows the same value whichever
        // unit system is selected.
        add(BodyValueUiModel(
            title = context.getString(R.string.blood_value_a1c_name), //HbA1c
            value = UnitFormatter.formatCalories(context, bloodworksDomainModel.hbA1cPercents),
            chevronIconResId = R.drawable.chevron_right
        ) {
            navigateBodyValuesLiveData.value =
                ConsumableValue(BodyNavigator.Destination.BodyValues)
        })
    }
}
