package app.map.view

/**
 * Marks a provider-specific camera update carried by CameraUpdateWrapper.
 */
interface CameraUpdateHolder
