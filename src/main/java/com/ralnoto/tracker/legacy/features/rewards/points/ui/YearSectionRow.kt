package com.ralnoto.tracker.legacy.features.rewards.points.ui

/**
 * Row shown by [YearSectionAdapter], such as a [TitleRow] or an [ActionRow].
 */
sealed interface YearSectionRow
