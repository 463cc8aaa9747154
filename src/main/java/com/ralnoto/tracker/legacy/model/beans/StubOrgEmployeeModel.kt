/*
 * Data holder for a single nullable id, compared by value.
 */
package com.ralnoto.tracker.legacy.model.beans

data class StubOrgEmployeeModel(
		val id: String?
)
