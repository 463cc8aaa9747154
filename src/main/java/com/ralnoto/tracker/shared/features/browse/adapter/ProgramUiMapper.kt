/*
 * Turns program domain objects into UI models for the browse card list and for the details screen.
 * Both paths share formatDateRange and appendCancelledLabel: the start and end times are formatted
 * in the app locale, then joined or labelled, and then prefixed with a cancelled label when the
 * status is "dismissed". toUiModel also derives the session text, the icon, and visibility flags
 * that hide the time for partner content; toDetailsUiModel does not apply the partner rule.
 */
package com.ralnoto.tracker.shared.features.browse.adapter

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import app.resources.AppConstants
import app.resources.ResourceIds
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.browse.model.ProgramUiModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramDescriptionUiModel
import java.text.SimpleDateFormat

object ProgramUiMapper {

    /**
     * Returns "" instead of throwing, because any failure while building the formatter is logged
     * and yields an empty string. The pattern comes from getBestDateTimePattern, which adapts the
     * skeleton string from resources to the app locale.
     */
    private fun ProgramDomainModel.AvailableProgram.formatDateRange(context: Context): String {
        return try {
            val formatter = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(
                    AppLocale.getLocale(),
                    context.getString(ResourceIds.programs_date_format)
                ),
                AppLocale.getLocale()
            )

            // an unparsable date leaves "" to format, which throws and yields null
            val start = try {
                formatter.format(DateUtil.parseIsoOrNull(startTime.orEmpty()) ?: "")
            } catch (e: Throwable) {
                null
            }

            val end = try {
                formatter.format((DateUtil.parseIsoOrNull(endTime.orEmpty()) ?: ""))
            } catch (e: Throwable) {
                null
            }

            // When both are present the result is "A - B". When only one is present, it fills the
            // "date" token of the matching start or end label. When neither is present the result
            // is "".
            if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
                "$start - $end"
            } else if (!start.isNullOrEmpty()) {
                TextTemplate.replaceTokens(
                    context.getString(ResourceIds.programs_section_start_date_label),
                    "date" to start
                )
            } else if (!end.isNullOrEmpty()) {
                TextTemplate.replaceTokens(
                    context.getString(ResourceIds.programs_section_end_date_label),
                    "date" to end
                )
            } else {
                ""
            }
        } catch (e: Throwable) {
            ErrorReporter.logException(e)
            ""
        }
    }

    private fun appendCancelledLabel(
        timeText: String,
        isCancelled: Boolean,
        context: Context
    ): String {
        // With time text T and cancelled label L, a cancelled program shows "L T", or just L when
        // T is blank; otherwise T is returned unchanged.
        return when {
            isCancelled && timeText.isNotBlank() ->
                "${context.getString(ResourceIds.programs_cancelled_label)} $timeText"

            isCancelled -> context.getString(ResourceIds.programs_cancelled_label)
            else -> timeText
        }
    }

    fun toUiModel(programDomainModel: ProgramDomainModel, context: Context): ProgramUiModel =
        with(programDomainModel) {
            when (this) {
                is ProgramDomainModel.Unavailable -> ProgramUiModel.Footer

                is ProgramDomainModel.AvailableProgram -> {
                    // Only the exact status "dismissed" counts as cancelled, so null or any other
                    // value is treated as active. A null type counts as not partner.
                    val isCancelled = status == "dismissed"
                    val formattedTime = formatDateRange(context)
                    val timeWithStatus = appendCancelledLabel(formattedTime, isCancelled, context)
                    val isPartnerContent = type == ProgramType.PARTNER

                    // A null count gives null text, which the card hides. For partner content the
                    // bare number is shown, so 5 gives "5"; otherwise 5 fills the sessions_count
                    // token of the template.
                    val sessionsText = sessionsCount?.toString()?.let { text ->
                        if (isPartnerContent) text else TextTemplate.replaceTokens(
                            context.getString(ResourceIds.programs_sessions_count),
                            "sessions_count" to text
                        )
                    }
                    val sessionsIcon = ContextCompat.getDrawable(
                        context,
                        if (isPartnerContent) {
                            AppConstants.ic_program_partner
                        } else {
                            AppConstants.ic_program_sessions
                        }
                    )

                    ProgramUiModel.AvailableProgram(
                        programId = id,
                        title = name,
                        description = description,
                        image = imageUri?.let { Uri.parse(it) },
                        time = timeWithStatus,
                        sessionsCountText = sessionsText,
                        sessionsCountIcon = sessionsIcon,
                        isTimeFieldVisible = timeWithStatus.isNotBlank() && !isCancelled && !isPartnerContent,
                        isCancelledTimeFieldVisible = timeWithStatus.isNotBlank() && isCancelled && !isPartnerContent
                    )
                }
            }
        }

    fun toDetailsUiModel(
        programDomainModel: ProgramDomainModel.AvailableProgram,
        context: Context,
    ): ProgramDescriptionUiModel = programDomainModel.let { program ->
        val isCancelled = program.status == "dismissed"
        // Uses the same time logic as toUiModel, but here the flags ignore the program type, and
        // the session count is passed on as a number rather than text.
        val formattedTime = program.formatDateRange(context)
        val timeWithStatus = appendCancelledLabel(formattedTime, isCancelled, context)

        ProgramDescriptionUiModel(
            title = program.name,
            description = program.description,
            image = program.imageUri?.let { Uri.parse(it) },
            time = timeWithStatus,
            sessionsCount = program.sessionsCount,
            isTimeFieldVisible = timeWithStatus.isNotBlank() && !isCancelled,
            isCancelledTimeFieldVisible = timeWithStatus.isNotBlank() && isCancelled,
            moreInfoUri = program.uri
        )
    }
}
