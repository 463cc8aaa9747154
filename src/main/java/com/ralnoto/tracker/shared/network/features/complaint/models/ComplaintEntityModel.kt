/*
 * Complaint target: the object's id and its kind string from kindToString.
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class ComplaintEntityModel(val id: String,
                                val kind: String)
