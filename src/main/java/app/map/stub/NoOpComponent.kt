/*
 * An empty CameraUpdateHolder that StubCameraUpdateFactory wraps, so its camera updates carry no
 * data.
 */
package app.map.stub

import app.map.view.CameraUpdateHolder

internal class NoOpComponent : CameraUpdateHolder
