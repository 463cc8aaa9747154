/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;


public class CoachMessagesCountResponse {
}
