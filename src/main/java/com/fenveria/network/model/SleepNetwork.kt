package com.fenveria.network.model

import java.util.Date

/**
 * A sleep as read from the API: from time (going to bed) to endTime (getting up).
 */
data class SleepNetwork(
    override val id: String,
    val time: Date,
    val endTime: Date,
    val modificationTime: Date?,
    override val source: String?,
    override val originId: String? = null,
    override val links: List<LinkNetwork>
) : BaseSourceNetwork()
