/*
 * Declares an empty, non-final class with no fields or methods.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.domain;

public class PlaceholderModel {
}
