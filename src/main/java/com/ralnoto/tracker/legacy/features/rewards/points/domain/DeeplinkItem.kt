/*
 * Year section item pairing a deeplink string with an optional icon.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.domain

import android.graphics.drawable.Drawable

class DeeplinkItem(val deeplink: String, val icon: Drawable?) : YearSectionItem
