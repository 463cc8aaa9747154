/*
 * Marker item placed before multiple trackers in the list.
 */
package com.ralnoto.tracker.shared.features.trackers.summary.domain.models

import app.domain.model.DomainModel

class TrackersWarningDomainModel : DomainModel
