package com.ralnoto.tracker.shared.features.summary

import android.content.Context
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.mitefen.R

class SummaryHeaderLinkText {
    // Empty when there is nothing to link to; "see" when nothing is unseen, "update" otherwise
    fun headerLinkText(countResult: SubscoreMessageCounterDomainModel, context: Context): String {
        // A negative unseen count or a total of zero falls through to the empty string, so the
        // header shows no link.
        val linkText = if (countResult.unseen >= 0 && countResult.total > 0) {
            if (countResult.unseen == 0) {
                context.getString(R.string.summary_header_link_see)
            } else {
                context.getString(R.string.summary_header_link_update)
            }
        } else {
            ""
        }
        return linkText
    }
}
