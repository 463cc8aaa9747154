/*
 * Marker DomainModel class that has no fields or members.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model

import app.domain.model.DomainModel

class ProgramSessionPreview : DomainModel
