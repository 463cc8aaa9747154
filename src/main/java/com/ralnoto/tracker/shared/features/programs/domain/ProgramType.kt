/*
 * Two program kinds with string labels; PARTNER changes how ProgramUiMapper shows sessions.
 */
package com.ralnoto.tracker.shared.features.programs.domain

enum class ProgramType(val label: String) {
    EVENT("event"),
    PARTNER("partnercontent")
}
