package app.ui

import sections.model.IconItem
import sections.model.SectionItem

/**
 * Maps a list position to a placeholder row: blinking while loading, still once loading is over
 * (for example when a page came back empty or failed).
 */
fun createItemMapper(isLoading: Boolean = true): (Int) -> SectionItem = { IconItem(centered = isLoading) }
