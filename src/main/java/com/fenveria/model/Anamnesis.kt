/*
 * A server resource holding a subject's anamnesis as a set of yes/no answers, each under a short
 * code.
 */
package com.fenveria.model

import java.util.Date

/**
 * Each Boolean is nullable, so null is a third state apart from false; id and links come from
 * Identifiable, which also keeps extras loaded with it.
 */
data class Anamnesis(
    override val id: String,
    val kind: String,
    val subject: Entity,
    val valid: Boolean?,
    val sharing: Sharing,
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
    override val links: List<Link>
) : Identifiable()
