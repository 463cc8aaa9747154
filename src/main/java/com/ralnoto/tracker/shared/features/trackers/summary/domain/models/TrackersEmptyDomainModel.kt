/*
 * Marker item that stands for a list with no trackers.
 */
package com.ralnoto.tracker.shared.features.trackers.summary.domain.models

import app.domain.model.DomainModel

class TrackersEmptyDomainModel : DomainModel
