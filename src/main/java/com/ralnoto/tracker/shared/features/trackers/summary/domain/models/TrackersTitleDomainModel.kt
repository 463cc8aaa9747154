/*
 * Marker item that heads the trackers list.
 */
package com.ralnoto.tracker.shared.features.trackers.summary.domain.models

import app.domain.model.DomainModel

class TrackersTitleDomainModel : DomainModel
