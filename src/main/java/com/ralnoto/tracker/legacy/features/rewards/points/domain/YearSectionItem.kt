package com.ralnoto.tracker.legacy.features.rewards.points.domain

/**
 * Item of a rewards year section, such as a [DeeplinkItem] or a [TitleItem].
 */
sealed interface YearSectionItem
