/*
 * Lists the known page section identifiers. Each constant returns its lowercase string from
 * getMessage, and SectionProvider compares incoming type strings against these values.
 */
package com.ralnoto.tracker.shared.features.page.factory

import app.ui.util.TextSource

internal enum class SectionType(private val value: String) : TextSource {
    HEALTHSCORE("healthscore"),
    MESSAGES("messages"),
    PROGRAMS("programs"),
    DASHBOARD("dashboard"),
    GOALS("goals"),
    CHALLENGES("challenges"),
    ACHIEVEMENTS("achievements"),
    WHEEL("wheel"),
    ARTICLES("articles"),
    WHATSNEXT("whatsnext"),
    HS_SUMMARY("hs_summary"),
    /**
     * The string has no underscores even though the constant name does, so callers must send
     * "joinedprogramsessions".
     */
    JOINED_PROGRAM_SESSIONS("joinedprogramsessions"),
    TRACKERS_LAST_SYNC("trackerslastsync");

    override fun getMessage(): String = value
}
