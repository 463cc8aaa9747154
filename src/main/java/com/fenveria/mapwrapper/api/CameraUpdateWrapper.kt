/*
 * Carries a provider CameraUpdateHolder between CameraUpdateFactory and MapDelegate's camera
 * methods.
 */
package com.fenveria.mapwrapper.api

import app.map.view.CameraUpdateHolder

class CameraUpdateWrapper(
    val cameraUpdate: CameraUpdateHolder
)
