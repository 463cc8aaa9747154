/*
 * Data for one joined-challenge row. The ranking pair fills two placeholders of one string,
 * endDate goes to DateUtil.parseIsoOrNull, and link is resolved on click.
 */
package com.ralnoto.tracker.shared.features.challenge.section

import android.net.Uri
import sections.model.SectionItem

class JoinedChallengeSectionItemUiModel(val imageUri: Uri?,
                                        val title:String?,
                                        val ranking:Pair<String, String>,
                                        val endDate:String,
                                        val link:String,
                                        val challengeType: ChallengeType) :SectionItem
