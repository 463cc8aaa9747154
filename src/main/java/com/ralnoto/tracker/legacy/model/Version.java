/*
 * An empty class with no fields or methods.
 */
package com.ralnoto.tracker.legacy.model;


public class Version {
}
