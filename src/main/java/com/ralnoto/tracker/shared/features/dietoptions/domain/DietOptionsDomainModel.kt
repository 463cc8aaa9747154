/*
 * Section item carrying a diet string from the lifestyles model.
 */
package com.ralnoto.tracker.shared.features.dietoptions.domain

import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.network.models.LifestylesModel

class DietOptionsDomainModel(@LifestylesModel.Custom.DietType val diet: String) : DomainModel
