/*
 * This field-less marker comes last in the blood collection and compares by identity, not value.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.model

import app.domain.model.DomainModel

class SeeBloodworkValuesDomainModel : DomainModel
