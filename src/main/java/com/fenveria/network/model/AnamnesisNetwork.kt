/*
 * An anamnesis resource as read from the API. It has the subject it is about, its sharing, its
 * links, its kind and valid flag, and a set of yes/no flags, each of which may be null.
 * modificationTime and time may also be null.
 */
package com.fenveria.network.model

import java.util.Date

data class AnamnesisNetwork(
    override val id: String,
    val kind: String,
    val subject: EntityNetwork,
    val valid: Boolean?,
    val sharing: SharingNetwork,
    val modificationTime: Date?,
    val time: Date?,
    val lvh: Boolean?,
    val dm2: Boolean?,
    val hyt: Boolean?,
    val tht: Boolean?,
    val afn: Boolean?,
    val ckd: Boolean?,
    val stk: Boolean?,
    val pmi: Boolean?,
    val chf: Boolean?,
    val fcv: Boolean?,
    val fdm: Boolean?,
    val fmi: Boolean?,
    val pht: Boolean?,
    val cst: Boolean?,
    val links: List<LinkNetwork>
) : BaseNetwork()
