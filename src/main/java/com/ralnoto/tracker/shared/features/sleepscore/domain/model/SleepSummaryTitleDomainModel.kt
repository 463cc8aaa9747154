/*
 * Marker model for the title that heads the sleep summary collection.
 */
package com.ralnoto.tracker.shared.features.sleepscore.domain.model

import app.domain.model.DomainModel

class SleepSummaryTitleDomainModel : DomainModel
