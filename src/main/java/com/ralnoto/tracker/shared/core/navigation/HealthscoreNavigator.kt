package com.ralnoto.tracker.shared.core.navigation

/**
 * Opens the health score screens from a subcategory screen. The subcategory base activity keeps a
 * slot for one, but its navigation currently goes through GoalsNavigator and SectorNavigator.
 */
interface HealthscoreNavigator
