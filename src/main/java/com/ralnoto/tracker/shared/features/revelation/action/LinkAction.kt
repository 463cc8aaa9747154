/*
 * Section item with an optional uri and label, a link string, and text computed from a Context.
 */
package com.ralnoto.tracker.shared.features.revelation.action

import android.content.Context
import android.net.Uri
import sections.model.SectionItem

class LinkAction(val uri: Uri?, val label: String?, val progress: (Context) -> String, val link: String) : SectionItem
