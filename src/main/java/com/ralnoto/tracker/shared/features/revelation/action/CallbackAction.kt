/*
 * Section item holding an optional callback that takes no arguments and returns nothing.
 */
package com.ralnoto.tracker.shared.features.revelation.action

import sections.model.SectionItem

class CallbackAction(val callback: (() -> Unit)? = null) : SectionItem
