package com.ralnoto.tracker.shared.deeplinking

import app.domain.core.Localizer
import com.ralnoto.tracker.legacy.common.text.LinkType
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage

/**
 * Builds the deeplinks of the goals and challenges sections: one challenge by id, the challenge
 * list, and a goal's link taken from its message.
 */
class ChallengeGoalLinks : Localizer {

    override fun localize(resourceId: String): String = LinkType.RESOURCES_CHALLENGE.url + "/" + resourceId

    override fun currentLocale(): String = LinkType.CHALLENGES.url

    /**
     * The first link in the goal's markdown message; a message without one opens the goals list.
     */
    override fun formatLabel(label: String): String =
        MarkdownMessage.parseFirstLink(label)?.url ?: LinkType.COACH_GOALS.url
}
