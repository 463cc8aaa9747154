/*
 * Checks PermissionManager's location permission flow with Robolectric activities. requestLocation
 * asks the system until a denial has been recorded, then stays quiet unless forced. Held
 * permissions answer true without a request. hasGrantedResult requires a non-empty result in which
 * every entry is granted. The recorded denial outlives any single activity, so it is reset before
 * each test.
 */
package com.ralnoto.tracker.legacy.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {

    private fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun forgetDenials() {
        // A result with only a grant is expected to clear a denial left by an earlier test.
        PermissionManager.markLocationDenied(intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    @Test
    fun asksForLocationUntilTheUserDeniesIt() {
        val first = newActivity()
        // Without the permission the call returns false and fires a request with REQUEST_LOCATION.
        assertFalse(PermissionManager.requestLocation(first))
        val request = shadowOf(first).lastRequestedPermission
        assertEquals(PermissionManager.REQUEST_LOCATION, request.requestCode)
        assertTrue(PermissionManager.isLocationCode(request.requestCode))

        // One denied entry among the results is enough to count as a denial.
        PermissionManager.markLocationDenied(intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        val second = newActivity()
        assertFalse(PermissionManager.requestLocation(second))
        // After the denial, a fresh activity gets no request at all.
        assertNull(shadowOf(second).lastRequestedPermission)

        val forced = newActivity()
        // Passing true as the force flag asks again despite the recorded denial.
        PermissionManager.requestLocationPermissions(forced, true)
        assertEquals(PermissionManager.REQUEST_LOCATION, shadowOf(forced).lastRequestedPermission.requestCode)
    }

    @Test
    fun heldPermissionsAnswerTrueWithoutAsking() {
        // Grants both fine and coarse location to the application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = newActivity()
        assertTrue(PermissionManager.requestLocation(activity))
        assertTrue(PermissionManager.hasLocationPermissions(activity))
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun resultCountsAsGrantedOnlyWhenEveryPermissionIs() {
        // Empty and null results both count as not granted.
        assertFalse(PermissionManager.hasGrantedResult(intArrayOf()))
        assertFalse(PermissionManager.hasGrantedResult(null))
        assertFalse(PermissionManager.hasGrantedResult(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)))
        assertTrue(PermissionManager.hasGrantedResult(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)))
    }
}
