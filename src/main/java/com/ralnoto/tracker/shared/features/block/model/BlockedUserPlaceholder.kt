/*
 * A DomainModel that carries no data; its instances compare by identity.
 */
package com.ralnoto.tracker.shared.features.block.model

import app.domain.model.DomainModel

class BlockedUserPlaceholder : DomainModel
