package com.ralnoto.tracker.legacy.callbacks;

/**
 * Something that can report whether it is toggled.
 */
public interface Toggleable {

	/**
	 * Reports current state only. How the state is changed is up to the implementation.
	 */
	boolean isToggled();
}
