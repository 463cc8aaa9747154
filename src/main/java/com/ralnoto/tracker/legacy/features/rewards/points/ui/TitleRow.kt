/*
 * Year section row that shows only a heading.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.ui

class TitleRow(val title: String) : YearSectionRow
