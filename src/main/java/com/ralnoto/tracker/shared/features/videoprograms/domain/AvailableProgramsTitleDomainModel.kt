/*
 * Item with no fields that the interactor places first as a section heading.
 */
package com.ralnoto.tracker.shared.features.videoprograms.domain

import app.domain.model.DomainModel

class AvailableProgramsTitleDomainModel : DomainModel
