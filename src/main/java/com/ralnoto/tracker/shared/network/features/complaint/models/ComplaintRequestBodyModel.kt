/*
 * Request body that nests the complaint target under entity for postComplaint.
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class ComplaintRequestBodyModel(val entity: ComplaintEntityModel)
