/*
 * Year section item carrying only a heading text.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.domain

class TitleItem(val title: String) : YearSectionItem
