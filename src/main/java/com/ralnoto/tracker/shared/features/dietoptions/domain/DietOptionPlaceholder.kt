/*
 * Empty marker item shown in place of the diet when none is saved.
 */
package com.ralnoto.tracker.shared.features.dietoptions.domain

import app.domain.model.DomainModel

class DietOptionPlaceholder : DomainModel
