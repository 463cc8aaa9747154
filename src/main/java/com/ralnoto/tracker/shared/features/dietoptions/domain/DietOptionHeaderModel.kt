/*
 * Empty marker item that opens the diet section list.
 */
package com.ralnoto.tracker.shared.features.dietoptions.domain

import app.domain.model.DomainModel

class DietOptionHeaderModel : DomainModel
